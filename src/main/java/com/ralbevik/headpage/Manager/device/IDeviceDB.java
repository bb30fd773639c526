/*
 * Declares access to stored DeviceBean records, both as a String-keyed ConcurrentHashMap and as a
 * List that can be set and read back.
 */
package com.ralbevik.headpage.Manager.device;

import android.gree.protocol.beans.DeviceBean;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface IDeviceDB {

    ConcurrentHashMap<String, DeviceBean> queryAllDevice();

    void setDeviceBeanList(List<DeviceBean> deviceBeanList);

    List<DeviceBean> getDeviceBeanList();

    void addDeviceList(ConcurrentHashMap<String, DeviceBean> map);

}
