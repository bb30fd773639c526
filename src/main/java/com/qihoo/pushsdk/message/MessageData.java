/*
 * Holds one push item's id, app id and body bytes, all set once in the constructor; PushStack
 * joins the ids into its acknowledgement.
 */
package com.qihoo.pushsdk.message;

/**
 * 一条推送消息: 消息ID,应用ID与消息体
 */
public class MessageData {

    private final long messageId;
    private final int appId;
    private final byte[] body;

    public MessageData(long messageId, int appId, byte[] body) {
        this.messageId = messageId;
        this.appId = appId;
        this.body = body;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getAppId() {
        return appId;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getBodyBytes() {
        return body;
    }
}
