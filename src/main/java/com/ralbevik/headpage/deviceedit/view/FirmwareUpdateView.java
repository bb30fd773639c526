package com.ralbevik.headpage.deviceedit.view;

/**
 * A screen that reads a device's firmware and the service's newest firmware for it, and can update
 * it: the firmware version screen, and the control page that offers an update on opening.
 */
public interface FirmwareUpdateView {

    String getMac();

    /**
     * The main device's mac of a sub-device, else "" or null.
     */
    String getPmac();

    /**
     * The device's current firmware version, for example "V1.2".
     */
    void setVersion(String version);

    /**
     * The device's firmware code; the screen goes on to ask the service for its newest firmware.
     */
    void setFirmwareCode(String firCode);

    String getFirmwareCode();

    /**
     * The service's newest version for the firmware code, "" when it has none.
     */
    void latestVersion(String verCode);

    String getLatestVersion();

    String currentVersion();

    /**
     * Where the newest firmware is downloaded from.
     */
    void setUrl(String url);

    String getUrl();

    void showConfirmDialog();

    /**
     * res is one of Constants' firmware message codes (MAC_ADDRESS_URL_SUBMIT_SUCCESS ...).
     */
    void showToastMsg(int res);

    void refreshCheckedUI();

    void refreshUpdatingUI();

    /**
     * The version the device has after an update.
     */
    void updatedVersion(String preVersion);
}
