package com.ralbevik.headpage.deviceedit.view;

/**
 * The device settings screen as its presenter sees it.
 */
public interface DeviceEditView {

    String getMacAddress();

    String getPmac();

    /**
     * The firmware version read from the device, for example "V1.2"; "" when it did not answer.
     */
    void setVersion(String version);

    /**
     * The firmware code the device reported.
     */
    void getFirmwareCode(String code);
}
