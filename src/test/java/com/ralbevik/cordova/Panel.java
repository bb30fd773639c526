package com.ralbevik.cordova;

import static com.ralbevik.headpage.HeadpageStart.scanUntilBound;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gree.bean.HomeBean;
import android.gree.corelibrary.Bean.PluginsDbBean;
import android.gree.corelibrary.CoreLib;
import android.gree.helper.DataBaseHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.control.ControlActivity;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.AccountPaths;
import standin.CloudServer;
import standin.DeviceServer;
import standin.HomePaths;

/**
 * The start the panel tests share: the cloud and one appliance on the LAN stand-ins, a signed-in
 * owner of the current home, the appliance found by a scan, its panel installed, and the page's
 * script standing in as the bridge's caller.
 */
public final class Panel {
	public static final String MAC = "c8f74201c0de";
	public static final String MID = "10001";

	public CloudServer cloud;
	public DeviceServer server;
	public DeviceServer.Appliance ac;
	public AccountPaths.Account owner;
	private SystemWebViewEngine.ExposedJsApi bridge;
	private int callbacks;

	public static Panel start() throws Exception {
		Panel panel = new Panel();
		panel.cloud = startCloud();
		panel.owner = AccountPaths.of(panel.cloud).addAccount("ivo", "13800000010", "ivo@example.com", "secret10");
		signIn(panel.cloud, "13800000010", "secret10");
		HomePaths.Home study = HomePaths.of(panel.cloud).addHome("Study", panel.owner.uid);
		HomePaths.of(panel.cloud).addDevice(study, MAC, "", MID);
		HomeBean home = new HomeBean();
		home.setId(study.id);
		home.setOwner(panel.owner.uid);
		AccountApi.setCurrentHome(home);
		// The model's panel is here before the scan, so the scan fetches none beside the one a test installs.
		installPlugin("1.0");
		panel.ac = new DeviceServer.Appliance(MAC, MID, "Study AC", "V1.2.0");
		panel.server = startDevices(panel.ac);
		scanUntilBound(MAC);
		return panel;
	}

	/** Puts the model's panel package in the plugin folder at version. */
	public static void installPlugin(String version) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File folder = new File(new File(context.getFilesDir(), "plugins"), MID);
		folder.mkdirs();
		Files.write(new File(folder, "config.json").toPath(), ("{\"mid\":\"" + MID + "\",\"version\":\"" + version
				+ "\",\"name\":{\"en\":\"AC\"},\"headStatus\":[\"Pow\",\"Mod\",\"SetTem\"]}").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, "control.html").toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, "index.html").toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
		// Its row is written anew from config.json.
		DataBaseHelper.executeDeleteAll(context, PluginsDbBean.class);
		CoreLib.getInstance().getPluginsManger().initPluginManage(context);
	}

	public static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The intent a tap on the device in the home tab starts. */
	public static Intent deviceTap() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class);
		intent.putExtra("mac", MAC);
		intent.putExtra("pmac", "");
		intent.putExtra("mid", MID);
		intent.putExtra("data", "");
		intent.putExtra("url", "control.html");
		return intent;
	}

	public ActivityController<ControlActivity> open() {
		ActivityController<ControlActivity> page = Robolectric.buildActivity(ControlActivity.class, deviceTap()).setup();
		attach(page.get());
		return page;
	}

	/** Takes the bridge the page's script calls. */
	public void attach(Activity page) {
		SystemWebView view = page.findViewById(R.id.home_device_item_WebView);
		bridge = (SystemWebViewEngine.ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
	}

	public static String loadedUrl(Activity page) {
		return shadowOf((SystemWebView) page.findViewById(R.id.home_device_item_WebView)).getLastLoadedUrl();
	}

	/** cordova.exec(…, "PluginInterface", action, args) as the page's script makes it; the callback's id. */
	public String exec(String action, Object... args) {
		String id = "PluginInterface" + (++callbacks);
		bridge.exec("PluginInterface", action, id, new JSONArray(java.util.Arrays.asList(args)).toString());
		return id;
	}

	/** The first message the page's callback gets, waiting for it: {status, message, keepCallback}. */
	public JSONObject answer(String callbackId) throws Exception {
		final JSONObject[] heard = new JSONObject[1];
		waitUntil(() -> {
			try {
				JSONArray messages = new JSONArray(bridge.retrieveJsMessages());
				for (int i = 0; i < messages.length() && heard[0] == null; i++) {
					if (callbackId.equals(messages.getJSONObject(i).getString("callbackId"))) {
						heard[0] = messages.getJSONObject(i);
					}
				}
			} catch (org.json.JSONException e) {
				throw new IllegalStateException(e);
			}
			return heard[0] != null;
		});
		return heard[0];
	}

	/** The answer's message, as the page's success function gets it. */
	public String call(String action, Object... args) throws Exception {
		return String.valueOf(answer(exec(action, args)).get("message"));
	}

	public boolean isOpen(String callbackId) {
		return bridge.isCallbackOpen(callbackId);
	}

	public void stop() {
		AccountApi.setCurrentHome(null);
		DeviceManager.getInstance().getDeviceList().clear();
		CoreLib.getInstance().getDeviceLibInstance().removeDevice(MAC);
		server.stop();
		cloud.stop();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
