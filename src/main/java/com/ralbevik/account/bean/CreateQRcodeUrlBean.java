package com.ralbevik.account.bean;

/**
 * The content of my QR card, written as JSON: type 1 marks a user card, read by the member-invite
 * scanner, which invites uname.
 */
public class CreateQRcodeUrlBean {

    private int type;
    private String uname;
    private String tel;
    private String email;
    private long uid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
