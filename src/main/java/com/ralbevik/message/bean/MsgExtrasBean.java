package com.ralbevik.message.bean;

import com.google.gson.JsonObject;

/**
 * The "extras" of a message's notice: title, msg (the plain text) and ext (mac and mid of the
 * device, data with the push type "t" and, for an invite, its inviteId).
 */
public class MsgExtrasBean {
    private String title;
    private String msg;
    private JsonObject ext;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public JsonObject getExt() {
        return ext;
    }
}
