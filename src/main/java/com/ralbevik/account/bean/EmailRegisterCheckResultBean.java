/*
 * Carries the outcome of an email registration check: an int r, an account-availability flag and a
 * message, each read and written only through its getter and setter.
 */
package com.ralbevik.account.bean;

public class EmailRegisterCheckResultBean {

    private int r;
    private boolean IsAccountAvailable;
    private String msg;


    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    /**
     * The accessor name repeats "Is" because the field itself is named IsAccountAvailable.
     */
    public boolean isIsAccountAvailable() {
        return IsAccountAvailable;
    }

    public void setIsAccountAvailable(boolean isAccountAvailable) {
        IsAccountAvailable = isAccountAvailable;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
