package com.ralbevik.headpage.deviceedit.listener;

/**
 * Progress of a device's firmware update, per device mac.
 */
public interface FirmwareUpdateProgressListener {

    void onSuccess(String info, String mac);

    void onFailed(String errorInfo, String mac);

    /**
     * percent of the board model (wifi, inboard or outboard) done.
     */
    void onUpdateUI(int percent, String model, String mac);

    /**
     * The device could not be reached several times in a row.
     */
    void netConnectExp();
}
