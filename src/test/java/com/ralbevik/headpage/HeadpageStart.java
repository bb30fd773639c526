package com.ralbevik.headpage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.gree.api.HttpApi;
import android.gree.corelibrary.CoreLib;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.SpUtil;
import android.gree.protocol.PluginClient;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralbevik.MyApplication;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;

import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/**
 * What the headpage tests share: the components started as PluginClient starts them, the app
 * pointed at the cloud stand-in, a user signed in through the cloud's sign-in answer.
 */
public final class HeadpageStart {

	private HeadpageStart() {
	}

	public static CloudServer startCloud() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CloudServer cloud = CloudServer.start(0);
		SpUtil.put(app, HttpApi.SETTING_REST_HOST, cloud.host());
		SpUtil.put(app, HttpApi.SETTING_MALL_HOST, cloud.host() + "/mall");
		PluginClient.getInstance().init(app, "[{\"name\":\"com.ralbevik.account\",\"application\":\"" + GreeAccountApplication.class.getName() + "\"},"
				+ "{\"name\":\"com.ralbevik.headpage\",\"application\":\"" + MyApplication.class.getName() + "\"}]");
		CoreLib.getInstance().getPluginsManger().initPluginManage(app);
		GreeAccountApplication.getAccount().logout();
		return cloud;
	}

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
}
