/*
 * Stand-in for the cloud service's paths of a device's settings: renaming and unbinding a home's device (in
 * HomePaths' homes), the newest firmware per firmware code, the timer service (each device's timers and time zone)
 * and linkage rules. It keeps what it is given in memory and answers from it, with the codes of
 * android.gree.api.ResultCode; a token the service did not issue to the request's uid answers 402.
 *
 *   HOME_MODDEV          uid, token, homeId, mac, pmac, name, lock -> r          (403 no such device in the user's home)
 *   HOME_UNBINDDEV       uid, token, homeId, macs [mac]            -> r, macs (the ones removed; only the home's owner)
 *   HOME_UNBIND_SUB_DEV  uid, token, homeId, macs [mac@pmac]       -> r, macs
 *   FIRMWARE_UPDATA_LIST + code (GET)                              -> r, ver, url, des (404 no firmware for the code)
 *   GET_SERVER_TIME_URL  uid, token, mac, tz (minutes east of UTC) -> r, time (the device's time zone is kept)
 *   /App/GetTimer        uid, token, mac                           -> r, timers [{id, hour, minute, pow, enable, week}]
 *   /App/SetTimer        uid, token, mac, timer                    -> r (replaces the timer of that id; 408 an 11th)
 *   /App/DelTimer        uid, token, mac, ids                      -> r
 *   /App/SaveLinkageRule api {t: token}, mac1, opt, p, mac2, cmd   -> r, on (a new rule is on; both macs in the user's homes)
 *   /App/TurnLinkageRule api {t: token}, mac, opt (1 on, 0 off)    -> r     (403 no rule of that mac)
 * Devices (timers) must be bound in one of the user's homes (403 otherwise).
 */
package standin;

