/*
 * Shared helpers for the account screen tests: a direct sign-in request to the cloud, typing into
 * and tapping views by ID, waiting for a toast, and reading string resources. post turns the
 * asynchronous HttpRequest callback into a blocking call by waiting until a listener has stored
 * the answer.
 */
package com.ralbevik.account;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;

import android.app.Activity;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

/**
 * What the account screen tests share: the cloud's sign-in answer, typing and tapping, and waiting
 * for the cloud's answers.
 */
public final class AccountScreensStart {

	/**
	 * Only static helpers; no instances are made.
	 */
	private AccountScreensStart() {
	}

	/** The cloud's answer to signing in with user and password. */
	public static JsonObject login(CloudServer cloud, String user, String password) throws Exception {
		JsonObject body = new JsonObject();
		body.addProperty("user", user);
		body.addProperty("psw", password);
		// The cloud answers with a JSON object; tests read its "r" field as a ResultCode.
		return post(cloud.host() + ApiUrls.LOGIN_URL, body);
	}

	public static JsonObject post(String url, JsonObject body) throws Exception {
		// A one-element array lets the anonymous listener store the answer; it stays null until
		// either callback runs.
		final String[] answer = new String[1];
		HttpRequest.postJsonRequest(url, body.toString(), new OnRequestListener() {
			@Override
			public void onOk(String response) {
				answer[0] = response;
			}

			@Override
			public void onFail() {
				// A failed request reads as an empty object, so a field looked up on it is null.
				answer[0] = "{}";
			}
		});
		// Blocks until one of the callbacks has run.
		waitUntil(() -> answer[0] != null);
		return JsonParser.parseString(answer[0]).getAsJsonObject();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static void tap(Activity screen, int id) {
		// performClick runs the click listener at once on the calling thread.
		screen.findViewById(id).performClick();
	}

	/** Waits for a toast with text. */
	public static void waitForToast(String text) throws InterruptedException {
		// Only the latest toast is compared, so a toast replaced before the check is missed.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}
}
