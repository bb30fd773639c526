/*
 * Receives the access points found by one WiFi scan.
 */
package android.gree.Interface;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * WiFi扫描结果回调
 */
public interface OnWiFiScanListener {
    void onScan(List<ScanResult> results);
}
