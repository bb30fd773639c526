package android.gree.Interface;

/**
 * 设备状态查询回调
 */
public interface OnDeviceStateQueryListener {
    /**
     * Receives the status reply as JSON text.
     */
    void onOk(String status);

    void onFail();
}
