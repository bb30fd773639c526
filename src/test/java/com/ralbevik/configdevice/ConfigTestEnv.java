package com.ralbevik.configdevice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.gree.api.HttpApi;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.SyncHomeDevice;
import android.gree.api.bean.SyncHomeDeviceBean;
import android.gree.corelibrary.CoreLib;
import android.gree.corelibrary.GreeDeviceManager;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.helper.SpUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PluginClient;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralbevik.configdevice.app.ConfigApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.DeviceServer;
import standin.HomePaths;

/**
 * The stand-ins a configuration test runs against: the cloud with a signed-in home owner, the
 * appliances on loopback, this module started, and small account and main-screen components (the
 * main screen's bindHomeDevice as its WifiConfigHelper does it) while those are not in the build.
 */
public class ConfigTestEnv {
    public static final long UID = 7001;

    public final Context context = RuntimeEnvironment.getApplication();
    public CloudServer cloud;
    public DeviceServer devices;
    public HomePaths.Home home;
    public String token;

    public ConfigTestEnv start(DeviceServer.Appliance... appliances) throws Exception {
        PluginClient.getInstance().init(context, "[]");
        new ConfigApplication().onCreate(context);
        CoreLib.getInstance().getDeviceLibInstance().getAllDeviceList().clear();
        cloud = CloudServer.start(0);
        SpUtil.put(context, HttpApi.SETTING_REST_HOST, cloud.host());
        token = cloud.issueToken(String.valueOf(UID));
        home = HomePaths.of(cloud).addHome("My home", UID);
        devices = DeviceServer.start(0, appliances);
        SpUtil.put(context, GreeDeviceManager.SETTING_BROADCAST_ADDRESS, "127.0.0.1");
        SpUtil.put(context, GreeDeviceManager.SETTING_DEVICE_PORT, devices.port());
        ComponentRegister.getInstance().setComponent("com.ralbevik.account", new GreeProtocol() {
            @Override
            public Object call(String componentName, String action, Object... args) {
                return "getUserId".equals(action) ? (Object) UID : "getToken".equals(action) ? token : null;
            }
        });
        ComponentRegister.getInstance().setComponent("com.ralbevik.headpage", new GreeProtocol() {
            @Override
            public Object call(String componentName, String action, Object... args) {
                if ("bindHomeDevice".equals(action)) {
                    bindHomeDevice((List) args[0], (OnRequestListener) args[1]);
                }
                return null;
            }
        });
        return this;
    }

    private void bindHomeDevice(List list, OnRequestListener listener) {
        List<SyncHomeDevice> devs = new ArrayList<>();
        for (Object item : list) {
            DeviceBean device = (DeviceBean) item;
            SyncHomeDevice dev = new SyncHomeDevice();
            dev.setMac(device.getMac());
            dev.setKey(device.getPrivateKey());
            dev.setMid(device.getMid());
            devs.add(dev);
        }
        SyncHomeDeviceBean bean = new SyncHomeDeviceBean();
        bean.setApi(new APIInfoBean(token, "app", ApiUrls.HOME_BINDDEV));
        bean.setUid(UID);
        bean.setToken(token);
        bean.setDevs(devs);
        bean.check();
        JsonObject body = GsonHelper.getInstance().toJsonTree(bean).getAsJsonObject();
        body.addProperty("homeId", home.id);
        body.addProperty("ssid", "HomeWiFi");
        HttpRequest.postJsonRequest(ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), ApiUrls.HOME_BINDDEV),
                body.toString(), listener);
    }

    /** The phone joins this Wi-Fi. */
    public void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    public boolean homeHas(String mac) {
        for (JsonObject dev : home.devices) {
            if (mac.equals(dev.get("mac").getAsString())) {
                return true;
            }
        }
        return false;
    }

    public void stop() throws InterruptedException {
        CoreLib.getInstance().getDeviceLibInstance().stopAutoConfig();
        CoreLib.getInstance().getDeviceLibInstance().removeShortScanCallBack();
        for (DeviceServer.Appliance appliance : devices.appliances()) {
            CoreLib.getInstance().getDeviceLibInstance().removeDevice(appliance.mac);
        }
        devices.stop();
        cloud.stop();
    }

    /** Runs the main thread (its clock a little ahead each round) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** An appliance reset for configuration: it waits for Wi-Fi settings, off the LAN. */
    public static DeviceServer.Appliance newAppliance(String mac, String name) {
        DeviceServer.Appliance appliance = new DeviceServer.Appliance(mac, "10001", name, "V1.0.0");
        appliance.onLan = false;
        return appliance;
    }
}
