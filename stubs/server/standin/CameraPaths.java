/*
 * Stand-in for the cloud's camera sign-in paths (brimetec.login.LoginManager): the user's login parameters on the
 * camera service (account, user id, push key), and a camera's token, which the camera service
 * (com.qihoo.iotsdk.api.CameraService) issues for the camera id and later checks when the camera is opened.
 */
package standin;

import com.google.gson.JsonObject;
import com.qihoo.iotsdk.api.CameraService;

import brimetec.login.LoginManager;

public final class CameraPaths {
	private CameraPaths() {
	}

	static void install(CloudServer cloud) {
		cloud.path(LoginManager.LOGIN_PATH, request -> {
			String uid = cloud.uidOf(text(request, "token"));
			if (uid == null) {
				return CloudServer.result(402, "bad token");
			}
			JsonObject data = new JsonObject();
			data.addProperty("eid", "gree_" + uid);
			data.addProperty("usid", "usid_" + uid);
			data.addProperty("push_id", "push_" + uid);
			data.addProperty("push_key", Integer.toHexString(("key" + uid).hashCode()));
			JsonObject answer = CloudServer.result(200, "ok");
			answer.add("data", data);
			return answer;
		});
		cloud.path(LoginManager.TOKEN_PATH, request -> {
			if (cloud.uidOf(text(request, "token")) == null) {
				return CloudServer.result(402, "bad token");
			}
			String did = text(request, "did");
			if (did.isEmpty()) {
				return CloudServer.result(403, "no camera id");
			}
			JsonObject data = new JsonObject();
			data.addProperty("did", did);
			data.addProperty("token", CameraService.get().issueToken(did));
			JsonObject answer = CloudServer.result(200, "ok");
			answer.add("data", data);
			return answer;
		});
	}

	private static String text(JsonObject request, String name) {
		return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
	}
}
