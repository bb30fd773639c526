package com.qihoo.pushsdk.stack;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 协议数据解析: 收到的字节追加到缓冲区,解析出完整的数据包
 */
public interface PushStackParser<T> {

    /** Appends count bytes from the start of byteBuffer's array and returns the whole packets now buffered. */
    List<T> parserMessage(ByteBuffer byteBuffer, int count);

    void clearBuffer();
}
