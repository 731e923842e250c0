// Stand-in for the WeChat SDK's web page object: the link of a WeChat share.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    @Override
    public void putExtras(Intent intent) {
        intent.putExtra("webpageUrl", webpageUrl);
    }
}
