/*
 * Builds the shared setup for the configuration tests. start clears the device list held by the
 * core library, starts the cloud and device servers, creates an account owning one home, signs
 * that account in and waits until the home list yields a current home. joinWifi makes the phone
 * report a Wi-Fi connection, and homeHas looks a mac up in the home's device list on the server.
 * stop undoes the device library's state before stopping both servers, so start and stop must
 * bracket each test.
 */
package com.ralbevik.configdevice;

import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.gree.corelibrary.CoreLib;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralbevik.headpage.api.AccountApi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AccountPaths;
import standin.CloudServer;
import standin.DeviceServer;
import standin.HomePaths;

/**
 * The stand-ins a configuration test runs against: the cloud with a signed-in home owner whose
 * home the home component loaded, and the appliances on loopback.
 */
public class ConfigTestEnv {
    /**
     * The Robolectric application context, used for system services and intents.
     */
    public final Context context = RuntimeEnvironment.getApplication();
    public CloudServer cloud;
    public DeviceServer devices;
    public HomePaths.Home home;

    public ConfigTestEnv start(DeviceServer.Appliance... appliances) throws Exception {
        // The device list belongs to a singleton, so entries from an earlier test would otherwise
        // still be there.
        CoreLib.getInstance().getDeviceLibInstance().getAllDeviceList().clear();
        cloud = startCloud();
        // The home is added on the server before sign-in, so the refresh after sign-in finds it.
        home = HomePaths.of(cloud).addHome("My home", AccountPaths.of(cloud).addAccount("olga", "13800000050", "", "secret50").uid);
        devices = startDevices(appliances);
        // Signs in with the phone number of the account just created.
        signIn(cloud, "13800000050", "secret50");
        AccountApi.refreshHomeList();
        // The home list loads asynchronously, and tests need a current home to add appliances to.
        waitUntil(() -> AccountApi.getCurrentHome() != null);
        return this;
    }

    /** The phone joins this Wi-Fi. */
    public void joinWifi(String ssid) {
        // Enabling Wi-Fi and setting a connection info with this SSID makes the phone report that
        // network as connected.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Compares the "mac" field of each device the server holds for the home; with no match it
     * returns false.
     */
    public boolean homeHas(String mac) {
        for (JsonObject dev : home.devices) {
            if (mac.equals(dev.get("mac").getAsString())) {
                return true;
            }
        }
        return false;
    }

    public void stop() throws InterruptedException {
        // Auto configuration and the short scan are stopped first, so nothing keeps talking to the
        // appliances while they are removed and the servers stop.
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
        // The deadline is ten seconds of real time, because the looper clock below is advanced
        // artificially.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round moves the main looper clock 100 ms ahead, running delayed tasks, then
            // sleeps 50 ms so background threads can answer; a 2-second timer posted on the main
            // thread fires after about 20 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** An appliance reset for configuration: it waits for Wi-Fi settings, off the LAN. */
    public static DeviceServer.Appliance newAppliance(String mac, String name) {
        DeviceServer.Appliance appliance = new DeviceServer.Appliance(mac, "10001", name, "V1.0.0");
        // The appliance starts off the LAN; the configuration tests expect it to end up on the
        // router's Wi-Fi.
        appliance.onLan = false;
        return appliance;
    }
}
