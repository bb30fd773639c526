package com.ralbevik.configdevice.manualcfg.presenter;

import android.gree.helper.WifiAdminHelper;
import android.text.TextUtils;
import android.widget.EditText;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.app.AppDeviceHelper;
import com.ralbevik.configdevice.manualcfg.view.ManualDeviceView;

/**
 * The appliance's hotspot: the phone joins it (its name starts with GR-) and the name is taken
 * from the phone's Wi-Fi or typed.
 */
public class ManualDevicePresenter {

    /** Every appliance hotspot's name starts with this. */
    public static final String HOTSPOT_PREFIX = "GR-";
    /** Scan type of a hotspot picked from the phone's Wi-Fi (0: typed). */
    public static final int SCAN_TYPE_TYPED = 0;
    public static final int SCAN_TYPE_PHONE_WIFI = 1;

    private ManualDeviceView view;
    private int scanType = SCAN_TYPE_TYPED;

    public ManualDevicePresenter(ManualDeviceView view) {
        this.view = view;
    }

    /** With the location permission the phone's Wi-Fi is read: a hotspot it joined is filled in. */
    public void onPermissionGranted() {
        String ssid = connectedSsid();
        if (view != null && ssid != null && ssid.startsWith(HOTSPOT_PREFIX) && TextUtils.isEmpty(view.getWifiName())) {
            view.inputWifiName(ssid);
            scanType = SCAN_TYPE_PHONE_WIFI;
        }
    }

    /** Takes the Wi-Fi the phone is on, or says there is none. */
    public void chooseWifi(EditText editText) {
        String ssid = connectedSsid();
        if (ssid == null) {
            view.showT(R.string.config12_no_wifi);
            return;
        }
        editText.setText(ssid);
        editText.setSelection(ssid.length());
        scanType = SCAN_TYPE_PHONE_WIFI;
    }

    public void onNextClick() {
        String name = view.getWifiName().trim();
        if (TextUtils.isEmpty(name)) {
            view.showT(R.string.config12_hotspot_empty);
        } else if (!name.toUpperCase().startsWith(HOTSPOT_PREFIX)) {
            view.showT(R.string.config12_hotspot_not_device);
        } else {
            view.startNextAct(name, name.equals(connectedSsid()) ? SCAN_TYPE_PHONE_WIFI : scanType);
        }
    }

    static String connectedSsid() {
        String ssid = WifiAdminHelper.getConnectSSID(AppDeviceHelper.getContext());
        return TextUtils.isEmpty(ssid) ? null : ssid.replaceAll("\"", "");
    }

    public void release() {
        view = null;
    }
}
