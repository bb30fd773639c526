package com.ralbevik.configdevice.manualcfg.presenter;

import android.content.Context;
import android.gree.helper.SpUtil;
import android.text.TextUtils;
import android.widget.EditText;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.app.AppDeviceHelper;
import com.ralbevik.configdevice.autocfg.presenter.AutoConfigWiFiPresenter;
import com.ralbevik.configdevice.manualcfg.view.ManualRouteView;

/**
 * The router's name and password for manual configuration. While the phone is on the appliance's
 * hotspot the router cannot be read from it, so "choose" offers the router used last.
 */
public class ManualRoutePresenter {

    /** Setting: the router Wi-Fi configured last. */
    public static final String SETTING_LAST_ROUTE = "config_last_route";
    /** WPA needs at least this many characters (an open Wi-Fi has none). */
    public static final int MIN_PWD_LENGTH = 8;
    public static final int SCAN_TYPE_TYPED = 0;
    public static final int SCAN_TYPE_REMEMBERED = 2;

    private ManualRouteView view;
    private int scanType = SCAN_TYPE_TYPED;

    public ManualRoutePresenter(ManualRouteView view) {
        this.view = view;
    }

    /** Fills in the router used last and its remembered password. */
    public void chooseWifi(EditText editText) {
        Context context = AppDeviceHelper.getContext();
        String ssid = (String) SpUtil.get(context, SETTING_LAST_ROUTE, "");
        if (TextUtils.isEmpty(ssid)) {
            view.showToast(R.string.config12_wifi_name_empty);
            return;
        }
        editText.setText(ssid);
        scanType = SCAN_TYPE_REMEMBERED;
        String pwd = AutoConfigWiFiPresenter.getRememberedPwd(context, ssid);
        view.setRememberPwd(pwd != null);
        if (pwd != null) {
            view.inputWifiPwd(pwd);
        }
    }

    /**
     * Refuses an empty name, the appliance's own hotspot and a password too short for WPA; otherwise
     * remembers the router (and its password when asked) and goes on.
     */
    public void onCommit() {
        String ssid = view.getWifiSsid();
        String pwd = view.getWifiPwd();
        if (TextUtils.isEmpty(ssid.trim())) {
            view.showToast(R.string.config12_wifi_name_empty);
            return;
        }
        if (ssid.toUpperCase().startsWith(ManualDevicePresenter.HOTSPOT_PREFIX) || ssid.equals(view.getModel_SSID())) {
            view.showToast(R.string.config12_route_is_hotspot);
            return;
        }
        if (pwd.length() > 0 && pwd.length() < MIN_PWD_LENGTH) {
            view.showToast(R.string.config12_wifi_pwd_short);
            return;
        }
        Context context = AppDeviceHelper.getContext();
        SpUtil.put(context, SETTING_LAST_ROUTE, ssid);
        if (view.isRememberPwd()) {
            SpUtil.put(context, AutoConfigWiFiPresenter.SETTING_WIFI_PWD + ssid, pwd);
        } else {
            SpUtil.remove(context, AutoConfigWiFiPresenter.SETTING_WIFI_PWD + ssid);
        }
        view.startNextAct(view.getModel_SSID(), view.getModel_ScanType(), ssid, pwd, scanType);
    }

    /** A typed name after the loading dialog counts as typed again. */
    public void onDialogDismiss() {
        scanType = SCAN_TYPE_TYPED;
    }

    public void release() {
        view = null;
    }
}
