package com.ralbevik.scene.bean;

/**
 * One command of a scene as the service keeps it: the device, the command the control page gave,
 * the delay in seconds before it runs after the scene starts.
 */
public class ItemSceneCmdServerBean {

    private String mac;
    private String cmdjson;
    private String dat;
    private String remark;
    private int delayTime;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCmdjson() {
        return cmdjson;
    }

    public void setCmdjson(String cmdjson) {
        this.cmdjson = cmdjson;
    }

    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}
