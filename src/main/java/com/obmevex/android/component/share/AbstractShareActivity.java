/*
 * Holds one share's title, text, link, image and image URL as mutable fields that subclasses fill
 * through the setters. shareShareDialog then passes those fields to ShareHandle for a WeChat
 * friend, the WeChat timeline, Weibo or SMS. The inner ShortUrlRunnable reads and rewrites
 * shareUrl, the same field the dialog reads. So the short link is used only if the runnable
 * finishes before the user picks an option, and whichever thread runs it shares that field with
 * the UI thread.
 */
package com.obmevex.android.component.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.obmevex.android.MyApplication;
import com.obmevex.util.StringUtils;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.yxgw.InitProperties;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 分享共同基类
 */
public abstract class AbstractShareActivity extends Activity {

    /**
     * Log tag shared by the dialog and result logging below; ShareHandle uses the same string.
     */
    private static final String TAG = "com.obmevex.android";

    private String shareText;

    private String shareTitle;

    private String shareUrl;

    private String shareImgUrl;

    /**
     * May stay null: the WeChat path then falls back to the app icon, and the Weibo path sends
     * text without an image.
     */
    private Bitmap shareImg;

    private String baseUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public Bitmap getShareImg() {
        return shareImg;
    }

    public void setShareImg(Bitmap shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 通过微博接口将分享链接换成短网址
     */
    class ShortUrlRunnable implements Runnable {

        @Override
        public void run() {
            String wbky = InitProperties.getInstance().getSinaWeiBoAppKey();
            String https = "https://open.weibo.cn/2/short_url/shorten.json";
            // shareUrl must be non-null before run is called, because this encoding happens before
            // the try block and its exception is not caught here.
            String query = "source=" + wbky + "&url_long=" + URLEncoder.encode(shareUrl);
            try {
                String result = WebHttpUtil.https(https, query);
                if (StringUtils.hasText(result)) {
                    JSONTokener jsonParser = new JSONTokener(result);
                    // The response must be a JSON object whose "urls" array holds, as its first
                    // element, an object with a "url_short" string.
                    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                    JSONArray jsonArray = (JSONArray) jsonObject.get("urls");
                    jsonObject = (JSONObject) jsonArray.get(0);
                    String url = jsonObject.getString("url_short");
                    if (StringUtils.hasText(url)) {
                        // An empty short link keeps the original long link, so the dialog always
                        // has some URL to share.
                        shareUrl = url;
                    }
                }
            } catch (Exception ex) {
                // Network errors, a missing key, a wrong type in the casts or an empty "urls"
                // array all end here and leave shareUrl unchanged.
                Log.e(AbstractShareActivity.class.getName(), "获取短网址", ex);
            }
        }

    }

    /**
     * 默认分享弹出框
     */
    protected void shareShareDialog() {
        Log.i(TAG, "分享");

        // The position of each label in this array is the whichButton value handled by the switch
        // below, so reordering labels means reordering the cases.
        ShareAlert.showAlert(this, "分享", new String[] { "微信好友", "微信朋友圈", "新浪微博", "短信分享" }, null,
                new ShareAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                        case 0:
                            Log.i(TAG, "分享微信好友");
                            // The false flag targets a single chat, while the true flag in the
                            // next case targets the timeline.
                            ShareHandle.shareToWX(AbstractShareActivity.this, false, shareTitle, shareImg, shareUrl,
                                    shareText);
                            break;
                        case 1:
                            Log.i(TAG, "分享微信朋友圈");
                            ShareHandle.shareToWX(AbstractShareActivity.this, true, shareTitle, shareImg, shareUrl,
                                    shareText);
                            break;
                        case 2:
                            Log.i(TAG, "分享微博");
                            ShareHandle.shareToWeibo(AbstractShareActivity.this, shareUrl, shareText, shareTitle,
                                    shareImg);
                            break;
                        case 3:
                            Log.i(TAG, "短信分享");
                            // Only the text reaches the SMS app, so the link appears in the
                            // message only if shareText already contains it.
                            ShareHandle.shareToSMS(shareText, AbstractShareActivity.this);
                            break;
                        }
                    }
                });
    }

    /**
     * Activity返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every activity result, whatever its request or result code, arrives here, and super is
        // not called.
        Log.i(TAG, "分享回调");
        MyApplication.getInstance().getShareLocal().getTencent();
    }
}
