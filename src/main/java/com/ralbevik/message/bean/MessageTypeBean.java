package com.ralbevik.message.bean;

/**
 * 消息类别: its name, the text of its newest message and whether that one is unread.
 */
public class MessageTypeBean {
    private String typeName;
    private String content;
    private boolean newMsg;

    public MessageTypeBean(String typeName, String content, boolean newMsg) {
        this.typeName = typeName;
        this.content = content;
        this.newMsg = newMsg;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getContent() {
        return content;
    }

    public boolean isNewMsg() {
        return newMsg;
    }

    public void setNewMsg(boolean newMsg) {
        this.newMsg = newMsg;
    }
}
