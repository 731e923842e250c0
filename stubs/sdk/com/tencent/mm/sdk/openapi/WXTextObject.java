// Stand-in for the WeChat SDK's text object: the text of a WeChat share.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;

    @Override
    public void putExtras(Intent intent) {
        intent.putExtra(Intent.EXTRA_TEXT, text);
    }
}
