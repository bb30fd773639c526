/*
 * Receives one DeviceBean per call, unlike the map-based full scan.
 */
package android.gree.corelibrary.Interface;

import android.gree.protocol.beans.DeviceBean;

/**
 * 扫描设备
 */

public interface OnShortScanListener {

    void onScanDevice(DeviceBean deviceBean);

}
