package com.ralbevik.configdevice.manualcfg.view;

/**
 * The router's name and password screen of manual configuration.
 */
public interface ManualRouteView {
    String getWifiSsid();

    String getWifiPwd();

    void setRememberPwd(boolean isRemember);

    boolean isRememberPwd();

    void inputWifiName(String name);

    void inputWifiPwd(String name);

    void showToast(int res_id);

    /** The appliance's hotspot from the previous screen. */
    String getModel_SSID();

    int getModel_ScanType();

    void startNextAct(String ssid, int scanType, String wifiSsid, String wifiPwd, int wifiScanType);
}
