// Stand-in for the Sina Weibo SDK's factory: an API that hands shares to the Weibo client app (com.sina.weibo) by Intent.
package com.sina.weibo.sdk.api.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI(context, appKey);
    }

    private static class WeiboShareAPI implements IWeiboShareAPI {

        private static final String WEIBO_PACKAGE = "com.sina.weibo";

        private final Context context;

        private final String appKey;

        private IWeiboDownloadListener downloadListener;

        WeiboShareAPI(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            // This stub only checks that the client is installed, unlike the SDK, which also
            // checks that the client's API level supports sharing.
            return isWeiboAppInstalled();
        }

        @Override
        public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
            downloadListener = listener;
        }

        @Override
        public boolean checkEnvironment(boolean showDownloadDialog) {
            if (isWeiboAppInstalled()) {
                return true;
            }
            if (showDownloadDialog) {
                new AlertDialog.Builder(context).setMessage("未安装微博客户端，是否现在下载？")
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("https://play.google.com/store/apps/details?id=" + WEIBO_PACKAGE)));
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (downloadListener != null) {
                                    downloadListener.onCancel();
                                }
                            }
                        }).show();
            }
            return false;
        }

        @Override
        public boolean registerApp() {
            // This stub registers nothing and only reports whether the client is installed, unlike
            // the SDK, which registers the app key with the Weibo client.
            return isWeiboAppInstalled();
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra("errCode")) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra("errCode", 0);
            handler.onResponse(resp);
            return true;
        }

        @Override
        public boolean sendRequest(SendMultiMessageToWeiboRequest req) {
            if (!isWeiboAppInstalled()) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(WEIBO_PACKAGE);
            intent.setType("text/plain");
            intent.putExtra("appKey", appKey);
            intent.putExtra("transaction", req.transaction);
            if (req.multiMessage.textObject != null) {
                intent.putExtra(Intent.EXTRA_TEXT, req.multiMessage.textObject.text);
            }
            if (req.multiMessage.imageObject != null) {
                intent.putExtra("imageData", req.multiMessage.imageObject.imageData);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
