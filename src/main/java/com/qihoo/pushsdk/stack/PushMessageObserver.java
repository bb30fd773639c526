package com.qihoo.pushsdk.stack;

import com.qihoo.pushsdk.message.Message;

/**
 * 推送消息交付给应用
 */
public interface PushMessageObserver {

    /** Delivers a received message; false when it could not be delivered. */
    boolean onReceivePushMessage(Message message);

    void onBindSuccessed();

    void onConnectCanceled();
}
