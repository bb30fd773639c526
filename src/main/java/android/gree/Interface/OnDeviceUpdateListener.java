package android.gree.Interface;

import android.gree.protocol.beans.DeviceBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备列表更新回调
 */
public interface OnDeviceUpdateListener {
    /**
     * Receives the current devices keyed by mac.
     */
    void onUpdate(ConcurrentHashMap<String, DeviceBean> devices);
}
