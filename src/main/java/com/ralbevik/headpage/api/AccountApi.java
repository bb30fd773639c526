package com.ralbevik.headpage.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gree.Interface.OnLoginListener;
import android.gree.Interface.OnModifyNicknameListener;
import android.gree.Interface.OnPluginDebugListener;
import android.gree.bean.HomeBean;
import android.gree.corelibrary.CoreLib;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PluginClient;
import android.gree.protocol.beans.DeviceBean;
import android.gree.protocol.beans.UserAccountBean;
import android.gree.request.OnRequestListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the headpage screens need from the other components: the signed-in account (component
 * "com.ralbevik.account"), the current home ("com.ralbevik.home"), screens of other modules, the
 * device plugins and sending to devices. Each call asks the component at the time it is made.
 */
public class AccountApi {
    private static final String ACCOUNT = "com.ralbevik.account";
    private static final String HOME = "com.ralbevik.home";
    private static final String HEADPAGE = "com.ralbevik.headpage";

    /**
     * Set when the main screen is destroyed, so pending work knows the app is leaving.
     */
    public static boolean isExit = false;

    private static Object callAccount(String function, Object... params) {
        GreeProtocol account = ComponentRegister.getInstance().getComponent(ACCOUNT);
        return account == null ? null : account.call(HEADPAGE, function, params);
    }

    private static Object callHome(String function, Object... params) {
        GreeProtocol home = ComponentRegister.getInstance().getComponent(HOME);
        return home == null ? null : home.call(HEADPAGE, function, params);
    }

    // ---- account ----

    public static String getToken() {
        Object token = callAccount("getToken");
        return token == null ? "" : (String) token;
    }

    /**
     * 0 when nobody is signed in.
     */
    public static long getUserId() {
        Object uid = callAccount("getUserId");
        return uid == null ? 0 : ((Number) uid).longValue();
    }

    public static long getUid() {
        return getUserId();
    }

