/*
 * Plain data holder for a message's ext payload: an id, the invited user's uid, an invite value
 * and the string t.
 */
package com.ralbevik.message.bean;

public class MsgExtBean {

    private int id;
    private int beInviteUid;
    private int inviteId;
    private String t;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBeInviteUid() {
        return beInviteUid;
    }

    public void setBeInviteUid(int beInviteUid) {
        this.beInviteUid = beInviteUid;
    }

    /**
     * getInviteCode and setInviteCode read and write the field named inviteId.
     */
    public int getInviteCode() {
        return inviteId;
    }

    public void setInviteCode(int inviteId) {
        this.inviteId = inviteId;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
