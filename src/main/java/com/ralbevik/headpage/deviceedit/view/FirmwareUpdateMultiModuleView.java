package com.ralbevik.headpage.deviceedit.view;

/**
 * The firmware screen of a device with several modules (Wi-Fi, inboard, outboard).
 */
public interface FirmwareUpdateMultiModuleView {

    void showConfirmDialog();

    void showToastMsg(String msg);
}
