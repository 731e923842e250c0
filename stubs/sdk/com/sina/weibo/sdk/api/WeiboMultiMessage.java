// Stand-in for the Sina Weibo SDK's multi message: the text and image of one Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;

    public ImageObject imageObject;
}
