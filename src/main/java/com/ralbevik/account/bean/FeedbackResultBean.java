package com.ralbevik.account.bean;

/**
 * Answer to a feedback submission. r is 200 when the service kept the feedback.
 */
public class FeedbackResultBean {

    private int r;
    private String msg;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
