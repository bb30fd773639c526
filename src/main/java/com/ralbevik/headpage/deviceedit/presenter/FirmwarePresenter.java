/*
 * Both public requestFirmwareInfo paths run the same query of the service with the view's firmware
 * code and hand the answer to the view through answer, which differs only in whether the checked
 * state is redrawn. answer stores the url in the view, and startUpdate later reads it back from
 * the view, so an update depends on an earlier query. startUpdate registers a listener with the
 * shared update manager, starts the update on a worker thread, and turns the manager's outcome for
 * this mac into toasts and the new version.
 */
package com.ralbevik.headpage.deviceedit.presenter;

import android.content.Context;
import android.gree.api.HttpApi;
import android.gree.corelibrary.Bean.Constants;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ralbevik.MyApplication;
import com.ralbevik.headpage.Manager.FirmwareUpdate.IFirmwareUpdateManager;
import com.ralbevik.headpage.bean.FirmwareUpdateStatusBean;
import com.ralbevik.headpage.deviceedit.listener.FirmwareUpdateProgressListener;
import com.ralbevik.headpage.deviceedit.view.FirmwareUpdateView;

/**
 * The Wi-Fi module's firmware of one device: asks the service for the newest firmware of the
 * device's code and has the device update to it.
 */
public class FirmwarePresenter {
    private final Context context;
    private final FirmwareUpdateView view;

    public FirmwarePresenter(Context context, FirmwareUpdateView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * The service's newest version and its url reach the view, in that order; "" when it has none.
     */
    public void requestFirmwareInfo(String pmac, String mac) {
        // Only stores the newest version and url; the screen is not redrawn.
        requestFirmwareInfo(false);
    }

    /**
     * As requestFirmwareInfo, then the screen shows the outcome.
     */
    public void checkVersion(String pmac, String mac) {
        // The same query, with refreshCheckedUI called once the answer is in.
        requestFirmwareInfo(true);
    }

    private void requestFirmwareInfo(final boolean refresh) {
        String code = view.getFirmwareCode();
        // An empty code, as when the device did not answer, gives no request; the view hears ""
        // for both.
        if (TextUtils.isEmpty(code)) {
            answer("", "", refresh);
            return;
        }
        String url = ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), ApiUrls.FIRMWARE_UPDATA_LIST) + code;
        HttpRequest.getRequest(url, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                // An answer is used only when it parses, has "r" equal to 200 and has "ver";
                // anything else counts as no newer firmware.
                if (answer != null && answer.has("r") && answer.get("r").getAsInt() == 200 && answer.has("ver")) {
                    String ver = answer.get("ver").getAsString();
                    // "1.3" and "V1.3" both become "V1.3"; a version without "url" still reaches
                    // the view, with "" as url.
                    answer(ver.startsWith("V") ? ver : "V" + ver, answer.has("url") ? answer.get("url").getAsString() : "", refresh);
                } else {
                    answer("", "", refresh);
                }
            }

            @Override
            public void onFail() {
                view.showToastMsg(Constants.MAC_ADDRESS_URL_NETWORK_DELAY);
                // After the timeout toast the view still hears "" for both, so a refreshing screen
                // leaves its checking state.
                answer("", "", refresh);
            }
        });
    }

    /**
     * The version is set before the url, and both before the redraw, so a redraw sees both.
     */
    private void answer(String version, String url, boolean refresh) {
        view.latestVersion(version);
        view.setUrl(url);
        if (refresh) {
            view.refreshCheckedUI();
        }
    }

    public void onUpdateClick() {
        view.showConfirmDialog();
    }

    /**
     * Has the device update its Wi-Fi module from the view's url; the screen shows the update
     * running and then the device's new version.
     */
    public void startUpdate() {
        // The screen shows the update running before any work starts.
        view.refreshUpdatingUI();
        final IFirmwareUpdateManager manager = MyApplication.getFirmwareUpdateManager();
        final String mac = view.getMac();
        final FirmwareUpdateStatusBean status = manager.getDeviceStatusByMac(mac);
        final String url = view.getUrl();
        // A null current version is sent as "".
        final String current = view.currentVersion() == null ? "" : view.currentVersion();
        // The manager reports updates of any device, so events for other macs are skipped, and the
        // listener is removed once this mac's outcome arrives.
        manager.addUpdatePerListener(new FirmwareUpdateProgressListener() {
            @Override
            public void onSuccess(String info, String doneMac) {
                if (!mac.equals(doneMac)) {
                    return;
                }
                manager.removeUpdatePerListener();
                // The version left in the status object after the update, for example "2.0"
                // becomes "V2.0", is shown both as the updated and as the current version.
                String version = "V" + status.getHidCurrentversion();
                view.updatedVersion(version);
                view.setVersion(version);
                view.showToastMsg(Constants.MAC_ADDRESS_URL_SUBMIT_SUCCESS);
                view.refreshCheckedUI();
            }

            @Override
            public void onFailed(String errorInfo, String doneMac) {
                if (!mac.equals(doneMac)) {
                    return;
                }
                manager.removeUpdatePerListener();
                view.showToastMsg(Constants.MAC_ADDRESS_URL_SUBMIT_FAILED);
                view.refreshCheckedUI();
            }

            @Override
            public void onUpdateUI(int percent, String model, String updateMac) {
            }

            @Override
            public void netConnectExp() {
                // This event carries no mac, so the toast shows for any device's trouble; the
                // listener stays registered and the update goes on.
                view.showToastMsg(Constants.MAC_ADDRESS_URL_NETWORK_DELAY);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the outcome comes back only through the listener.
                manager.firmwareUpdate(mac, url, current, 0, status);
            }
        }).start();
    }
}
