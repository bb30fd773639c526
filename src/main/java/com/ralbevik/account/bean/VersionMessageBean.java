package com.ralbevik.account.bean;

/**
 * The newest app version as the service describes it; des is the text shown in the update dialog.
 */
public class VersionMessageBean {

    private String des;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