import android.gree.api.ResultCode;
import android.gree.corelibrary.util.ApiUrls;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceEditPaths {
	/** The headpage's own paths (com.ralbevik.headpage.api.HttpRequestApi). */
	public static final String GET_TIMER = "/App/GetTimer";
	public static final String SET_TIMER = "/App/SetTimer";
	public static final String DEL_TIMER = "/App/DelTimer";
	public static final String SAVE_RULE = "/App/SaveLinkageRule";
	public static final String TURN_RULE = "/App/TurnLinkageRule";
	public static final int MAX_TIMERS = 10;

	private final CloudServer cloud;
	/** Each device's timers by id. */
	public final Map<String, TreeMap<Integer, JsonObject>> timers = new ConcurrentHashMap<>();
	/** Each device's time zone, minutes east of UTC. */
	public final Map<String, Integer> timeZones = new ConcurrentHashMap<>();
	/** Each user's linkage rules by trigger mac: {mac1, opt, p, mac2, cmd, on}. */
	public final Map<Long, Map<String, JsonObject>> rules = new ConcurrentHashMap<>();

	private static final Map<CloudServer, DeviceEditPaths> installed = new ConcurrentHashMap<>();

	private DeviceEditPaths(CloudServer cloud) {
		this.cloud = cloud;
	}

	static void install(CloudServer cloud) {
		DeviceEditPaths d = new DeviceEditPaths(cloud);
		installed.put(cloud, d);
		cloud.path(ApiUrls.HOME_MODDEV, d::rename);
		cloud.path(ApiUrls.HOME_UNBINDDEV, r -> d.unbind(r, false));
		cloud.path(ApiUrls.HOME_UNBIND_SUB_DEV, r -> d.unbind(r, true));
		cloud.path(ApiUrls.GET_SERVER_TIME_URL, d::timeZone);
		cloud.path(GET_TIMER, d::getTimers);
		cloud.path(SET_TIMER, d::setTimer);
		cloud.path(DEL_TIMER, d::deleteTimers);
		cloud.path(SAVE_RULE, d::saveRule);
		cloud.path(TURN_RULE, d::turnRule);
	}

	/** The device settings' paths of a started service, for tests that set up or inspect them. */
	public static DeviceEditPaths of(CloudServer cloud) {
		return installed.get(cloud);
	}

	/** Publishes the newest firmware of a firmware code: version ("V1.3" or, for a board, "4") and what it brings. */
	public void publishFirmware(String code, String version, String des) {
		cloud.path(ApiUrls.FIRMWARE_UPDATA_LIST + code, r -> {
			JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
			answer.addProperty("ver", version);
			answer.addProperty("url", cloud.host() + "/firmware/" + code + "/" + version + ".bin");
			answer.addProperty("des", des);
			return answer;
		});
	}

	private HomePaths homes() {
		return HomePaths.of(cloud);
	}

	/** The user of the request, or -1 when its token was not issued to its uid. */
	private long user(JsonObject r) {
		String uid = cloud.uidOf(AccountPaths.str(r, "token"));
		return uid != null && uid.equals(AccountPaths.str(r, "uid")) ? Long.parseLong(uid) : -1;
	}

	/** The user of a request signed only by its api part, or -1. */
	private long apiUser(JsonObject r) {
		JsonElement api = r.get("api");
		String uid = api != null && api.isJsonObject() ? cloud.uidOf(AccountPaths.str(api.getAsJsonObject(), "t")) : null;
		return uid == null ? -1 : Long.parseLong(uid);
	}

	private static JsonObject badToken() {
		return CloudServer.result(ResultCode.ERR_TOKEN, "token invalid");
	}

	private JsonObject rename(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		HomePaths.Home home = homes().homes.get((int) AccountPaths.num(r, "homeId"));
		JsonObject dev = home == null || !home.hasUser(uid) ? null
				: device(home, AccountPaths.str(r, "mac"), AccountPaths.str(r, "pmac"));
		if (dev == null) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "no such device in your home");
		}
		dev.addProperty("name", AccountPaths.str(r, "name"));
		dev.addProperty("lock", AccountPaths.num(r, "lock"));
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}

	private static JsonObject device(HomePaths.Home home, String mac, String pmac) {
		for (JsonObject dev : home.devices) {
			if (AccountPaths.str(dev, "mac").equals(mac) && AccountPaths.str(dev, "pmac").equals(pmac)) {
				return dev;
			}
		}
		return null;
	}

	private JsonObject unbind(JsonObject r, boolean sub) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		HomePaths.Home home = homes().homes.get((int) AccountPaths.num(r, "homeId"));
		if (home == null || home.owner != uid) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "only the home's owner removes devices");
		}
		JsonArray removed = new JsonArray();
		JsonElement macs = r.get("macs");
		if (macs != null && macs.isJsonArray()) {
			for (JsonElement e : macs.getAsJsonArray()) {
				String key = e.getAsString();
				int at = key.indexOf('@');
				String mac = sub && at > 0 ? key.substring(0, at) : key;
				String pmac = sub && at > 0 ? key.substring(at + 1) : "";
				JsonObject dev = device(home, mac, pmac);
				if (dev != null) {
					home.devices.remove(dev);
					removed.add(key);
				}
			}
		}
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.add("macs", removed);
		return answer;
	}

	/** Whether the device is bound in one of the user's homes. */
	private boolean usersDevice(long uid, String mac) {
		for (HomePaths.Home home : homes().homes.values()) {
			if (home.hasUser(uid)) {
				for (JsonObject dev : home.devices) {
					if (AccountPaths.str(dev, "mac").equals(mac)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private JsonObject timeZone(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		String mac = AccountPaths.str(r, "mac");
		if (!mac.isEmpty()) {
			if (!usersDevice(uid, mac)) {
				return CloudServer.result(ResultCode.ERR_DATA_CHECK, "not your device");
			}
			timeZones.put(mac, (int) AccountPaths.num(r, "tz"));
		}
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.addProperty("time", System.currentTimeMillis());
		return answer;
	}

	private TreeMap<Integer, JsonObject> timersOf(String mac) {
		return timers.computeIfAbsent(mac, m -> new TreeMap<>());
	}

	private JsonObject getTimers(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		String mac = AccountPaths.str(r, "mac");
		if (!usersDevice(uid, mac)) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "not your device");
		}
		JsonArray list = new JsonArray();
		TreeMap<Integer, JsonObject> kept = timersOf(mac);
		synchronized (kept) {
			for (JsonObject timer : kept.values()) {
				list.add(timer.deepCopy());
			}
		}
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.add("timers", list);
		return answer;
	}

	private JsonObject setTimer(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		String mac = AccountPaths.str(r, "mac");
		JsonElement timer = r.get("timer");
		if (!usersDevice(uid, mac) || timer == null || !timer.isJsonObject()) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "not your device or no timer");
		}
		JsonObject t = timer.getAsJsonObject();
		int id = (int) AccountPaths.num(t, "id");
		int hour = (int) AccountPaths.num(t, "hour");
		int minute = (int) AccountPaths.num(t, "minute");
		if (id < 0 || id >= MAX_TIMERS || hour < 0 || hour > 23 || minute < 0 || minute > 59) {
			return CloudServer.result(ResultCode.ILLEGAL_DATA, "bad timer");
		}
		TreeMap<Integer, JsonObject> kept = timersOf(mac);
		synchronized (kept) {
			if (!kept.containsKey(id) && kept.size() >= MAX_TIMERS) {
				return CloudServer.result(ResultCode.INVALID_OPERATE, "at most " + MAX_TIMERS + " timers");
			}
			kept.put(id, t.deepCopy());
		}
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}

	private JsonObject deleteTimers(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return badToken();
		}
		String mac = AccountPaths.str(r, "mac");
		if (!usersDevice(uid, mac)) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "not your device");
		}
		TreeMap<Integer, JsonObject> kept = timersOf(mac);
		JsonElement ids = r.get("ids");
		if (ids != null && ids.isJsonArray()) {
			synchronized (kept) {
				for (JsonElement id : ids.getAsJsonArray()) {
					kept.remove(id.getAsInt());
				}
			}
		}
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}

	/** The timers kept for a device, in id order. */
	public List<JsonObject> timersOfDevice(String mac) {
		TreeMap<Integer, JsonObject> kept = timersOf(mac);
		synchronized (kept) {
			return new ArrayList<>(kept.values());
		}
	}

	private JsonObject saveRule(JsonObject r) {
		long uid = apiUser(r);
		if (uid < 0) {
			return badToken();
		}
		String mac1 = AccountPaths.str(r, "mac1");
		String mac2 = AccountPaths.str(r, "mac2");
		if (!usersDevice(uid, mac1) || !usersDevice(uid, mac2)) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "the rule's devices are not yours");
		}
		Map<String, JsonObject> own = rules.computeIfAbsent(uid, u -> new ConcurrentHashMap<>());
		JsonObject before = own.get(mac1);
		JsonObject rule = new JsonObject();
		for (String field : new String[]{"mac1", "opt", "p", "mac2", "cmd"}) {
			rule.addProperty(field, AccountPaths.str(r, field));
		}
		rule.addProperty("on", before == null ? 1 : before.get("on").getAsInt());
		own.put(mac1, rule);
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.addProperty("on", rule.get("on").getAsInt());
		return answer;
	}

	private JsonObject turnRule(JsonObject r) {
		long uid = apiUser(r);
		if (uid < 0) {
			return badToken();
		}
		Map<String, JsonObject> own = rules.get(uid);
		JsonObject rule = own == null ? null : own.get(AccountPaths.str(r, "mac"));
		if (rule == null) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "no such rule");
		}
		rule.addProperty("on", AccountPaths.num(r, "opt") == 1 ? 1 : 0);
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}
}
