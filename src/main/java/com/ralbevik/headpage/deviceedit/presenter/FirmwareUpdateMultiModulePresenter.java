package com.ralbevik.headpage.deviceedit.presenter;

import android.content.Context;
import android.gree.helper.NetUtil;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.bean.FirmwareUpdateStatusBean;
import com.ralbevik.headpage.deviceedit.view.FirmwareUpdateMultiModuleView;

/**
 * The firmware screen of a device with several modules.
 */
public class FirmwareUpdateMultiModulePresenter {
    private final Context context;
    private final FirmwareUpdateMultiModuleView view;

    public FirmwareUpdateMultiModulePresenter(Context context, FirmwareUpdateMultiModuleView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * True when the module's current version is not older than the server's.
     */
    public boolean isLatestVersion(String serverVersion, String currentVersion) {
        return !MyApplication.getFirmwareUpdateManager().isCompare(currentVersion, serverVersion);
    }

    /**
     * Asks the user to confirm the update, once the phone is on a network.
     */
    public void startUpdate(FirmwareUpdateStatusBean status) {
        if (!NetUtil.isConnected(context)) {
            view.showToastMsg(context.getString(R.string.GR_Network_Error));
            return;
        }
        view.showConfirmDialog();
    }
}