    public static boolean isLogin() {
        Object login = callAccount("isLogin");
        return login != null && (Boolean) login;
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static int getLoginType() {
        Object type = callAccount("getUserLoginType");
        return type == null ? 0 : ((Number) type).intValue();
    }

    /**
     * The signed-in user's profile; an empty bean when the account component is not there.
     */
    public static UserAccountBean getUserInfo() {
        Object info = callAccount("getUserAccountInfo");
        return info == null ? new UserAccountBean() : (UserAccountBean) info;
    }

    /**
     * Messages are only fetched for a signed-in user.
     */
    public static boolean shouldCheckMessage() {
        return isLogin();
    }

    public static void addLoginListener(OnLoginListener listener) {
        callAccount("setLoginListener", listener);
    }

    public static void removeLoginListener(OnLoginListener listener) {
        callAccount("removeLoginListener", listener);
    }

    public static void addPluginDebugListener(OnPluginDebugListener listener) {
        callAccount("setPluginDebugListener", listener);
    }

    public static void removePluginDebugListener(OnPluginDebugListener listener) {
        callAccount("removePluginDebugListener", listener);
    }

    public static void addModifyNicknameListener(OnModifyNicknameListener listener) {
        callAccount("setModifyNicknameListener", listener);
    }

    public static void removeModifyNicknameListener(OnModifyNicknameListener listener) {
        callAccount("removeModifyNicknameListener", listener);
    }

    // ---- homes ----

    /**
     * The home the main screen shows: the home component's current home, or the one last set
     * here while that component is not there.
     */
    public static HomeBean getCurrentHome() {
        if (ComponentRegister.getInstance().getComponent(HOME) == null) {
            return currentHome;
        }
        Object home = callHome("home_get_current_home");
        return home == null ? null : (HomeBean) home;
    }

    /**
     * Makes home the current one, for the home component too.
     */
    public static void setCurrentHome(HomeBean home) {
        currentHome = home;
        callHome("home_set_current", home);
        callHome("home_save_id", home == null ? 0 : home.getId());
    }

    private static HomeBean currentHome;

    /**
     * Has the home component fetch the user's homes; its refresh listeners hear the answer.
     */
    public static void refreshHomeList() {
        callHome("home_refresh_home_list");
    }

    public static void addHomeRefreshListener(OnRequestListener listener) {
        callHome("home_refresh_add_listener", listener);
    }

    public static void removeHomeRefreshListener(OnRequestListener listener) {
        callHome("home_refresh_remove_listener", listener);
    }

    /**
     * 0 when there is no current home.
     */
    public static int getCurrentHomeId() {
        HomeBean home = getCurrentHome();
        return home == null ? 0 : home.getId();
    }

    public static int getHomeId() {
        return getCurrentHomeId();
    }

    /**
     * True when the signed-in user owns the current home.
     */
    public static boolean isHomeOwner() {
        HomeBean home = getCurrentHome();
        return home != null && home.getOwner() == getUserId();
    }

    public static boolean isOwnHome() {
        return isHomeOwner();
    }

    // ---- screens of other modules ----

    public static void startPluginActivity(Activity activity, String pkg, String className, String args) {
        PluginClient.getInstance().startActivity(activity, pkg, className, args);
    }

    public static void openPluginActivity(Activity activity, String pkg, String className, String args) {
        startPluginActivity(activity, pkg, className, args);
    }

    /**
     * Works from any context; outside an activity the screen opens in a new task.
     */
    public static void startActivity(Context context, String pkg, String className, String args) {
        Intent intent = PluginClient.getInstance().getActivityIntent(context, pkg, className);
        intent.putExtra(PluginClient.EXTRA_ARGS, args);
        context.startActivity(intent);
    }

    public static void openApp(Context context, String pkg, String className, String args) {
        startActivity(context, pkg, className, args);
    }

    public static void toCatalogConfig(Activity activity) {
        startPluginActivity(activity, "com.ralbevik.configdevice", "com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity", "");
    }

    public static void toInfrared(Activity activity) {
        startPluginActivity(activity, "com.ralbevik.irremote", "com.ralbevik.irremote.IrremoteMainActivity", "");
    }

    public static void toSpyglass(Activity activity) {
        openAr(activity);
    }

    public static void openAr(Activity activity) {
        startPluginActivity(activity, "com.ralbevik.rose", "com.ralbevik.rose.activity.HiARActivity", "");
    }

    /**
     * which goes to the home manager as its "Args".
     */
    public static void openHomeManager(Activity activity, int which) {
        startPluginActivity(activity, HOME, "com.ralbevik.home.homemanager.view.HomeManagerActivity", String.valueOf(which));
    }

    /**
     * Homes are created in the home manager.
     */
    public static void toCreateHome(Context context, int args) {
        startActivity(context, HOME, "com.ralbevik.home.homemanager.view.HomeManagerActivity", String.valueOf(args));
    }

    public static void openScenes(Activity activity) {
        startPluginActivity(activity, "com.ralbevik.scene", "com.ralbevik.scene.ScenesOfUserHomes.ScenesOfUserHomesActivity", "");
    }

    // ---- plugins ----

    public static String getPathByMid(String mid) {
        return CoreLib.getInstance().getPluginsManger().getPluginPathByMID(mid);
    }

    public static String getPluginPath(String mid) {
        return getPathByMid(mid);
    }

    public static String getPluginVersion(String mid) {
        return CoreLib.getInstance().getPluginsManger().getPluginVersion(mid);
    }

    public static String getVersionByMid(String mid) {
        return getPluginVersion(mid);
    }

    /**
     * The place of field in the status head of the model's plugin ("opt" list, or the list
     * itself), -1 when the plugin or the field is not there.
     */
    public static int getCmdIndex(String mid, String field) {
        String head = CoreLib.getInstance().getPluginsManger().getJsonforHeadStatus(mid);
        if (head == null || field == null) {
            return -1;
        }
        try {
            JsonElement json = new JsonParser().parse(head);
            JsonArray fields = null;
            if (json.isJsonArray()) {
                fields = json.getAsJsonArray();
            } else if (json.isJsonObject() && ((JsonObject) json).has("opt")) {
                fields = ((JsonObject) json).getAsJsonArray("opt");
            }
            if (fields != null) {
                for (int i = 0; i < fields.size(); i++) {
                    if (field.equals(fields.get(i).getAsString())) {
                        return i;
                    }
                }
            }
        } catch (RuntimeException e) {
            // Not JSON: no field can be found.
        }
        return -1;
    }

    // ---- devices ----

    public static DeviceBean getDevice(String mac) {
        return DeviceManager.getInstance().getDevice(mac);
    }

    public static ConcurrentHashMap<String, DeviceBean> getDeviceMap() {
        return DeviceManager.getInstance().getDeviceList();
    }

    /**
     * Drops the device (mac, or "mac@pmac" for a sub-device) from the app's devices and from the
     * current home's, as after it was unbound.
     */
    public static void removeDevice(String mac) {
        DeviceManager.getInstance().removeDevice(mac);
        int at = mac.indexOf('@');
        DeviceLookup.getInstance().delHomeDevice(getCurrentHomeId(), at < 0 ? mac : mac.substring(0, at),
                at < 0 ? "" : mac.substring(at + 1));
    }

    public static List<DeviceBean> getSubDevices(String mac) {
        return DeviceManager.getInstance().getSubDevices(mac);
    }

    /**
     * The devices bound to the user, as the service lists them for the current home.
     */
    public static ConcurrentHashMap<String, DeviceBean> getDeviceByServer() {
        return DeviceLookup.getInstance().getHomeDeviceList(true, getCurrentHomeId());
    }

    public static List<android.gree.bean.HomeDeviceBean> getHomeDeviceListByServer() {
        return DeviceLookup.getInstance().getHomeDevices(getCurrentHomeId());
    }

    public static String sendData(String mac, String data) {
        return CoreLib.getInstance().getDeviceLibInstance().SendDataToDeviceSync(mac, data);
    }

    public static String sendDataToDeviceSync(String mac, String data) {
        return sendData(mac, data);
    }

    public static void sendDataNoResult(String mac, String data) {
        CoreLib.getInstance().getDeviceLibInstance().SendDataToDevice(mac, data);
    }

    public static String sendDataPublic(String mac, String data) {
        return CoreLib.getInstance().getDeviceLibInstance().SendDataToDeviceSyncPublic(mac, data);
    }

    public static byte[] sendDataPublicRaw(String mac, String data) {
        return CoreLib.getInstance().getDeviceLibInstance().sendDataToDevicePublicWithNoHandle(mac, data);
    }

    public static String sendDataDayPublic(String mac, String data) {
        return CoreLib.getInstance().getDeviceLibInstance().SendDataToDeviceSyncPublicForDay(mac, data);
    }

    public static byte[] sendDataForPower(String mac, String data) {
        return CoreLib.getInstance().getDeviceLibInstance().SendDataToDeviceSyncPublicForPower(mac, data);
    }

    /**
     * Notes the time of the user's last command to the device.
     */
    public static void onDataSent(String mac, String data) {
        DeviceBean device = getDevice(mac);
        if (device != null) {
            device.setLastOperation(System.currentTimeMillis());
        }
    }
}
