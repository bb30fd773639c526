/*
 * Stand-in for the cloud's paths behind the device panels: the words for a panel's field values (TranslateData),
 * the third-party platform requests a panel makes (ThirdPlatform/<api>), and the meaning of a spoken command
 * (VoiceCombination). It keeps what it was sent, in memory.
 */
package standin;

import android.gree.corelibrary.util.ApiUrls;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ControlPaths {
	/** The third-party api the stand-in serves: the user's name for a device, kept by mac. */
	public static final String THIRD_API_NAME = "DeviceNote";
	private static final Map<CloudServer, ControlPaths> STATES = new ConcurrentHashMap<>();

	/** The spoken commands the app sent, as it sent them. */
	public final List<String> voiceTexts = new CopyOnWriteArrayList<>();
	/** The notes of the third-party api, by mac. */
	public final Map<String, String> notes = new ConcurrentHashMap<>();

	private ControlPaths() {
	}

	public static ControlPaths of(CloudServer cloud) {
		return STATES.get(cloud);
	}

	static void install(CloudServer cloud) {
		ControlPaths state = new ControlPaths();
		STATES.put(cloud, state);
		cloud.path(ApiUrls.PLUGIN_TRANSLATE_DATA, request -> {
			if (cloud.uidOf(text(request, "token")) == null) {
				return CloudServer.result(402, "bad token");
			}
			JsonObject words = new JsonObject();
			for (String field : text(request, "opt").split(",")) {
				words.addProperty(field.trim(), WORDS.getOrDefault(field.trim(), field.trim()));
			}
			JsonObject answer = CloudServer.result(200, "ok");
			answer.addProperty("mac", text(request, "mac"));
			answer.add("data", words);
			return answer;
		});
		cloud.path(ApiUrls.THIRD_PLATFORM + THIRD_API_NAME, request -> {
			if (cloud.uidOf(text(request, "token")) == null) {
				return CloudServer.result(402, "bad token");
			}
			String mac = text(request, "mac");
			if (request.has("note")) {
				state.notes.put(mac, text(request, "note"));
			}
			JsonObject answer = CloudServer.result(200, "ok");
			answer.addProperty("mac", mac);
			answer.addProperty("note", state.notes.getOrDefault(mac, ""));
			return answer;
		});
		cloud.path(ApiUrls.VOICE_COMBINATION, request -> {
			String text = text(request, "text");
			state.voiceTexts.add(text);
			String lower = text.toLowerCase(Locale.ENGLISH);
			JsonObject status = new JsonObject();
			status.addProperty("errorType", "success");
			JsonObject semantic = new JsonObject();
			JsonObject result = new JsonObject();
			if (lower.contains(" on")) {
				semantic.addProperty("action", "open");
			} else if (lower.contains(" off")) {
				semantic.addProperty("action", "close");
			} else {
				result.addProperty("hint", "Say \"turn on\" or \"turn off\"");
			}
			JsonObject answer = CloudServer.result(200, "ok");
			answer.add("status", status);
			answer.add("semantic", semantic);
			answer.add("result", result);
			return answer;
		});
	}

	private static final Map<String, String> WORDS = Map.of("Pow", "Power", "Mod", "Mode", "SetTem", "Set temperature",
			"WdSpd", "Fan speed", "Tur", "Turbo", "Quiet", "Quiet", "Air", "Fresh air", "TemUn", "Temperature unit");

	private static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}
}
