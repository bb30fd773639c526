package com.ralbevik.setting;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.gree.helper.SpUtil;

import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeApplication;
import com.talveren.greesmarthome.manager.ServerInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/**
 * What the settings tests share: the app started against the cloud stand-in, and the screen a tap
 * opened.
 */
public final class SettingStart {

	private SettingStart() {
	}

	/** Starts the stand-in and points the app's server list at it, as a user's first start would. */
	public static CloudServer startCloud() throws Exception {
		CloudServer cloud = CloudServer.start(0);
		SpUtil.put(RuntimeEnvironment.getApplication(), ServerInfoManager.SETTING_SERVER_LIST_URL, cloud.serverListUrl());
		GreeApplication.getServerInfoProvider().init();
		waitUntil(() -> GreeApplication.getServerInfoProvider().getRestHost() != null);
		GreeAccountApplication.getAccount().logout();
		return cloud;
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
}
