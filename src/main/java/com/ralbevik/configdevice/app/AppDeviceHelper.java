package com.ralbevik.configdevice.app;

import android.content.Context;
import android.gree.corelibrary.CoreLib;
import android.gree.corelibrary.Interface.LinkConfigListener;
import android.gree.corelibrary.Interface.OnShortScanListener;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.FunctypeName;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PackagetName;
import android.gree.protocol.PluginClient;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.OnRequestListener;

import java.util.List;

/**
 * What configuration needs from the device manager, the account and the main screen's component.
 */
public class AppDeviceHelper {

    private static final String HEADPAGE = "com.ralbevik.headpage";
    private static final String ACCOUNT = "com.ralbevik.account";

    /** The appliance the device manager knows under this mac, or null. */
    public static DeviceBean getDeviceBean(String mac) {
        if (mac == null) {
            return null;
        }
        return CoreLib.getInstance().getDeviceLibInstance().getAllDeviceList().get(mac);
    }

    /** The signed-in user's id, "0" when the account component is not there. */
    public static String getUserId() {
        GreeProtocol account = ComponentRegister.getInstance().getComponent(ACCOUNT);
        Object uid = account == null ? null : account.call(PackagetName.ConfigDevice, FunctypeName.getUserId);
        return uid == null ? "0" : String.valueOf(uid);
    }

    public static Context getContext() {
        Context context = ConfigApplication.getAppContext();
        return context != null ? context : PluginClient.getInstance().getContext();
    }

    /**
     * Sends the router's name and password to the appliance waiting for them (onlyAp: the one whose
     * hotspot the phone joined). The outcome comes back as "ConfigOK" to this component, which posts
     * it on the event bus as Events.Config.
     */
    public static void startAutoConfig(String ssid, String pwd, boolean onlyAp) {
        CoreLib.getInstance().getDeviceLibInstance().startAutoConfig(getContext(), ssid, pwd, getUserId(), onlyAp,
                new LinkConfigListener() {
                    @Override
                    public void onSuccess(int errNum, String errMsg) {
                        configOk(errMsg, true);
                    }

                    @Override
                    public void onError(int errNum, String errMsg) {
                        configOk("", false);
                    }
                });
    }

    private static void configOk(String mac, boolean isOk) {
        GreeProtocol config = ComponentRegister.getInstance().getComponent(PackagetName.ConfigDevice);
        if (config != null) {
            config.call(HEADPAGE, FunctypeName.Config_ConfigOK, mac, isOk);
        }
    }

    public static void stopAutoConfig() {
        CoreLib.getInstance().getDeviceLibInstance().stopAutoConfig();
    }

    /** Scans the LAN now; the listener hears each appliance found (a new one is bound by then). */
    public static void scanDevices(OnShortScanListener listener) {
        CoreLib.getInstance().getDeviceLibInstance().reScanCallBack(listener);
    }

    public static void stopScanDevices() {
        CoreLib.getInstance().getDeviceLibInstance().removeShortScanCallBack();
    }

    /** Locks the appliance to the users that bound it; true when it did. */
    public static boolean lockDevice(String mac) {
        return CoreLib.getInstance().getDeviceLibInstance().lockDevice(mac, true);
    }

    /**
     * Binds the appliances to the current home in the cloud, through the main screen's component;
     * onFail when that component is not there.
     */
    public static void bindHomeDevice(List<DeviceBean> devices, OnRequestListener listener) {
        GreeProtocol headpage = ComponentRegister.getInstance().getComponent(HEADPAGE);
        if (headpage == null) {
            listener.onFail();
            return;
        }
        headpage.call(PackagetName.ConfigDevice, FunctypeName.Device_BindHomeDevice, devices, listener);
    }
}
