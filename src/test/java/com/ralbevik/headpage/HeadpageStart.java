package com.ralbevik.headpage;

import static com.ralbevik.account.AccountScreensStart.login;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.gree.corelibrary.CoreLib;
import android.gree.corelibrary.GreeDeviceManager;
import android.gree.corelibrary.Interface.OnScanDeviceListener;
import android.gree.helper.SpUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.beans.DeviceBean;
import android.os.Looper;

import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.main.MainActivity;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeApplication;
import com.talveren.greesmarthome.manager.ServerInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.ConcurrentHashMap;

import standin.CloudServer;
import standin.DeviceServer;

/**
 * The start the tests share, through the components as GreeApplication registers them (each module
 * of its component list, and the host): the app pointed at the cloud stand-in through its server
 * list, a user signed in through the account component, the appliances of the device stand-in on
 * loopback, the main screen that loads the homes and devices for the screens it opens, and waiting
 * for the answers.
 */
public final class HeadpageStart {

	private HeadpageStart() {
	}

	/** Starts the cloud stand-in and points the app's server list at it, as a user's first start would; nobody is signed in. */
	public static CloudServer startCloud() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CloudServer cloud = CloudServer.start(0);
		SpUtil.put(app, ServerInfoManager.SETTING_SERVER_LIST_URL, cloud.serverListUrl());
		GreeApplication.getServerInfoProvider().init();
		waitUntil(() -> cloud.host().equals(GreeApplication.getServerInfoProvider().getRestHost()));
		CoreLib.getInstance().getPluginsManger().initPluginManage(app);
		GreeAccountApplication.getAccount().logout();
		return cloud;
	}

	/** Signs in through the account component, as the login screen keeps a sign-in. */
	public static void signIn(CloudServer cloud, String user, String password) throws Exception {
		GreeAccountApplication.getAccount().saveLogin(login(cloud, user, password).toString(), AccountInterface.LOGIN_BY_PHONE, user);
		assertTrue(GreeAccountApplication.getAccount().isLogin());
	}

	/** Serves the appliances on loopback and points the app's LAN broadcast at them. */
	public static DeviceServer startDevices(DeviceServer.Appliance... appliances) throws Exception {
		DeviceServer devices = DeviceServer.start(0, appliances);
		SpUtil.put(RuntimeEnvironment.getApplication(), GreeDeviceManager.SETTING_BROADCAST_ADDRESS, "127.0.0.1");
		SpUtil.put(RuntimeEnvironment.getApplication(), GreeDeviceManager.SETTING_DEVICE_PORT, devices.port());
		return devices;
	}

	/**
	 * Runs the main screen's scan until a round has bound each of these appliances, then hands that
	 * round to the device manager as the main screen does.
	 */
	public static void scanUntilBound(String... macs) throws InterruptedException {
		final ConcurrentHashMap<String, DeviceBean>[] found = new ConcurrentHashMap[1];
		CoreLib.getInstance().getDeviceLibInstance().StartScan(new OnScanDeviceListener() {
			@Override
			public void OnScanDevice(ConcurrentHashMap<String, DeviceBean> allDevices) {
				found[0] = allDevices;
			}

			@Override
			public void OnTokenFailed() {
			}
		});
		waitUntil(() -> {
			if (found[0] == null) {
				return false;
			}
			for (String mac : macs) {
				DeviceBean bean = found[0].get(mac);
				if (bean == null || bean.getPrivateKey() == null) {
					return false;
				}
			}
			return true;
		});
		CoreLib.getInstance().getDeviceLibInstance().StopScan();
		DeviceManager.getInstance().updateDeviceList(found[0]);
	}

	/**
	 * The main screen of the signed-in user, as the guide opens it: it loads the user's homes
	 * through the home component and each home's bound devices, and finds the appliances on the LAN
	 * (each bound in one of the homes).
	 */
	public static ActivityController<MainActivity> openMain(DeviceServer.Appliance... onLan) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> AccountApi.getCurrentHome() != null);
		for (DeviceServer.Appliance appliance : onLan) {
			waitUntil(() -> DeviceLookup.getInstance().getHomeDeviceByMac(appliance.mac) != null
					&& AccountApi.getDevice(appliance.mac) != null && AccountApi.getDevice(appliance.mac).getPrivateKey() != null);
		}
		return main;
	}

	/** Closes the main screen and stops the stand-ins. */
	public static void closeMain(ActivityController<?> main, DeviceServer devices, CloudServer cloud) {
		main.pause().stop().destroy();
		for (DeviceServer.Appliance appliance : devices.appliances()) {
			CoreLib.getInstance().getDeviceLibInstance().removeDevice(appliance.mac);
		}
		// The page's pause stopped the polling, which the next test's fresh start has running.
		CoreLib.getInstance().getDeviceLibInstance().onResumeRun();
		devices.stop();
		cloud.stop();
	}

	/** The screen the last tap on from opened, or null when it opened none. */
	public static Intent nextScreen(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Opens the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The answer of the named component to a call. */
	public static Object call(String component, String function, Object... params) {
		return ComponentRegister.getInstance().getComponent(component).call("test", function, params);
	}

	/**
	 * Lets a click that ClickEmojiLengthUtil.isNotFastClick guards pass again: its clock is
	 * Robolectric's, which only moves when the looper is moved on.
	 */
	public static void pauseBetweenClicks() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(520));
	}

	public interface Condition {
		boolean holds();
	}

	public static void waitUntil(Condition condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue("waited in vain", condition.holds());
	}
}
