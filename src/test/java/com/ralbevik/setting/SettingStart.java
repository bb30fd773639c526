package com.ralbevik.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.SpUtil;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeApplication;
import com.talveren.greesmarthome.manager.ServerInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/**
 * What the settings tests share: the app started against the cloud stand-in, a user signed in
 * through the cloud's sign-in answer, and the screen a tap opened.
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

	/** Signs in with the cloud's answer to the sign-in path, as the login screen keeps it. */
	public static void signIn(CloudServer cloud, String user, String password) throws Exception {
		JsonObject body = new JsonObject();
		body.addProperty("user", user);
		body.addProperty("psw", password);
		final String[] answer = new String[1];
		HttpRequest.postJsonRequest(cloud.host() + ApiUrls.LOGIN_URL, body.toString(), new OnRequestListener() {
			@Override
			public void onOk(String response) {
				answer[0] = response;
			}

			@Override
			public void onFail() {
				answer[0] = "";
			}
		});
		waitUntil(() -> answer[0] != null);
		GreeAccountApplication.getAccount().saveLogin(answer[0], AccountInterface.LOGIN_BY_PHONE, user);
		assertTrue("not signed in: " + answer[0], GreeAccountApplication.getAccount().isLogin());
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
