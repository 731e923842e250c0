/*
 * Builds the QQ, WeChat and Weibo SDK clients once, in the constructor, from the application
 * context, and keeps them for ShareHandle's getters. initWeiBo is public so that a caller can
 * rebuild the Weibo client with another context, which replaces the stored instance for every
 * later caller.
 */
package com.obmevex.android.component.share;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 注册分享用变量，独立于SingleTon
 */
public class ShareLocal {

    private Tencent mTencent;
    private IWeiboShareAPI weiboAPI;
    private IWXAPI wxapi;

    public ShareLocal(Context applicationContext) {
        Log.i("分享初始化", "start");
        initTencent(applicationContext);
        regToWx(applicationContext);
        initWeiBo(applicationContext);
    }

    private void initTencent(Context applicationContext) {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext);
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public void initWeiBo(Context context) {
        // 创建微博API接口类对象
        weiboAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
    }

    public IWeiboShareAPI getWeiboAPI() {
        return weiboAPI;
    }

    private void regToWx(Context applicationContext) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        String appId = "YOUR_WECHAT_APP_ID";
        // The third argument turns on signature checking; the same id is then registered with
        // WeChat.
        wxapi = WXAPIFactory.createWXAPI(applicationContext, appId, true);
        // 将该app注册到微信
        wxapi.registerApp(appId);
    }

    public IWXAPI getWxapi() {
        return wxapi;
    }

}
