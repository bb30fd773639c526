/*
 * Stand-in for the cloud service's scene paths that the scene module adds to the main screen's (HomePaths keeps the
 * homes, their devices and their scenes; GET_SCENES and START_SCENE are answered there). Requests are JSON bodies
 * with uid and token (the "api" part is not checked); a token the service did not issue to that uid answers 402.
 *   SAVE_SCENE     uid, token, homeId, sceneId (0 new), sceneName, picName, sceneItems [{mac, cmdjson, dat, remark, delayTime}]
 *                  -> r, msg, scene [{homeId, sceneId, sceneName}]  (only the home's owner; every mac a device of the home;
 *                  a name and at least one item; new scenes get ids after the default scenes 1 to 4)
 *   DELETE_SCENES  uid, token, homeId, scenes [{sceneId, sceneItemsMac}] -> r, msg  (only the home's owner; the default
 *                  scenes 1 to 4 stay: a request naming one is refused whole)
 * The scene's items are kept as GET_SCENES answers them: {mac, subId, state, delayTime} with the command fields beside.
 */
package standin;

import android.gree.api.ResultCode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ScenePaths {
	/** The scene module's paths (com.ralbevik.scene.service.SceneServiceImpl). */
	static final String SAVE_SCENE = "/App/SaveScene";
	static final String DELETE_SCENES = "/App/DeleteScenes";

	private final CloudServer cloud;

	private ScenePaths(CloudServer cloud) {
		this.cloud = cloud;
	}

	static void install(CloudServer cloud) {
		ScenePaths s = new ScenePaths(cloud);
		cloud.path(SAVE_SCENE, s::save);
		cloud.path(DELETE_SCENES, s::delete);
	}

	/** The home of the request when its user owns it, else null. */
	private HomePaths.Home ownedHome(JsonObject r, long uid) {
		HomePaths.Home home = HomePaths.of(cloud).homes.get((int) AccountPaths.num(r, "homeId"));
		return home != null && home.owner == uid ? home : null;
	}

	private long user(JsonObject r) {
		String uid = cloud.uidOf(AccountPaths.str(r, "token"));
		return uid != null && uid.equals(AccountPaths.str(r, "uid")) ? Long.parseLong(uid) : -1;
	}

	private static JsonObject find(HomePaths.Home home, long sceneId) {
		for (JsonObject scene : home.scenes) {
			if (scene.get("sceneId").getAsLong() == sceneId) {
				return scene;
			}
		}
		return null;
	}

	private static boolean hasDevice(HomePaths.Home home, String mac) {
		for (JsonObject dev : home.devices) {
			if (AccountPaths.str(dev, "mac").equals(mac)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject save(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return CloudServer.result(ResultCode.ERR_TOKEN, "token invalid");
		}
		HomePaths.Home home = ownedHome(r, uid);
		if (home == null) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "only the home's owner keeps its scenes");
		}
		String name = AccountPaths.str(r, "sceneName").trim();
		JsonElement given = r.get("sceneItems");
		if (name.isEmpty() || given == null || !given.isJsonArray() || given.getAsJsonArray().size() == 0) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "a scene needs a name and a command");
		}
		JsonArray items = new JsonArray();
		for (JsonElement e : given.getAsJsonArray()) {
			JsonObject cmd = e.getAsJsonObject();
			String mac = AccountPaths.str(cmd, "mac");
			if (!hasDevice(home, mac)) {
				return CloudServer.result(ResultCode.ERR_DATA_CHECK, "device " + mac + " is not in the home");
			}
			JsonObject item = new JsonObject();
			item.addProperty("mac", mac);
			item.addProperty("subId", "");
			item.addProperty("state", 1);
			item.addProperty("delayTime", AccountPaths.num(cmd, "delayTime"));
			item.addProperty("cmdjson", AccountPaths.str(cmd, "cmdjson"));
			item.addProperty("dat", AccountPaths.str(cmd, "dat"));
			item.addProperty("remark", AccountPaths.str(cmd, "remark"));
			items.add(item);
		}
		long sceneId = AccountPaths.num(r, "sceneId");
		JsonObject scene;
		if (sceneId == 0) {
			sceneId = 4;
			for (JsonObject kept : home.scenes) {
				sceneId = Math.max(sceneId, kept.get("sceneId").getAsLong());
			}
			sceneId++;
			scene = new JsonObject();
			scene.addProperty("sceneId", sceneId);
			scene.addProperty("status", 0);
			home.scenes.add(scene);
		} else {
			scene = find(home, sceneId);
			if (scene == null) {
				return CloudServer.result(ResultCode.ERR_DATA_CHECK, "no such scene");
			}
		}
		scene.addProperty("sceneName", name);
		scene.addProperty("picName", AccountPaths.str(r, "picName"));
		scene.add("items", items);
		JsonObject saved = new JsonObject();
		saved.addProperty("homeId", home.id);
		saved.addProperty("sceneId", sceneId);
		saved.addProperty("sceneName", name);
		JsonArray list = new JsonArray();
		list.add(saved);
		JsonObject answer = CloudServer.result(ResultCode.SUCCESS, "ok");
		answer.add("scene", list);
		return answer;
	}

	private JsonObject delete(JsonObject r) {
		long uid = user(r);
		if (uid < 0) {
			return CloudServer.result(ResultCode.ERR_TOKEN, "token invalid");
		}
		HomePaths.Home home = ownedHome(r, uid);
		if (home == null) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "only the home's owner deletes its scenes");
		}
		JsonElement scenes = r.get("scenes");
		if (scenes == null || !scenes.isJsonArray()) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "no scenes named");
		}
		for (JsonElement e : scenes.getAsJsonArray()) {
			long sceneId = AccountPaths.num(e.getAsJsonObject(), "sceneId");
			if (sceneId >= 1 && sceneId <= 4) {
				return CloudServer.result(ResultCode.ERR_DATA_CHECK, "default scenes stay");
			}
		}
		for (JsonElement e : scenes.getAsJsonArray()) {
			JsonObject scene = find(home, AccountPaths.num(e.getAsJsonObject(), "sceneId"));
			if (scene != null) {
				home.scenes.remove(scene);
			}
		}
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}
}
