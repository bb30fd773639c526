/*
 * Stand-in for the cloud service's paths of the main screen: the user's homes, the devices bound to each home
 * (and binding new ones), the user's bound devices, the weather, the scenes of a home and running one, the push
 * registration id, and the mall's order count. It keeps what it is given in memory and answers from it, with the
 * codes of android.gree.api.ResultCode.
 *
 * Requests are JSON bodies with uid and token (the "api" part is not checked); a token the service did not issue
 * to that uid answers 402. Fields read:
 *   HOME_GETHOMES      uid, token                       -> r, homes [{id, name, noteName, owner}] (homes the user owns or is a member of)
 *   HOME_GETHOMEDEV    uid, token, homeId               -> r, devs [{mac, pmac, mid, barCode}]  (403 not the user's home)
 *   HOME_BINDDEV       uid, token, homeId, ssid, devs [{mac, key, mid, vender}] -> r, macs (only the home's owner)
 *   GET_USER_BIND_DEVICE_LIST uid, token               -> r, homes [{homeId, HomeName, noteName, devs}]
 *   WEATHER            uid, token, city (optional)       -> r, city, now {tmp, cond, condCode, hum, qlty}
 *                      (no city: the service's default city)
 *   GET_SCENES         uid, token, homeIds [..]          -> r, homes [{homeId, scenes [{sceneId, sceneName, picName, status, items}]}]
 *   START_SCENE        uid, token, homeId, sceneId, opt (1 run, 0 cancel) -> r (status of the scene set to opt)
 *   SAVE_REG_ID        uid, token, regId                 -> r
 *   mall MALL_ORDER_COUNT (on the mall host "/mall") userName -> count
 */
package standin;

