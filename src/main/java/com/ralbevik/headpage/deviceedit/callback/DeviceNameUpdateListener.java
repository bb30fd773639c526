package com.ralbevik.headpage.deviceedit.callback;

/**
 * Whether the service took a device's new name.
 */
public interface DeviceNameUpdateListener {

    void onSuccess();

    void onFailure();
}
