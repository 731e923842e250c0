// Stand-in for the WeChat SDK's factory: an API that hands messages to the WeChat client app (com.tencent.mm) by Intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXAPI(context, appId);
    }

    private static class WXAPI implements IWXAPI {

        private static final String WX_PACKAGE = "com.tencent.mm";

        private final Context context;

        private String appId;

        WXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        private boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            WXMediaMessage msg = req.message;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(WX_PACKAGE);
            intent.setType("text/plain");
            // The context may be the application, so the client starts in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("appId", appId);
            intent.putExtra("transaction", req.transaction);
            intent.putExtra("scene", req.scene);
            intent.putExtra(Intent.EXTRA_SUBJECT, msg.title);
            intent.putExtra(Intent.EXTRA_TEXT, msg.description);
            intent.putExtra("thumbData", msg.thumbData);
            msg.mediaObject.putExtras(intent);
            context.startActivity(intent);
            return true;
        }
    }
}
