/*
 * Holds one protocol packet: the header, an ordered property map and a list of message records.
 * toBytes writes the header and the properties only; the records are kept for getMessageDatas and
 * counted in toString.
 */
package com.qihoo.pushsdk.message;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议数据包: 版本,操作码,属性("key:value"行)与消息数据。
 * 帧格式: short version, short op, 心跳(op 0/1)到此为止; 其余为 short 属性长度与属性,
 * 普通消息(op 3)再接 int 数据长度与消息记录(long id, int appId, int bodyLen, body)。
 */
public class Message {

    public static final short VERSION = 5;

    private final short version;
    private final short opCode;
    /**
     * Insertion order is the order the lines are written; adding a key again replaces its value
     * but keeps its place.
     */
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final List<MessageData> messageDatas = new ArrayList<MessageData>();

    public Message(short version, short opCode) {
        this.version = version;
        this.opCode = opCode;
    }

    public short getOpCode() {
        return opCode;
    }

    public void addProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getPropery(String key) {
        return properties.get(key);
    }

    public void addMessageData(MessageData messageData) {
        messageDatas.add(messageData);
    }

    public List<MessageData> getMessageDatas() {
        return messageDatas;
    }

    /** The frame to send: the header, and for ops other than the heartbeat the properties except "op". */
    public byte[] toBytes() {
        ByteArrayOutputStream props = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            // The op key is skipped, as the op code already travels in the header.
            if (!"op".equals(entry.getKey())) {
                byte[] line = (entry.getKey() + ":" + entry.getValue() + "\n").getBytes(Charset.forName("UTF-8"));
                props.write(line, 0, line.length);
            }
        }
        boolean heartbeat = opCode == 0 || opCode == 1;
        // ByteBuffer writes shorts big-endian. A heartbeat is version and op, 4 bytes; otherwise a
        // 2-byte length follows: op 2 with property a:b gives the line "a:b\n", 4 bytes, so 10 in
        // all.
        ByteBuffer frame = ByteBuffer.allocate(heartbeat ? 4 : 6 + props.size());
        frame.putShort(version).putShort(opCode);
        if (!heartbeat) {
            frame.putShort((short) props.size()).put(props.toByteArray());
        }
        return frame.array();
    }

    @Override
    public String toString() {
        return String.format("Message[version:%d,op:%d,properties:%s,datas:%d]", version, opCode, properties, messageDatas.size());
    }
}
