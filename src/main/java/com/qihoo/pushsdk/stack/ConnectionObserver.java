/*
 * Receives a connection's events: each send's outcome, the packets parsed from one read, and
 * connect and disconnect.
 */
package com.qihoo.pushsdk.stack;

import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * 连接事件: 发送结果,收到的数据包,连接与断开
 */
public interface ConnectionObserver<T> {

    void onMessageSendFinished(T msg, boolean result);

    void onMessageRawRecv(List<T> rawMessageList);

    void onConnected(SocketChannel channel);

    void onDisconnected();
}
