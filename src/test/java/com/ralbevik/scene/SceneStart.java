package com.ralbevik.scene;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.gree.Interface.OnDeviceStateQueryListener;
import android.gree.api.HttpApi;
import android.gree.bean.HomeBean;
import android.gree.bean.HomeListBean;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.SpUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.PluginClient;
import android.gree.protocol.beans.DeviceBean;
import android.gree.protocol.beans.UserAccountBean;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AccountPaths;
import standin.CloudServer;
import standin.HomePaths;

/**
 * What the scene tests share: the scene component started as the host app starts it, the app
 * pointed at the cloud stand-in with a signed-in user, and small components in place of the ones
 * the scene module calls (account, homes, main screen devices, host navigation), which answer
 * from the stand-in's state and keep what they are sent.
 */
public final class SceneStart {
	/** Each call to the stand-in components: its function, then its parameters. */
	public static final List<List<Object>> calls = new CopyOnWriteArrayList<>();
	public static CloudServer cloud;
	public static HomePaths homes;
	public static long uid;
	private static String token;
	public static boolean signedIn;

	private SceneStart() {
	}

	public static void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PluginClient.getInstance().init(app, "[]");
		calls.clear();
		cloud = CloudServer.start(0);
		SpUtil.put(app, HttpApi.SETTING_REST_HOST, cloud.host());
		homes = HomePaths.of(cloud);
		uid = AccountPaths.of(cloud).addAccount("ann", "13800000001", "", "secret1").uid;
		token = cloud.issueToken(String.valueOf(uid));
		signedIn = true;
		// The last accepted click stays from the test before, on that test's clock.
		ReflectionHelpers.setStaticField(ClickEmojiLengthUtil.class, "lastClickTime", 0L);
		register();
		new MyApplication().onCreate(app);
	}

	public static void stop() {
		cloud.stop();
	}

	/** The functions called on the stand-in components, in order. */
	public static List<String> functions() {
		List<String> list = new ArrayList<>();
		for (List<Object> call : calls) {
			list.add((String) call.get(0));
		}
		return list;
	}

	public static List<Object> lastCall(String function) {
		List<Object> found = null;
		for (List<Object> call : calls) {
			if (call.get(0).equals(function)) {
				found = call;
			}
		}
		return found;
	}

	private static List<Object> keep(String function, Object... params) {
		List<Object> call = new ArrayList<>();
		call.add(function);
		call.addAll(Arrays.asList(params));
		calls.add(call);
		return call;
	}

	private static List<HomeBean> homesOfUser() {
		List<HomeBean> list = new ArrayList<>();
		for (HomePaths.Home home : homes.homes.values()) {
			if (home.owner == uid || home.members.containsKey(uid)) {
				HomeBean bean = new HomeBean();
				bean.setId(home.id);
				bean.setName(home.name);
				bean.setOwner(home.owner);
				list.add(bean);
			}
		}
		return list;
	}

	/** The home's devices as the main screen's device lookup gives them. */
	private static ConcurrentHashMap<String, DeviceBean> devices(int homeId) {
		ConcurrentHashMap<String, DeviceBean> map = new ConcurrentHashMap<>();
		HomePaths.Home home = homes.homes.get(homeId);
		if (home != null) {
			for (JsonObject dev : home.devices) {
				DeviceBean bean = new DeviceBean();
				bean.setMac(dev.get("mac").getAsString());
				bean.setMid(dev.get("mid").getAsString());
				bean.setDeviceName("Device " + bean.getMac());
				bean.setMainMac(bean.getMac());
				bean.setPrivateKey("key-" + bean.getMac());
				bean.setStatusJsonParameter("Pow");
				bean.setFullStatusJsonParameter("[\"Pow\"]");
				map.put(bean.getMac(), bean);
			}
		}
		return map;
	}

	private static void register() {
		ComponentRegister reg = ComponentRegister.getInstance();
		reg.setComponent("com.ralbevik.account", (source, function, params) -> {
			UserAccountBean bean = new UserAccountBean();
			bean.setUserId(signedIn ? uid : 0);
			bean.setUserToken(signedIn ? token : "");
			return bean;
		});
		reg.setComponent("com.ralbevik.home", (source, function, params) -> {
			List<HomeBean> list = homesOfUser();
			switch (function) {
				case "home_get_home_list":
					HomeListBean bean = new HomeListBean();
					bean.setHome(list);
					return bean;
				case "home_get_current_home":
					return list.isEmpty() ? null : list.get(0);
				default:
					return null;
			}
		});
		reg.setComponent("com.ralbevik.headpage", (source, function, params) -> {
			keep(function, params);
			switch (function) {
				case "getHomeDeviceListById":
					return devices((int) params[0]);
				case "Device_getHomeDeviceId":
					return devices((int) params[0]).get((String) params[1]);
				case "queryDeviceIsHasPlugin":
					return true;
				case "queryDeviceDetailedStates":
					((OnDeviceStateQueryListener) params[3]).onOk("{\"Pow\":0}");
					return null;
				case "GetCmdIndex":
					return -1;
				case "Device_GetDevicePrefixStr":
					return "";
				case "EncryptData":
				case "DecryptData":
					return params[0] + "|" + params[1];
				default:
					return null;
			}
		});
		reg.setComponent("com.ralbevik.headpage.main.HeadFragment", (source, function, params) -> {
			keep(function, params);
			return null;
		});
		reg.setComponent("com.talveren.greesmarthome", (source, function, params) -> {
			keep(function, params);
			return null;
		});
	}



	/**
	 * Lets a click that ClickEmojiLengthUtil.isNotFastClick guards pass again: its clock is
	 * Robolectric's, which only moves when the looper is moved on.
	 */
	public static void pauseBetweenClicks() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(520));
	}
}
