// Stand-in for the WeChat SDK's send-message request: one message for a chat (scene 0) or Moments.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req {

        public static final int WXSceneTimeline = 1;

        public String transaction;

        public WXMediaMessage message;

        public int scene;
    }
}
