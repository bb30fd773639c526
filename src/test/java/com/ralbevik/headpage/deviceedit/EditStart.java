package com.ralbevik.headpage.deviceedit;

import static com.ralbevik.headpage.HeadpageStart.scanUntilBound;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.gree.bean.HomeBean;
import android.gree.corelibrary.CoreLib;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Toast;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.api.HttpRequestApi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.AccountPaths;
import standin.CloudServer;
import standin.DeviceEditPaths;
import standin.DeviceServer;
import standin.HomePaths;

/**
 * The start the device settings tests share: the cloud and appliance stand-ins, a signed-in owner
 * of a home the cloud keeps with the appliances bound in it, the appliances found by a scan and
 * the home's devices loaded as the home tab loads them.
 */
public final class EditStart {
	public static final String MAC = "c8f74201e0d1";
	public static final String MID = "10001";

	public CloudServer cloud;
	public DeviceServer server;
	public DeviceServer.Appliance ac;
	public AccountPaths.Account owner;
	public HomePaths.Home home;

	public static EditStart start(DeviceServer.Appliance... more) throws Exception {
		EditStart s = new EditStart();
		DeviceServer.upgradeStepMillis = 20;
		s.cloud = startCloud();
		s.owner = AccountPaths.of(s.cloud).addAccount("vera", "13800000011", "vera@example.com", "secret11");
		signIn(s.cloud, "13800000011", "secret11");
		s.home = HomePaths.of(s.cloud).addHome("Flat", s.owner.uid);
		HomeBean current = new HomeBean();
		current.setId(s.home.id);
		current.setOwner(s.owner.uid);
		// The current home is set directly with this user as owner, so pages that check ownership
		// see it without the main screen loading homes.
		AccountApi.setCurrentHome(current);
		s.ac = new DeviceServer.Appliance(MAC, MID, "Study AC", "V1.0.0");
		// The study AC always comes first, followed by any appliances the caller passes.
		DeviceServer.Appliance[] all = new DeviceServer.Appliance[more.length + 1];
		all[0] = s.ac;
		System.arraycopy(more, 0, all, 1, more.length);
		s.server = startDevices(all);
		for (DeviceServer.Appliance appliance : all) {
			// Each appliance is bound in the cloud's home with a router name, which the settings
			// page is expected to show.
			HomePaths.of(s.cloud).addDevice(s.home, appliance.mac, "", appliance.mid).addProperty("ssid", "HomeNet");
		}
		String[] macs = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			macs[i] = all[i].mac;
		}
		// The home's devices are requested only after one scan round has bound every appliance on
		// the LAN.
		scanUntilBound(macs);
		final boolean[] loaded = new boolean[1];
		// Loads the home's devices with the same request the home tab makes; only onOk sets the
		// flag, so a failed request ends in waitUntil's assertion.
		HttpRequestApi.getHomeDevices(s.home.id, new android.gree.request.OnRequestListener() {
			@Override
			public void onOk(String result) {
				loaded[0] = true;
			}

			@Override
			public void onFail() {
			}
		});
		waitUntil(() -> loaded[0]);
		onWifi();
		return s;
	}

	public DeviceEditPaths paths() {
		return DeviceEditPaths.of(cloud);
	}

	/**
	 * Replaces the active network with a connected Wi-Fi one, which the pages under test read from
	 * ConnectivityManager.
	 */
	public static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Taps the right button of the confirm dialog on screen. */
	public static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_right).performClick();
		// Idling runs the work the click posted to the main looper before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String lastToast() {
		// Idles first, so toasts posted by background answers are shown before the latest one is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	public void stop() {
		// Clears the current home and the device list, which outlive this object, and makes the
		// device library forget each appliance before the servers stop.
		AccountApi.setCurrentHome(null);
		DeviceManager.getInstance().getDeviceList().clear();
		for (DeviceServer.Appliance appliance : server.appliances()) {
			CoreLib.getInstance().getDeviceLibInstance().removeDevice(appliance.mac);
		}
		server.stop();
		cloud.stop();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
