package com.ralbevik.configdevice.manualcfg.view;

/**
 * The screen where the appliance's hotspot is entered or chosen.
 */
public interface ManualDeviceView {
    String getWifiName();

    void inputWifiName(String name);

    /** Goes on to the router screen with the hotspot's name and scan type. */
    void startNextAct(String name, int wifiScanType);

    void showT(int res_id);
}
