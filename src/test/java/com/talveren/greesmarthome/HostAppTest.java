/*
 * Drives the host app's registered component and its screens against a CloudServer that is started
 * before each test and stopped after it. Component calls go through callHost, which looks up the
 * component registered under the host's package name. The tests cover the server list, the
 * launcher's choice of screen, the guide's buttons and layout direction, the version dialog,
 * location, and a tapped notification.
 */
package com.talveren.greesmarthome;

import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.gree.protocol.ComponentRegister;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.talveren.greesmarthome.activity.MainActivity;
import com.talveren.greesmarthome.loading.LoadingActivity;
import com.talveren.greesmarthome.receiver.NotificationReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;


import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class HostAppTest {
	private static final String HOST = "com.talveren.greesmarthome";
	private CloudServer cloud;
	private GreeApplication app;

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		app = (GreeApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/**
	 * Each call passes the fixed string "test" as its first argument and forwards args unchanged.
	 * The result is untyped, so each test casts it or compares it directly.
	 */
	private static Object callHost(String funcType, Object... args) {
		return ComponentRegister.getInstance().getComponent(HOST).call("test", funcType, args);
	}

	@Test
	public void startUpRegistersTheHostAndLoadsTheServerList() {
		// Nothing in the test registers the host, so it must already be present once the
		// application exists.
		assertNotNull(ComponentRegister.getInstance().getComponent(HOST));
		assertEquals(cloud.host(), callHost("Host_GetRestHost"));
		assertEquals("中国", callHost("Host_GetServerNameByAddr", cloud.host()));
		assertEquals("Europe", callHost("Host_GetServerbyEnName", "Europe"));
		assertTrue(((String) callHost("Host_GetServerInfo")).contains("\"mallHost\""));
		assertNull(callHost("Host_GetServerbyEnName", "Atlantis"));
	}

	@Test
	public void launcherOpensTheGuideFirstAndTheHomePageAfterwards() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Both launches are built the same way, yet the first goes to the guide and the second to
		// the home page. The first launch must therefore leave state that the second one reads.
		assertEquals(LoadingActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals("com.ralbevik.headpage.main.MainActivity", launch().getComponent().getClassName());
	}

	/**
	 * Builds the launcher from an ACTION_MAIN intent and waits until some activity has been
	 * started, since the next screen may start after setup returns. It then takes that intent.
	 */
	private Intent launch() throws InterruptedException {
		Activity launcher = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		waitUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void guideSignsInThroughTheHostAndSkipsToTheHomePage() throws Exception {
		LoadingActivity guide = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals("Your home in one app", ((TextView) guide.findViewById(R.id.tv_01_top)).getText().toString());

		guide.findViewById(R.id.btn_login).performClick();
		assertEquals("com.ralbevik.account.login.LoginActivity",
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// The skip button btn_skip_4 both opens the home page and finishes the guide.
		guide.findViewById(R.id.btn_skip_4).performClick();
		assertEquals("com.ralbevik.headpage.main.MainActivity",
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void guideOpensInARightToLeftLanguage() {
		// The default locale is process-wide, so it is restored in finally even when an assertion
		// fails.
		Locale before = Locale.getDefault();
		Locale.setDefault(new Locale("ar"));
		try {
			LoadingActivity guide = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			assertEquals("Your home in one app", ((TextView) guide.findViewById(R.id.tv_01_top)).getText().toString());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void versionCheckTellsOfANewerVersion() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The server now reports version 9.9 with code 99, and the dialog text must name it.
		cloud.appVersionCode = 99;
		cloud.appVersionName = "9.9";
		// With false the call returns false and shows the dialog later, so the test waits for it.
		// After the right-hand button is tapped, the same check with true returns true.
		assertEquals(false, callHost("Host_CheckApkVersion", activity, false));
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(com.source.china.R.id.tv_dialog_content)).getText().toString().contains("9.9"));
		dialog.findViewById(com.source.china.R.id.btn_dialog_right).performClick();
		assertEquals(true, callHost("Host_CheckApkVersion", activity, true));
	}

	@Test
	public void locationComesFromTheSettingAndStops() throws Exception {
		// Seeds the saved location so the fix handed to the listener carries this city, then
		// grants coarse location so locating can start.
		app.getSharedPreferences("baidu_location", 0).edit().putString("latitude", "22.27")
				.putString("longitude", "113.57").putString("city", "Zhuhai").commit();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		final BDLocation[] fix = new BDLocation[1];
		callHost("Host_Location", (com.baidu.location.BDLocationListener) location -> fix[0] = location);
		waitUntil(() -> fix[0] != null);
		assertEquals("Zhuhai", fix[0].getCity());
		callHost("stopLocation");
	}

	@Test
	public void tappedNotificationBringsTheAppForwardWhenInTheBackground() {
		// A push tap of type 2 with id 7 sent while no screen is running. The receiver starts the
		// host launcher with extras naming the message component, and it carries the type over.
		Intent tapped = new Intent("action.push").putExtra("type", 2).putExtra("id", 7);
		new NotificationReceiver().onReceive(app, tapped);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("com.ralbevik.message", started.getStringExtra("extras"));
		assertEquals(2, started.getIntExtra("type", 0));
	}
}
