/*
 * Full scan callback that receives the whole concurrent device map keyed by string, plus a
 * separate token-failure signal.
 */
package android.gree.corelibrary.Interface;

import android.gree.protocol.beans.DeviceBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 扫描设备
 */

public interface OnScanDeviceListener {

    void OnScanDevice(ConcurrentHashMap<String,DeviceBean> allDevices);

    void OnTokenFailed();

}
