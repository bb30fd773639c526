/*
 * Checks the phone's network, sends the new name (and the lock state as given) to the service, and
 * on a success code renames the local device copy and tells the device lookup to refresh its
 * listeners. Each outcome reaches the user as a toast and the caller through exactly one listener
 * call.
 */
package com.ralbevik.headpage.deviceedit.presenter;

import android.content.Context;
import android.gree.api.ResultCode;
import android.gree.corelibrary.Bean.Constants;
import android.gree.helper.NetUtil;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.OnRequestListener;

import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.headpage.api.HttpRequestApi;
import com.ralbevik.headpage.deviceedit.callback.DeviceNameUpdateListener;
import com.ralbevik.headpage.deviceedit.view.EditDeviceNameView;

/**
 * Renames a device in the current home; once the service has the name the device shows it on
 * every screen, the home tab included.
 */
public class EditDeviceNamePresenter {
    private final Context context;
    private final EditDeviceNameView view;

    public EditDeviceNamePresenter(Context context, EditDeviceNameView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * fullMac is the device's mac, or "mac@pmac" for a sub-device.
     */
    public void updateDeviceName(final String fullMac, final String name, int lockState,
                                 final DeviceNameUpdateListener listener) {
        // Without a network no request is made; the caller still hears onFailure, so a waiting
        // screen can stop.
        if (!NetUtil.isConnected(context)) {
            view.showToastMsg(Constants.DEVICE_WARMING_NETWORK);
            listener.onFailure();
            return;
        }
        HttpRequestApi.modifyDeviceName(fullMac, name, lockState, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                // Only the SUCCESS result code counts as saved; any other code, such as a refusal
                // by the service, gives SAVE_FAILED.
                if (HttpRequestApi.resultCode(result) == ResultCode.SUCCESS) {
                    // The local copy is renamed only when it is found; the service keeps the name
                    // either way, and the success is still reported.
                    DeviceBean device = AccountApi.getDevice(fullMac);
                    if (device != null) {
                        device.setDeviceName(name);
                    }
                    // Sent after the rename so that screens refreshing on this notice read the new
                    // name.
                    DeviceLookup.getInstance().notifyDeviceUpdate();
                    view.showToastMsg(Constants.SAVE_SUCCESS);
                    listener.onSuccess();
                } else {
                    view.showToastMsg(Constants.SAVE_FAILED);
                    listener.onFailure();
                }
            }

            @Override
            public void onFail() {
                // The service was not reached, which is told apart from a refusal by its own
                // toast.
                view.showToastMsg(Constants.DEVICE_NETWORK_DELAY);
                listener.onFailure();
            }
        });
    }
}
