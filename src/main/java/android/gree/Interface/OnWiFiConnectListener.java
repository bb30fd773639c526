/*
 * Reports whether an attempt to join a WiFi network succeeded or failed.
 */
package android.gree.Interface;

/**
 * WiFi连接结果回调
 */
public interface OnWiFiConnectListener {
    void onOk();

    void onFail();
}
