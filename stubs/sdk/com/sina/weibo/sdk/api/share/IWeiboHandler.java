// Stand-in for the Sina Weibo SDK's handler interfaces: receives the Weibo client's response.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
