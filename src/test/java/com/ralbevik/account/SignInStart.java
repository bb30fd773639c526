package com.ralbevik.account;


import android.app.Application;
import android.gree.api.HttpApi;
import android.gree.helper.SpUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PluginClient;

import com.ralbevik.lib.application.GreeAccountApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/**
 * What the sign-in and sign-up tests share: the account component started as the host app starts
 * it, the app pointed at the cloud stand-in, the home and main-screen components that the sign-in
 * screen calls (each keeps the functions called), and waiting for the cloud's answers.
 */
public final class SignInStart {
	/** The functions called on the main-screen ("com.ralbevik.headpage") component. */
	public static final List<String> headpageCalls = new CopyOnWriteArrayList<>();
	private static GreeProtocol headpage;
	private static GreeProtocol home;

	private SignInStart() {
	}

	public static CloudServer startCloud() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PluginClient.getInstance().init(app, "[]");
		new GreeAccountApplication().onCreate(app);
		headpageCalls.clear();
		headpage = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage");
		home = ComponentRegister.getInstance().getComponent("com.ralbevik.home");
		ComponentRegister.getInstance().setComponent("com.ralbevik.headpage", (source, function, params) -> {
			headpageCalls.add(function);
			return null;
		});
		ComponentRegister.getInstance().setComponent("com.ralbevik.home", (source, function, params) -> null);
		CloudServer cloud = CloudServer.start(0);
		SpUtil.put(app, HttpApi.SETTING_REST_HOST, cloud.host());
		GreeAccountApplication.getAccount().clearAccount();
		return cloud;
	}

	/** Stops the stand-in and puts back the components the start replaced. */
	public static void stop(CloudServer cloud) {
		cloud.stop();
		ComponentRegister.getInstance().setComponent("com.ralbevik.headpage", headpage);
		ComponentRegister.getInstance().setComponent("com.ralbevik.home", home);
	}


}
