/*
 * Stand-in for the cloud service (REST paths of android.gree.corelibrary.util.ApiUrls, the server list and the
 * app version): a plain server on loopback over the JDK's com.sun.net.httpserver. It keeps what the app sends in
 * memory and answers from it, with the codes of android.gree.api.ResultCode. The app reaches it only through its
 * settings (the server-list URL), never through an address written in code.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class CloudServer {
	public static final String SERVER_LIST_PATH = "/api/GetServer_v1";

	private final HttpServer server;
	private final Map<String, Function<JsonObject, JsonObject>> paths = new ConcurrentHashMap<>();
	/** The tokens the service has issued, each to its user id. */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** The newest app version the service offers, and whether updating to it is forced. */
	public volatile int appVersionCode = 1;
	public volatile String appVersionName = "1.0";
	public volatile boolean appUpdateForced = false;

	public CloudServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		paths.put(SERVER_LIST_PATH, request -> serverList());
		paths.put("/App/AppLastVersion", request -> appVersion());
		// Each area of the service adds its paths here.
		CameraPaths.install(this);
		AccountPaths.install(this);
		SettingPaths.install(this);
		HomePaths.install(this);
		ScenePaths.install(this);
		HomeManagerPaths.install(this);
		DevicePaths.install(this);
		ControlPaths.install(this);
		DeviceEditPaths.install(this);
	}

	public static CloudServer start(int port) throws IOException {
		CloudServer cloud = new CloudServer(port);
		cloud.server.start();
		return cloud;
	}

	public void stop() {
		server.stop(0);
	}

	/** The host the app joins paths to, as the server list gives it. */
	public String host() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The setting that points the app at this service. */
	public String serverListUrl() {
		return host() + SERVER_LIST_PATH;
	}

	/** Adds or replaces the handler of one path: it takes the request's JSON and gives the answer's. */
	public void path(String path, Function<JsonObject, JsonObject> handler) {
		paths.put(path, handler);
	}

	/** Issues a new token to the user. */
	public String issueToken(String uid) {
		String token = java.util.UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, uid);
		return token;
	}

	/** The user a token was issued to, or null for a token the service never issued or has revoked. */
	public String uidOf(String token) {
		return token == null ? null : tokens.get(token);
	}

	public void revokeTokens(String uid) {
		tokens.values().removeIf(uid::equals);
	}

	public static JsonObject result(int code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("r", code);
		answer.addProperty("msg", message);
		return answer;
	}

	private JsonObject serverList() {
		JsonArray servers = new JsonArray();
		servers.add(server("中国", "China", "cn"));
		servers.add(server("Europe", "Europe", "eu"));
		JsonObject answer = result(200, "ok");
		answer.add("servers", servers);
		return answer;
	}

	private JsonObject server(String name, String enName, String code) {
		JsonObject item = new JsonObject();
		item.addProperty("name", name);
		item.addProperty("enName", enName);
		item.addProperty("code", code);
		item.addProperty("host", host());
		item.addProperty("mallHost", host() + "/mall");
		return item;
	}

	private JsonObject appVersion() {
		JsonObject answer = result(200, "ok");
		answer.addProperty("verCode", appVersionCode);
		answer.addProperty("verName", appVersionName);
		answer.addProperty("force", appUpdateForced);
		answer.addProperty("url", host() + "/download/app.apk");
		return answer;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonObject request = readRequest(exchange);
		Function<JsonObject, JsonObject> handler = paths.get(path);
		JsonObject answer;
		int status = 200;
		if (handler == null) {
			status = 404;
			answer = result(404, "no such path: " + path);
		} else {
			try {
				answer = handler.apply(request);
			} catch (RuntimeException e) {
				answer = result(500, String.valueOf(e.getMessage()));
			}
		}
		System.out.println("[cloud] " + exchange.getRequestMethod() + " " + path + " " + request + " -> " + answer);
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A JSON body, or the query's and form's fields as one object. */
	private static JsonObject readRequest(HttpExchange exchange) throws IOException {
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) {
			return JsonParser.parseString(body).getAsJsonObject();
		}
		JsonObject fields = new JsonObject();
		String query = exchange.getRequestURI().getRawQuery();
		for (String part : (query == null ? body : query + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				fields.addProperty(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
						URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
