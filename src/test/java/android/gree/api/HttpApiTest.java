package android.gree.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.gree.helper.MD5Util;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.PluginClient;
import android.gree.request.OnRequestListener;
import android.os.Looper;
import android.gree.helper.SpUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.talveren.greesmarthome.GreeTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class HttpApiTest {
	private HttpServer server;
	private String host;
	/** The JSON body each path received. */
	private final Map<String, JsonObject> received = new ConcurrentHashMap<>();

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			received.put(exchange.getRequestURI().getPath(),
					JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject());
			byte[] bytes = "{\"r\":200,\"macs\":[\"m1\"]}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort();
		PluginClient.getInstance().init(RuntimeEnvironment.getApplication(), "[]");
	}

	@After
	public void stop() {
		server.stop(0);
		HttpApi.getInstance().setDebug(false);
		ComponentRegister.getInstance().setComponent("com.talveren.greesmarthome", null);
	}

	@Test
	public void unbindGoesToTheRestHostOfTheServerInfoSigned() throws Exception {
		// The host app answers Host_GetRestHost from the server info it loaded.
		ComponentRegister.getInstance().setComponent("com.talveren.greesmarthome",
				(source, funcType, args) -> "Host_GetRestHost".equals(funcType) ? host + "/" : null);
		String[] answer = new String[1];

		HttpApi.getInstance().unBindDevHomeDeviceRequest("tk", 5, 3, Arrays.asList("m1"), listener(answer));

		assertEquals("{\"r\":200,\"macs\":[\"m1\"]}", await(answer));
		JsonObject body = received.get("/App/UnbindHomeDev");
		assertNotNull(body);
		assertEquals(3, body.get("homeId").getAsInt());
		assertEquals(MD5Util.MD5("/App/UnbindHomeDev_tk_5_3_m1"), body.get("datVc").getAsString());
		assertEquals("tk", body.getAsJsonObject("api").get("t").getAsString());
	}

	@Test
	public void debugModeUsesTheTestHostOfTheSettings() throws Exception {
		SpUtil.put(RuntimeEnvironment.getApplication(), HttpApi.SETTING_DEBUG_REST_HOST, host);
		HttpApi.getInstance().setDebug(true);
		String[] answer = new String[1];

		HttpApi.getInstance().sendHomeInviteRequest("tk", 5, 3, "bob", listener(answer));

		assertEquals(host, HttpApi.getInstance().getRestApiHost());
		assertNotNull(await(answer));
		assertEquals("bob", received.get("/App/SendHomeInvite").get("user").getAsString());
	}

	private static OnRequestListener listener(final String[] answer) {
		return new OnRequestListener() {
			@Override
			public void onOk(String result) {
				answer[0] = result;
			}

			@Override
			public void onFail() {
				answer[0] = "fail";
			}
		};
	}

	private static String await(String[] answer) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (answer[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return answer[0];
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
