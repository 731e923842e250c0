// Stand-in for the WeChat SDK's media message: title, description, thumbnail and the shared object.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXMediaMessage {

    /**
     * The shared object: puts its own fields into the intent sent to WeChat.
     */
    public interface IMediaObject {
        void putExtras(Intent intent);
    }

    public String title;

    public String description;

    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
