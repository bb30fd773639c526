/*
 * Carries a device list alongside BaseBean's fields; devs stays null until setDevs stores the
 * given list reference.
 */
package com.ralbevik.headpage.bean;

import android.gree.api.bean.BaseBean;
import android.gree.bean.HomeDeviceBean;

import java.util.List;

public class HomeDeviceListBean extends BaseBean {
    private List<HomeDeviceBean> devs;

    public List<HomeDeviceBean> getDevs() {
        return devs;
    }

    public void setDevs(List<HomeDeviceBean> devs) {
        this.devs = devs;
    }
}
