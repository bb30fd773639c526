package com.ralbevik.headpage.bean;

/**
 * What a device panel's getInfo answers: the device's last full status, language, lock, name,
 * service host, state (-1 offline, 2 online) and the plugin folder as a file URL.
 */
public class InfoBean {
    private String fullstatueJson;
    private String lang;
    private int lock;
    private String name;
    private String host;
    private int deviceState;
    private String path;

    public void setFullstatueJson(String fullstatueJson) {
        this.fullstatueJson = fullstatueJson;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