import android.gree.api.ResultCode;
import android.gree.corelibrary.util.ApiUrls;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HomePaths {
	/** The headpage's own paths (com.ralbevik.headpage.api.HttpRequestApi). */
	public static final String WEATHER = "/App/Weather";
	public static final String GET_SCENES = "/App/GetScenes";
	public static final String START_SCENE = "/App/StartScene";
	/** The city the service places a user in who names none. */
	public static final String DEFAULT_CITY = "Zhuhai";

	/** One home of the service. */
	public static class Home {
		public final int id;
		public String name;
		public final long owner;
		/** The members other than the owner, with the note name each gave the home. */
		public final Map<Long, String> members = new ConcurrentHashMap<>();
		public final List<JsonObject> devices = new CopyOnWriteArrayList<>();
		public final List<JsonObject> scenes = new CopyOnWriteArrayList<>();

		Home(int id, String name, long owner) {
			this.id = id;
			this.name = name;
			this.owner = owner;
		}

		boolean hasUser(long uid) {
			return owner == uid || members.containsKey(uid);
		}
	}

	private final CloudServer cloud;
	private final AtomicInteger nextHomeId = new AtomicInteger(1);
	public final Map<Integer, Home> homes = new ConcurrentHashMap<>();
	/** Each user's push registration id. */
	public final Map<Long, String> regIds = new ConcurrentHashMap<>();
	/** The mall's order count by user name. */
	public final Map<String, Integer> mallOrders = new ConcurrentHashMap<>();
	/** The current weather by city, each as NowWeatherBean's fields. */
	public final Map<String, JsonObject> weather = new ConcurrentHashMap<>();

	private static final Map<CloudServer, HomePaths> installed = new ConcurrentHashMap<>();

	private HomePaths(CloudServer cloud) {
		this.cloud = cloud;
		setWeather(DEFAULT_CITY, "26", "Sunny", "100", "60", "Good");
	}

	static void install(CloudServer cloud) {
		HomePaths h = new HomePaths(cloud);
		installed.put(cloud, h);
		cloud.path(ApiUrls.HOME_GETHOMES, h::getHomes);
		cloud.path(ApiUrls.HOME_GETHOMEDEV, h::getHomeDevices);
		cloud.path(ApiUrls.HOME_BINDDEV, h::bindDevices);
		cloud.path(ApiUrls.GET_USER_BIND_DEVICE_LIST, h::userDevices);
		cloud.path(WEATHER, h::weather);
		cloud.path(GET_SCENES, h::getScenes);
		cloud.path(START_SCENE, h::startScene);
		cloud.path(ApiUrls.SAVE_REG_ID, h::saveRegId);
		cloud.path("/mall" + ApiUrls.MALL_ORDER_COUNT, h::orderCount);
	}

	/** The main screen's paths of a started service, for tests that set up or inspect homes. */
	public static HomePaths of(CloudServer cloud) {
		return installed.get(cloud);
	}

	/** Gives the home the service's default scenes, ids 1 to 4 with pictures 1 to 4 and no commands yet. */
	public Home addHome(String name, long owner) {
		Home home = new Home(nextHomeId.getAndIncrement(), name, owner);
		String[] defaults = {"Go home", "Leave home", "Morning", "Night"};
		for (int id = 1; id <= defaults.length; id++) {
			addScene(home, id, defaults[id - 1], 0).addProperty("picName", String.valueOf(id));
		}
		homes.put(home.id, home);
		return home;
	}

	/** Binds a device (pmac "" for a main device) to the home. */
	public JsonObject addDevice(Home home, String mac, String pmac, String mid) {
		JsonObject dev = new JsonObject();
		dev.addProperty("mac", mac);
		dev.addProperty("pmac", pmac);
		dev.addProperty("mid", mid);
		dev.addProperty("barCode", "");
		home.devices.add(dev);
		return dev;
	}

	/** Adds a scene whose items switch the given macs on (state 1) after delaySeconds each. */
	public JsonObject addScene(Home home, int sceneId, String name, int delaySeconds, String... macs) {
		JsonObject scene = new JsonObject();
		scene.addProperty("sceneId", sceneId);
		scene.addProperty("sceneName", name);
		scene.addProperty("picName", "");
		scene.addProperty("status", 0);
		JsonArray items = new JsonArray();
		for (String mac : macs) {
			JsonObject item = new JsonObject();
			item.addProperty("mac", mac);
			item.addProperty("subId", "");
			item.addProperty("state", 1);
			item.addProperty("delayTime", delaySeconds);
			items.add(item);
		}
		scene.add("items", items);
		home.scenes.add(scene);
		return scene;
	}

	public void setWeather(String city, String tmp, String cond, String condCode, String hum, String qlty) {
		JsonObject now = new JsonObject();
		now.addProperty("tmp", tmp);
		now.addProperty("cond", cond);
		now.addProperty("condCode", condCode);
		now.addProperty("hum", hum);
		now.addProperty("qlty", qlty);
		weather.put(city, now);
	}

	/** The user of the request, or -1 when its token was not issued to its uid. */
	private long user(JsonObject r) {
		String uid = cloud.uidOf(AccountPaths.str(r, "token"));
		return uid != null && uid.equals(AccountPaths.str(r, "uid")) ? Long.parseLong(uid) : -1;
	}

	private static JsonObject badToken() {
		return CloudServer.result(ResultCode.ERR_TOKEN, "token invalid");
	}

	private JsonObject getHomes(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		JsonArray list = new JsonArray();
		for (Home home : homes.values()) {
			if (home.hasUser(uid)) {
				JsonObject item = new JsonObject();
				item.addProperty("id", home.id);
				item.addProperty("name", home.name);
				item.addProperty("noteName", home.owner == uid ? "" : home.members.get(uid));
				item.addProperty("owner", home.owner);
				list.add(item);
			}
		}
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.add("homes", list);
		return answer;
	}

	private Home usersHome(JsonObject r, long uid) {
		Home home = homes.get((int) AccountPaths.num(r, "homeId"));
		return home != null && home.hasUser(uid) ? home : null;
	}

	private JsonObject getHomeDevices(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		Home home = usersHome(r, uid);
		if (home == null) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "not your home");
		}
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.add("devs", devices(home));
		return answer;
	}

	private static JsonArray devices(Home home) {
		JsonArray devs = new JsonArray();
		for (JsonObject dev : home.devices) {
			devs.add(dev.deepCopy());
		}
		return devs;
	}

	private JsonObject bindDevices(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		Home home = usersHome(r, uid);
		if (home == null || home.owner != uid) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "only the home's owner binds devices");
		}
		JsonArray macs = new JsonArray();
		JsonElement devs = r.get("devs");
		if (devs != null && devs.isJsonArray()) {
			for (JsonElement e : devs.getAsJsonArray()) {
				JsonObject dev = e.getAsJsonObject();
				String mac = AccountPaths.str(dev, "mac");
				home.devices.removeIf(d -> AccountPaths.str(d, "mac").equals(mac) && AccountPaths.str(d, "pmac").isEmpty());
				JsonObject bound = addDevice(home, mac, "", AccountPaths.str(dev, "mid"));
				bound.addProperty("key", AccountPaths.str(dev, "key"));
				bound.addProperty("ssid", AccountPaths.str(r, "ssid"));
				macs.add(mac);
			}
		}
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.add("macs", macs);
		return answer;
	}

	private JsonObject userDevices(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		JsonArray list = new JsonArray();
		for (Home home : homes.values()) {
			if (home.hasUser(uid)) {
				JsonObject item = new JsonObject();
				item.addProperty("homeId", home.id);
				item.addProperty("HomeName", home.name);
				item.addProperty("noteName", home.owner == uid ? "" : home.members.get(uid));
				item.add("devs", devices(home));
				list.add(item);
			}
		}
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.add("homes", list);
		return answer;
	}

	private JsonObject weather(JsonObject r) {
		String city = AccountPaths.str(r, "city");
		if (city.isEmpty()) {
			city = DEFAULT_CITY;
		}
		JsonObject now = weather.get(city);
		if (now == null) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "no weather for " + city);
		}
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.addProperty("city", city);
		answer.add("now", now.deepCopy());
		return answer;
	}

	private JsonObject getScenes(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		JsonArray list = new JsonArray();
		JsonElement ids = r.get("homeIds");
		if (ids != null && ids.isJsonArray()) {
			for (JsonElement id : ids.getAsJsonArray()) {
				Home home = homes.get(id.getAsInt());
				if (home != null && home.hasUser(uid)) {
					JsonObject item = new JsonObject();
					item.addProperty("homeId", home.id);
					JsonArray scenes = new JsonArray();
					for (JsonObject scene : home.scenes) {
						scenes.add(scene.deepCopy());
					}
					item.add("scenes", scenes);
					list.add(item);
				}
			}
		}
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.add("homes", list);
		return answer;
	}

	private JsonObject startScene(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		Home home = usersHome(r, uid);
		long sceneId = AccountPaths.num(r, "sceneId");
		if (home != null) {
			for (JsonObject scene : home.scenes) {
				if (scene.get("sceneId").getAsLong() == sceneId) {
					scene.addProperty("status", AccountPaths.num(r, "opt"));
					return CloudServer.result(ResultCode.SUCCESS, "ok");
				}
			}
		}
		return CloudServer.result(ResultCode.ERR_DATA_CHECK, "no such scene");
	}

	private JsonObject saveRegId(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		regIds.put(uid, AccountPaths.str(r, "regId"));
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}

	private JsonObject orderCount(JsonObject r) {
		Integer count = mallOrders.get(AccountPaths.str(r, "userName"));
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.addProperty("count", count == null ? 0 : count);
		return answer;
	}
}
