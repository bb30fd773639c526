package com.ralbevik.message.bean;

import com.google.gson.JsonObject;

/**
 * 一条消息 as the service lists it (ApiUrls.GET_USER_MSG): id, type (1 system, 2 home), ctime in
 * UTC as "yyyy-MM-dd HH:mm:ss", and data holding the push's "notice" (alert texts and extras).
 */
public class MessageBean {
    private long id;
    private int type;
    private String ctime;
    private JsonObject data;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getCtime() {
        return ctime;
    }

    public JsonObject getData() {
        return data;
    }
}
