// Stand-in for the Sina Weibo SDK's download listener: told when the user declines to download the Weibo client.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {

    void onCancel();
}
