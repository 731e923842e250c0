/*
 * Static helpers turn share content into requests for WeChat, Weibo, QQ or the system messaging
 * app. The WeChat and QQ paths take their SDK clients from the application's ShareLocal. The Weibo
 * path first rebuilds the Weibo client in ShareLocal with the calling Activity and then uses it.
 * WeChat requests carry a transaction id made of a type prefix and the current time. Share
 * outcomes arrive later through SinaWBShareResponse and TencentUiListener, not as return values.
 */
package com.obmevex.android.component.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obmevex.android.MyApplication;
import com.obmevex.util.ImageUtil;
import com.briverio.android.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 分享处理
 */
public class ShareHandle {

    private static String TAG = "com.obmevex.android";

    /**
     * 分享到微信
     * @param isPYQ 朋友圈
     */
    public static void shareToWX(Context context, boolean isPYQ, String shareTitle, Bitmap shareImage,
            String shareUrl, String shareText) {
        // A null image is replaced by the decoded app icon, so the webpage message always has a
        // thumbnail; this path always sends a webpage message, never plain text.
        shareImgToWX(context, isPYQ, shareTitle, shareImage == null ? BitmapFactory.decodeResource(
                context.getResources(), R.drawable.app) : shareImage, shareUrl, shareText);
    }

    public static void shareToSMS(String shareText, Context context) {
        Uri smsToUri = Uri.parse("smsto:");
        // Opens the messaging app with shareText prefilled and no recipient, and the user picks
        // the contact there.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", shareText);
        sendIntent.setType("vnd.android-dir/mms-sms");
        context.startActivity(sendIntent);
    }

    private final static String buildTransaction(final String type) {
        // For example, type "webpage" at 12345 ms gives "webpage12345", and a null type gives just
        // "12345". Two calls with the same type in the same millisecond produce the same id.
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

    /**
     * 分享文本到微信
     * @param isPYQ 是否朋友圈, true为发送到朋友圈, false为发送到微信好友
     * @param titleContent 分享字符串内容
     */
    public static void shareTextToWX(Context context, boolean isPYQ, Bitmap shareImage, String shareUrl,
            String titleContent, IWXAPI api) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        // The same string goes into both the text object and the description, as stated by the
        // existing comment about title being unused.
        textObj.text = titleContent;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // 发送文本类型的消息时，title没有作用，也不会被用到。
        msg.description = titleContent;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;

        // 发送到朋友圈
        if (isPYQ) {
            // Without this the request keeps the SDK's default scene, which is what a false isPYQ
            // relies on to reach a single chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // 调用api接口，发送数据到微信
        boolean send = api.sendReq(req);
        // Logs only whether the SDK accepted the request for delivery, not whether the user
        // completed the share.
        Log.d("com.obmevex.cool.android.ShareHandle", send + "");
    }

    /**
     * 分享图片文本到微信
     * @param isPYQ 是否朋友圈
     * @param shareImage
     */
    public static void shareImgToWX(Context context, boolean isPYQ, String subTitle, Bitmap shareImage, String shareUrl,
            String titleContent) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // The recipient sees a link card that opens shareUrl, titled with subTitle and described
        // by titleContent.
        webpage.webpageUrl = shareUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = subTitle;
        msg.description = titleContent;
        // shareToWX guarantees a non-null bitmap here, but direct callers of this method get no
        // icon fallback.
        msg.thumbData = ImageUtil.getBitmapBytes(shareImage, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;

        if (isPYQ) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // 调用api接口，发送数据到微信
        IWXAPI wxapi = MyApplication.getInstance().getShareLocal().getWxapi();
        // Unlike shareTextToWX, the boolean result is neither logged nor returned.
        wxapi.sendReq(req);
    }

    /**
     * 分享到QQ
     * @param context
     * @param title
     * @param shareText
     */
    public static void shareToQQ(Context context, String title, String shareImage, String shareUrl, String shareText) {
        Bundle params = new Bundle();
        int mExtarFlag = 0;
        // The share type is fixed at 1, so the title, link and summary are always set and the
        // image goes under "imageUrl". The conditional put below then writes that same key again
        // with the same value.
        int QQ_SHARE_TYPE = 1;
        // 类型5为纯图片分享
        if (QQ_SHARE_TYPE != 5) {
            params.putString("title", title);
            params.putString("targetUrl", shareUrl);
            params.putString("summary", shareText);
        }
        if (QQ_SHARE_TYPE == 5) {
            params.putString("imageLocalUrl", shareImage);
        } else {
            params.putString("imageUrl", shareImage);
        }
        params.putString((QQ_SHARE_TYPE == 5) ? "imageLocalUrl" : "imageUrl", shareImage);
        params.putString("appName", "闪聘");
        params.putInt("req_type", QQ_SHARE_TYPE);
        params.putInt("cflag", mExtarFlag);

        TencentUiListener uiListenter = new TencentUiListener(context);
        Tencent mTencent = MyApplication.getInstance().getShareLocal().getTencent();
        // context must be an Activity, or this cast throws; success is reported through
        // TencentUiListener.
        mTencent.shareToQQ((Activity) context, params, uiListenter);
    }

    public static ImageObject getImageObj(String imageUrl) {
        ImageObject imageObject = new ImageObject();
        try {
            URL requestUrl = new URL(imageUrl);
            // Downloads on the calling thread. A malformed URL or an I/O error is printed and
            // yields an ImageObject with no image set.
            InputStream in = requestUrl.openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            imageObject.setImageObject(bitmap);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageObject;
    }

    public static void shareToWeibo(final Activity context, String shareUrl, String shareText, String subtitle,
            Bitmap shareImage) {
        // Rebuilds the Weibo client with this Activity on every call, replacing the one ShareLocal
        // created from the application context.
        MyApplication.getInstance().getShareLocal().initWeiBo(context);
        final IWeiboShareAPI weiboAPI = MyApplication.getInstance().getShareLocal().getWeiboAPI();
        if (!weiboAPI.isWeiboAppInstalled()) {
            // The listener is registered only when no Weibo client app is installed, and it just
            // reports a cancelled download.
            weiboAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(context, "取消了微博客户端下载", Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (weiboAPI.checkEnvironment(true)) {
            // Registration happens only when checkEnvironment passes; the code below still runs
            // either way.
            weiboAPI.registerApp(); // 将应用注册到微博客户端
        }

        // Any Weibo reply carried by the Activity's current intent is handled before sending and
        // is shown as a toast by SinaWBShareResponse.
        weiboAPI.handleWeiboResponse(context.getIntent(), new SinaWBShareResponse(context));

        if (weiboAPI.isWeiboAppSupportAPI()) {// 判断当前客户端版本是否支持API接口，如果不支持则不执行下面代码，弹出提示告诉用户当前客户端版本不支持

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            TextObject textObject = new TextObject();
            textObject.text = shareText;
            weiboMessage.textObject = textObject;

            // 添加图片对象
            if (shareImage != null) {
                ImageObject imgObj = new ImageObject();
                imgObj.setImageObject(shareImage);

                weiboMessage.imageObject = imgObj;
            }

            SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
            // The transaction id here is the bare millisecond time, with no type prefix.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.multiMessage = weiboMessage;
            // 发送微博消息
            boolean isOK = weiboAPI.sendRequest(req);
            // true means the request was handed to the Weibo client, not that the post was
            // published.
            Log.i(TAG, "微博分享结果：" + isOK);
        } else {
            Toast.makeText(context, "当前微博版本不支持SDK分享", Toast.LENGTH_SHORT).show();
        }

    }

}
