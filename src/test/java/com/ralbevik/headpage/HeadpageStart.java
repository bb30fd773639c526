package com.ralbevik.headpage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.gree.api.HttpApi;
import android.gree.corelibrary.CoreLib;
import android.gree.helper.SpUtil;
import android.gree.protocol.PluginClient;
import android.os.Looper;

import com.ralbevik.MyApplication;
import com.ralbevik.account.AccountScreensStart;
import com.ralbevik.home.HomeApplication;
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
				+ "{\"name\":\"com.ralbevik.home\",\"application\":\"" + HomeApplication.class.getName() + "\"},"
				+ "{\"name\":\"com.ralbevik.headpage\",\"application\":\"" + MyApplication.class.getName() + "\"}]");
		CoreLib.getInstance().getPluginsManger().initPluginManage(app);
		GreeAccountApplication.getAccount().logout();
		return cloud;
	}

	public static void signIn(CloudServer cloud, String user, String password) throws Exception {
		AccountScreensStart.signIn(cloud, user, password);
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
