/*
 * Wraps one MsgExtBean in a field named data, exposed through getExtBean and setExtBean.
 */
package com.ralbevik.message.bean;

public class MsgExtDataBean {

    private MsgExtBean data;

    public MsgExtBean getExtBean() {
        return data;
    }

    public void setExtBean(MsgExtBean data) {
        this.data = data;
    }
}
