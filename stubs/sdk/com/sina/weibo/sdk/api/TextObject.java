// Stand-in for the Sina Weibo SDK's text object: the text of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
