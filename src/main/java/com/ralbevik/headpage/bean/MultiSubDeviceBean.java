package com.ralbevik.headpage.bean;

/**
 * One online sub-device of the current home, as getAllSubDevices lists it for the panel.
 */
public class MultiSubDeviceBean {
    private String deviceName;
    private String mac;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
