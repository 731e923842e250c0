// Stand-in for the Sina Weibo SDK's share API: the calls that reach the Weibo client.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    void registerWeiboDownloadListener(IWeiboDownloadListener listener);

    /**
     * True when the Weibo client can take a share. When it is missing and showDownloadDialog is
     * true, asks the user to download it.
     */
    boolean checkEnvironment(boolean showDownloadDialog);

    boolean registerApp();

    /**
     * Reports a response carried by the intent (int extra "errCode") to handler. False when the
     * intent carries none.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(SendMultiMessageToWeiboRequest req);
}
