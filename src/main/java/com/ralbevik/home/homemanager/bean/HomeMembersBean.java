package com.ralbevik.home.homemanager.bean;

/**
 * 家庭成员: the member's user id, user name, nickname and avatar (Base64 image or empty).
 * The member list's invite entry has id -1.
 */
public class HomeMembersBean {
    private long id;
    private String uname;
    private String nname;
    private String avatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public String getNname() {
        return nname;
    }

    public void setNname(String nname) {
        this.nname = nname;
    }

    public String getAvatar() {
        return avatar;
    }
}
