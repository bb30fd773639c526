/*
 * Groups one home's devices with its numeric id, name and note name. devs is null until setDevs
 * stores the given list reference.
 */
package com.ralbevik.headpage.bean;

import android.gree.bean.HomeDeviceBean;

import java.util.List;

public class HomeDevBean {
    private List<HomeDeviceBean> devs;
    private int homeId;
    private String HomeName;
    private String noteName;

    public List<HomeDeviceBean> getDevs() {
        return devs;
    }

    public void setDevs(List<HomeDeviceBean> devs) {
        this.devs = devs;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getHomeName() {
        return HomeName;
    }

    /**
     * Writes the capitalized HomeName field; the parameter differs only in case, so no "this."
     * qualifier is needed.
     */
    public void setHomeName(String homeName) {
        HomeName = homeName;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }
}
