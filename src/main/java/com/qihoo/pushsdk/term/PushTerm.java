/*
 * Holds one app's push registration: a fixed app id and package name, a register id that can be
 * replaced, and bind bookkeeping set from outside. Each method only reads or writes one field, so
 * callers decide every state change and its order.
 */
package com.qihoo.pushsdk.term;

/**
 * 推送终端: 一个应用(应用ID,包名)在推送服务上的注册ID与绑定状态。
 * 状态: 0 未绑定, 1 绑定中, 3 已绑定。
 */
public class PushTerm {

    /**
     * appId and packageName never change after construction and name the app this term belongs to.
     */
    private final String appId;
    private final String packageName;
    private String registerId;
    private String newRegisterId;
    /**
     * Until a setter runs, termState is 0, isBind and rebind are false and lastestBindTime is 0.
     */
    private int termState;
    private boolean isBind;
    private boolean rebind;
    private long lastestBindTime;

    public PushTerm(String appId, String packageName, String registerId) {
        this.appId = appId;
        this.packageName = packageName;
        this.registerId = registerId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getNewRegisterId() {
        return newRegisterId;
    }

    public int getTermState() {
        return termState;
    }

    public void setTermState(int termState) {
        this.termState = termState;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    public boolean isRebind() {
        return rebind;
    }

    public void setRebind(boolean rebind) {
        this.rebind = rebind;
    }

    public void setLastestBindTime(long lastestBindTime) {
        this.lastestBindTime = lastestBindTime;
    }
}
