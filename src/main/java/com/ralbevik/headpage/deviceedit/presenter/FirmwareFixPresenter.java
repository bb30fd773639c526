/*
 * Checking runs in two steps: checkFirmware reads the device's version on a worker thread, returns
 * to the main thread, then checkServer asks the service for the newest firmware of the device's
 * code. The check leaves currentVersion, latestVersion and latestUrl in the fields, which
 * fixFirmware needs, so a fix only works after a check that found a download url. The fix
 * registers a progress listener with the shared update manager, starts the update on another
 * thread, and turns the manager's outcome for this mac into one view result.
 */
package com.ralbevik.headpage.deviceedit.presenter;

import android.gree.api.HttpApi;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ralbevik.MyApplication;
import com.ralbevik.headpage.Manager.FirmwareUpdate.IFirmwareUpdateManager;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.bean.FirmwareUpdateStatusBean;
import com.ralbevik.headpage.deviceedit.listener.FirmwareUpdateProgressListener;
import com.ralbevik.headpage.deviceedit.view.FirmwareFixView;

/**
 * Checks a device's Wi-Fi firmware against the service's newest one and fixes it by updating. The
 * device is asked directly, so a device the home lists as offline can be checked and fixed as long
 * as it answers.
 */
public class FirmwareFixPresenter {
    private final FirmwareFixView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * All three start as "" and are set only on the main thread; latestUrl stays "" until a check
     * finds a url.
     */
    private String currentVersion = "";
    private String latestVersion = "";
    private String latestUrl = "";

    public FirmwareFixPresenter(FirmwareFixView view) {
        this.view = view;
    }

    /**
     * The version the device reported, for example "V1.0".
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    public void checkFirmware() {
        final String mac = view.getMac();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FirmwareUpdateStatusBean status = manager().getDeviceStatusByMac(mac);
                // Cleared before reading so that a version left from an earlier read cannot pass
                // for an answer: still "" afterwards means the device did not answer.
                status.setHidCurrentversion("");
                manager().getDeviceCurrentVersion(status);
                // The view may only be touched on the main thread, so the result is posted there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(status.getHidCurrentversion())) {
                            view.checkedFail(R.string.mgr11_fix_device_not_answering);
                        } else {
                            // For example "1.0" becomes "V1.0", the form latestVersion is put in
                            // so the two can be compared.
                            currentVersion = "V" + status.getHidCurrentversion();
                            checkServer(status.getHidFirmwareCode());
                        }
                    }
                });
            }
        }).start();
    }

    private void checkServer(String code) {
        // The device's firmware code is appended to the firmware list address.
        String url = ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), ApiUrls.FIRMWARE_UPDATA_LIST) + code;
        HttpRequest.getRequest(url, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                if (answer == null || !answer.has("r") || answer.get("r").getAsInt() != 200 || !answer.has("ver")) {
                    // The service knows no firmware for this code: there is nothing to fix with.
                    view.checkedOk();
                    return;
                }
                String ver = answer.get("ver").getAsString();
                // The service may send "2.1" or "V2.1"; both become "V2.1".
                latestVersion = ver.startsWith("V") ? ver : "V" + ver;
                latestUrl = answer.has("url") ? answer.get("url").getAsString() : "";
                // needUpdate only when the manager finds the device's version behind the service's
                // and there is a url to download from; a newer firmware without a url is reported
                // as fine.
                if (manager().isCompare(currentVersion, latestVersion) && !TextUtils.isEmpty(latestUrl)) {
                    view.needUpdate(latestVersion);
                } else {
                    view.checkedOk();
                }
            }

            @Override
            public void onFail() {
                // The service was not reached, so nothing is known about the firmware; the screen
                // shows a timeout.
                view.checkedFail(R.string.GR_My_Warning_Network_Timeout);
            }
        });
    }

    /**
     * Updates the device to the newest firmware found by checkFirmware.
     */
    public void fixFirmware() {
        // Nothing was checked, or the check found no url.
        if (TextUtils.isEmpty(latestUrl)) {
            view.showToast(R.string.mgr11_fix_nothing_to_fix);
            return;
        }
        view.showLoading();
        final String mac = view.getMac();
        // The same status object is handed to firmwareUpdate, and onSuccess reads the device's new
        // version from it.
        final FirmwareUpdateStatusBean status = manager().getDeviceStatusByMac(mac);
        // The manager reports every device's updates here, so events for other macs are skipped,
        // and the listener is removed once this mac's outcome arrives.
        manager().addUpdatePerListener(new FirmwareUpdateProgressListener() {
            @Override
            public void onSuccess(String info, String doneMac) {
                if (mac.equals(doneMac)) {
                    manager().removeUpdatePerListener();
                    currentVersion = "V" + status.getHidCurrentversion();
                    view.dissLoading();
                    view.showToast(R.string.GR_Control_Upgrad_Success);
                    view.checkedOk();
                }
            }

            @Override
            public void onFailed(String errorInfo, String doneMac) {
                if (mac.equals(doneMac)) {
                    manager().removeUpdatePerListener();
                    view.dissLoading();
                    view.checkedFail(R.string.GR_Control_Upgrad_Failed);
                }
            }

            @Override
            public void onUpdateUI(int percent, String model, String updateMac) {
            }

            @Override
            public void netConnectExp() {
            }
        });
        // Taken on the main thread before the worker starts, so the update is given the version
        // the check found.
        final String from = currentVersion;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the outcome comes back only through the listener
                // above.
                manager().firmwareUpdate(mac, latestUrl, from, 0, status);
            }
        }).start();
    }

    private static IFirmwareUpdateManager manager() {
        return MyApplication.getFirmwareUpdateManager();
    }
}
