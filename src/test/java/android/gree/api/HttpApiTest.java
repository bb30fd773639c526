/*
 * Checks how HttpApi routes and signs home requests. Each test registers a handler with keep on a
 * CloudServer for one ApiUrls path, sends a request through the HttpApi singleton and waits until
 * the shared listener writes answer. The handler records the JSON body per path in received and
 * echoes the macs array, so a test can check both the reply the listener got and the fields,
 * signature and token the request carried. Debug mode is switched off after each test because
 * HttpApi is one shared instance.
 */
package android.gree.api;

import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;

import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.MD5Util;
import android.gree.helper.SpUtil;
import android.gree.request.OnRequestListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talveren.greesmarthome.GreeTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class HttpApiTest {
	private CloudServer cloud;
	/** The JSON body each path received. */
	private final Map<String, JsonObject> received = new ConcurrentHashMap<>();
	/**
	 * Written by the listener on whatever thread HttpApi calls back on; null until a reply or a
	 * failure arrives, which waitUntil polls for.
	 */
	private final String[] answer = new String[1];
	private final OnRequestListener listener = new OnRequestListener() {
		@Override
		public void onOk(String result) {
			answer[0] = result;
		}

		@Override
		public void onFail() {
			answer[0] = "fail";
		}
	};

	@Before
	public void start() throws Exception {
		cloud = startCloud();
	}

	@After
	public void stop() {
		cloud.stop();
		HttpApi.getInstance().setDebug(false);
	}

	/** The service keeps the body of each request to path, and agrees to it. */
	private void keep(CloudServer service, String path) {
		service.path(path, request -> {
			received.put(path, request);
			JsonObject agreed = CloudServer.result(200, "ok");
			// Echoing macs shows in the reply that the list sent reached the server; a request
			// without macs gets an empty array.
			agreed.add("macs", request.has("macs") ? request.getAsJsonArray("macs") : new JsonArray());
			return agreed;
		});
	}

	@Test
	public void unbindGoesToTheRestHostOfTheServerInfoSigned() throws Exception {
		// The host app answers Host_GetRestHost from the server list it loaded.
		keep(cloud, ApiUrls.HOME_UNBINDDEV);

		HttpApi.getInstance().unBindDevHomeDeviceRequest("tk", 5, 3, Arrays.asList("m1"), listener);

		waitUntil(() -> answer[0] != null);
		assertEquals("{\"r\":200,\"msg\":\"ok\",\"macs\":[\"m1\"]}", answer[0]);
		JsonObject body = received.get(ApiUrls.HOME_UNBINDDEV);
		assertEquals(3, body.get("homeId").getAsInt());
		// The expected datVc is the MD5 of a fixed prefix joined by underscores to the token, the
		// two numbers and the mac, in call order.
		assertEquals(MD5Util.MD5("/App/UnbindHomeDev_tk_5_3_m1"), body.get("datVc").getAsString());
		assertEquals("tk", body.getAsJsonObject("api").get("t").getAsString());
	}

	@Test
	public void debugModeUsesTheTestHostOfTheSettings() throws Exception {
		CloudServer test = CloudServer.start(0);
		keep(test, ApiUrls.HOME_SENDHOMEINVITE);
		// The debug host is read from the app settings, so the second server's host is stored
		// under SETTING_DEBUG_REST_HOST before debug mode goes on.
		SpUtil.put(RuntimeEnvironment.getApplication(), HttpApi.SETTING_DEBUG_REST_HOST, test.host());
		HttpApi.getInstance().setDebug(true);

		HttpApi.getInstance().sendHomeInviteRequest("tk", 5, 3, "bob", listener);

		assertEquals(test.host(), HttpApi.getInstance().getRestApiHost());
		waitUntil(() -> answer[0] != null);
		assertEquals("bob", received.get(ApiUrls.HOME_SENDHOMEINVITE).get("user").getAsString());
		// This server belongs to the test, so it is stopped here; the one from startCloud is
		// stopped in stop.
		test.stop();
	}
}
