// Stand-in for the Sina Weibo SDK's response: the result the Weibo client sends back (0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}
