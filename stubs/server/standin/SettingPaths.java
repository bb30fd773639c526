/*
 * Stand-in for the cloud service's settings paths: FEEDBACK_URL keeps each feedback in memory. The app version
 * path is CloudServer's own.
 *
 * Requests are JSON bodies (FeedbackBean). Fields read:
 *   FEEDBACK_URL   uid, token, note, images (Base64 pictures joined by ","), logType, ...   -> r
 * A refused token answers 402, an empty note 403, more than five pictures 406.
 */
package standin;

import static standin.AccountPaths.str;

import android.gree.api.ResultCode;
import android.gree.corelibrary.util.ApiUrls;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingPaths {
	public static final int MAX_PICTURES = 5;

	private final CloudServer cloud;
	private final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<>());

	private static final Map<CloudServer, SettingPaths> installed = new ConcurrentHashMap<>();

	private SettingPaths(CloudServer cloud) {
		this.cloud = cloud;
	}

	static void install(CloudServer cloud) {
		SettingPaths s = new SettingPaths(cloud);
		installed.put(cloud, s);
		cloud.path(ApiUrls.FEEDBACK_URL, s::feedback);
	}

	/** The settings paths of a started service, for tests that inspect what it kept. */
	public static SettingPaths of(CloudServer cloud) {
		return installed.get(cloud);
	}

	/** The feedback the service has kept, oldest first, each as the app sent it. */
	public List<JsonObject> feedbacks() {
		synchronized (feedbacks) {
			return new ArrayList<>(feedbacks);
		}
	}

	/** The number of pictures in one feedback. */
	public static int pictureCount(JsonObject feedback) {
		String images = str(feedback, "images");
		return images.isEmpty() ? 0 : images.split(",").length;
	}

	private JsonObject feedback(JsonObject r) {
		String uid = cloud.uidOf(str(r, "token"));
		if (uid == null || !uid.equals(str(r, "uid"))) {
			return CloudServer.result(ResultCode.ERR_TOKEN, "token refused");
		}
		if (str(r, "note").isEmpty()) {
			return CloudServer.result(ResultCode.ERR_DATA_CHECK, "empty feedback");
		}
		if (pictureCount(r) > MAX_PICTURES) {
			return CloudServer.result(ResultCode.ILLEGAL_DATA, "more than " + MAX_PICTURES + " pictures");
		}
		feedbacks.add(r);
		System.out.println("[cloud] feedback from " + uid + " (type " + str(r, "logType") + ", " + pictureCount(r) + " pictures): " + str(r, "note"));
		return CloudServer.result(ResultCode.SUCCESS, "ok");
	}
}
