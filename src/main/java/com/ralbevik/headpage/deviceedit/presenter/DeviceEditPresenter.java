package com.ralbevik.headpage.deviceedit.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.Manager.FirmwareUpdate.IFirmwareUpdateManager;
import com.ralbevik.headpage.bean.FirmwareUpdateStatusBean;
import com.ralbevik.headpage.deviceedit.view.DeviceEditView;
import com.ralbevik.headpage.deviceedit.view.FirmwareUpdateView;

/**
 * Reads a device's firmware version and code from the device itself (through the firmware update
 * manager, which keeps them per mac) for the device settings screen or a firmware screen.
 */
public class DeviceEditPresenter {
    private final Context context;
    private DeviceEditView editView;
    private FirmwareUpdateView firmwareView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DeviceEditPresenter(Context context, DeviceEditView view) {
        this.context = context;
        this.editView = view;
    }

    public DeviceEditPresenter(Context context, FirmwareUpdateView view) {
        this.context = context;
        this.firmwareView = view;
    }

    /**
     * The settings screen hears the version ("V1.2", "" when the device did not answer) and the
     * firmware code.
     */
    public void loadFirmwareVersion() {
        readDevice(editView.getMacAddress(), new Runnable() {
            @Override
            public void run() {
                FirmwareUpdateStatusBean status = manager().getDeviceStatusByMac(editView.getMacAddress());
                editView.setVersion(shown(status));
                editView.getFirmwareCode(status.getFirmwareCode());
            }
        });
    }

    /**
     * The firmware screen hears the device's version, then its code (which starts the check of
     * the service's newest firmware); a device that does not answer leaves nothing to check.
     */
    public void loadDeviceVersion() {
        readDevice(firmwareView.getMac(), new Runnable() {
            @Override
            public void run() {
                FirmwareUpdateStatusBean status = manager().getDeviceStatusByMac(firmwareView.getMac());
                String version = shown(status);
                firmwareView.setVersion(version);
                if ("".equals(version)) {
                    firmwareView.latestVersion("");
                    firmwareView.refreshCheckedUI();
                } else {
                    firmwareView.setFirmwareCode(status.getFirmwareCode());
                }
            }
        });
    }

    /**
     * The same reading for the control page, which checks for a newer firmware on opening.
     */
    public void requestFirmwareCode() {
        loadDeviceVersion();
    }

    private void readDevice(final String mac, final Runnable then) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirmwareUpdateStatusBean status = manager().getDeviceStatusByMac(mac);
                status.setHidCurrentversion("");
                manager().getDeviceCurrentVersion(status);
                handler.post(then);
            }
        }).start();
    }

    /**
     * "V" and the Wi-Fi module's version, "" when unknown.
     */
    private static String shown(FirmwareUpdateStatusBean status) {
        String version = status.getHidCurrentversion();
        return version == null || version.isEmpty() ? "" : "V" + version;
    }

    private static IFirmwareUpdateManager manager() {
        return MyApplication.getFirmwareUpdateManager();
    }
}
