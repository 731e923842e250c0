// Stand-in for the WeChat SDK's API: the calls that reach the WeChat client.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Hands the request to WeChat. False when WeChat is not installed.
     */
    boolean sendReq(SendMessageToWX.Req req);
}
