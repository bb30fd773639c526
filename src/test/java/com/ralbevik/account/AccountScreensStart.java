package com.ralbevik.account;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.gree.common.AppManager;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.SpUtil;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeApplication;
import com.talveren.greesmarthome.manager.ServerInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.CloudServer;

/**
 * What the account screen tests share: the app started against the cloud stand-in, a user signed
 * in through the cloud's sign-in answer, typing and tapping, and waiting for the cloud's answers.
 */
public final class AccountScreensStart {

	private AccountScreensStart() {
	}

	/** Starts the stand-in and points the app's server list at it, as a user's first start would. */
	public static CloudServer startCloud() throws Exception {
		CloudServer cloud = CloudServer.start(0);
		SpUtil.put(RuntimeEnvironment.getApplication(), ServerInfoManager.SETTING_SERVER_LIST_URL, cloud.serverListUrl());
		GreeApplication.getServerInfoProvider().init();
		waitUntil(() -> GreeApplication.getServerInfoProvider().getRestHost() != null);
		GreeAccountApplication.getAccount().logout();
		// Screens an earlier test left open are not this test's.
		((java.util.List<?>) ReflectionHelpers.getField(AppManager.getAppManager(), "activityStack")).clear();
		return cloud;
	}

	/** The cloud's answer to signing in with user and password. */
	public static JsonObject login(CloudServer cloud, String user, String password) throws Exception {
		JsonObject body = new JsonObject();
		body.addProperty("user", user);
		body.addProperty("psw", password);
		return post(cloud.host() + ApiUrls.LOGIN_URL, body);
	}

	public static JsonObject post(String url, JsonObject body) throws Exception {
		final String[] answer = new String[1];
		HttpRequest.postJsonRequest(url, body.toString(), new OnRequestListener() {
			@Override
			public void onOk(String response) {
				answer[0] = response;
			}

			@Override
			public void onFail() {
				answer[0] = "{}";
			}
		});
		waitUntil(() -> answer[0] != null);
		return JsonParser.parseString(answer[0]).getAsJsonObject();
	}

	/** Signs in as the login screen keeps a sign-in. */
	public static void signIn(CloudServer cloud, String user, String password) throws Exception {
		GreeAccountApplication.getAccount().saveLogin(login(cloud, user, password).toString(), AccountInterface.LOGIN_BY_PHONE, user);
		assertTrue(GreeAccountApplication.getAccount().isLogin());
	}



	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Waits for a toast with text. */
	public static void waitForToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	/** Opens the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
