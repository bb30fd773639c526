package com.ralbevik.configdevice.autocfg.presenter;

import android.content.Context;
import android.gree.helper.SpUtil;
import android.gree.helper.WifiAdminHelper;
import android.text.TextUtils;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.app.AppDeviceHelper;
import com.ralbevik.configdevice.autocfg.view.AutoConfigWiFiView;

/**
 * Fills in the Wi-Fi the phone is on and its remembered password, and checks what the user typed
 * before configuration starts.
 */
public class AutoConfigWiFiPresenter {

    /** Setting that holds the remembered password of a Wi-Fi, followed by its name. */
    public static final String SETTING_WIFI_PWD = "config_wifi_pwd_";

    private AutoConfigWiFiView view;

    public AutoConfigWiFiPresenter(AutoConfigWiFiView view) {
        this.view = view;
    }

    /** With the location permission the phone's Wi-Fi name can be read. */
    public void onPermissionGranted() {
        if (view == null) {
            return;
        }
        String ssid = WifiAdminHelper.getConnectSSID(AppDeviceHelper.getContext());
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        ssid = ssid.replaceAll("\"", "");
        view.inputWifiName(ssid);
        String pwd = getRememberedPwd(AppDeviceHelper.getContext(), ssid);
        view.setRememberCheck(pwd != null);
        if (pwd != null) {
            view.inputWifiPwd(pwd);
        }
    }

    /**
     * An empty name is refused. The password is remembered for this name when the box is checked,
     * and forgotten when it is not.
     */
    public void startConfig(String name, String pwd) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            view.showToast(R.string.config12_wifi_name_empty);
            return;
        }
        Context context = AppDeviceHelper.getContext();
        if (view.isRememberPwd()) {
            SpUtil.put(context, SETTING_WIFI_PWD + name, pwd);
        } else {
            SpUtil.remove(context, SETTING_WIFI_PWD + name);
        }
        view.startAct(name, pwd);
    }

    /** The password remembered for this Wi-Fi, or null (an open Wi-Fi's empty one counts as none). */
    public static String getRememberedPwd(Context context, String ssid) {
        Object pwd = SpUtil.get(context, SETTING_WIFI_PWD + ssid, "");
        return pwd == null || "".equals(pwd) ? null : (String) pwd;
    }

    public void release() {
        view = null;
    }
}
