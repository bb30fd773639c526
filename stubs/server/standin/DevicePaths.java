/*
 * Stand-in for the cloud's appliance paths: which appliances are online (QueryOnline), the relay of packets to
 * appliances that are not on the LAN (GreeDeviceManager.REMOTE_SEND_URL), and the HTML device panels (plugins):
 * the newest version per model id of the running stand-in appliances, and a small zip package per model id.
 */
package standin;

import android.gree.corelibrary.GreeDeviceManager;
import android.gree.corelibrary.util.ApiUrls;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class DevicePaths {
	static final String PLUGIN_VERSION = "1.0";
	private static HttpServer files;

	private DevicePaths() {
	}

	static void install(CloudServer cloud) {
		cloud.path(ApiUrls.QueryDeviceState, request -> {
			if (cloud.uidOf(text(request, "token")) == null) {
				return CloudServer.result(402, "bad token");
			}
			JsonArray devs = new JsonArray();
			for (JsonElement mac : request.has("macs") ? request.getAsJsonArray("macs") : new JsonArray()) {
				DeviceServer.Appliance appliance = DeviceServer.find(mac.getAsString());
				JsonObject dev = new JsonObject();
				dev.addProperty("mac", mac.getAsString());
				dev.addProperty("online", appliance != null && appliance.powered);
				devs.add(dev);
			}
			JsonObject answer = CloudServer.result(200, "ok");
			answer.add("devs", devs);
			return answer;
		});
		cloud.path(GreeDeviceManager.REMOTE_SEND_URL, request -> {
			if (cloud.uidOf(text(request, "token")) == null) {
				return CloudServer.result(402, "bad token");
			}
			String answer = DeviceServer.relay(text(request, "pack"));
			if (answer == null) {
				return CloudServer.result(413, "device offline");
			}
			JsonObject result = CloudServer.result(200, "ok");
			result.addProperty("pack", answer);
			return result;
		});
		cloud.path(ApiUrls.PLUGINS_UPDATA, request -> {
			JsonArray plugins = new JsonArray();
			for (JsonElement dev : request.has("devs") ? request.getAsJsonArray("devs") : new JsonArray()) {
				String mid = text(dev.getAsJsonObject(), "pluginId");
				if (!servesModel(mid) || Double.parseDouble(text(dev.getAsJsonObject(), "version").isEmpty() ? "0"
						: text(dev.getAsJsonObject(), "version")) >= Double.parseDouble(PLUGIN_VERSION)) {
					continue;
				}
				JsonObject plugin = new JsonObject();
				plugin.addProperty("pluginId", mid);
				plugin.addProperty("version", PLUGIN_VERSION);
				plugin.addProperty("updateUrl", fileHost() + "/plugins/" + mid + ".zip");
				plugins.add(plugin);
			}
			JsonObject answer = CloudServer.result(200, "ok");
			answer.add("plugins", plugins);
			return answer;
		});
	}

	private static boolean servesModel(String mid) {
		for (DeviceServer.Appliance appliance : DeviceServer.all()) {
			if (appliance.mid.equals(mid)) {
				return true;
			}
		}
		return false;
	}

	private static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}

	/** The plugin packages come from a small file server of their own (the cloud's paths answer JSON only). */
	private static synchronized String fileHost() {
		if (files == null) {
			try {
				files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			files.createContext("/plugins/", exchange -> {
				String name = exchange.getRequestURI().getPath().substring("/plugins/".length());
				String mid = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
				byte[] body = servesModel(mid) ? pluginZip(mid) : new byte[0];
				exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			files.start();
		}
		return "http://127.0.0.1:" + files.getAddress().getPort();
	}

	/** A panel package: config.json, index.html (also as control.html), notify.html and the two icons. */
	static byte[] pluginZip(String mid) throws IOException {
		String name = mid;
		for (DeviceServer.Appliance appliance : DeviceServer.all()) {
			if (appliance.mid.equals(mid)) {
				name = appliance.name;
			}
		}
		String config = "{\"mid\":\"" + mid + "\",\"version\":\"" + PLUGIN_VERSION + "\",\"name\":{\"cn\":\"" + name
				+ "\",\"en\":\"" + name + "\"},\"icon\":\"icon.png\",\"icon2\":\"icon2.png\","
				+ "\"headStatus\":[\"Pow\",\"Mod\",\"SetTem\"],"
				+ "\"controlStatus\":[\"Pow\",\"Mod\",\"TemUn\",\"SetTem\",\"TemRec\",\"Air\",\"WdSpd\",\"Tur\",\"Quiet\"]}";
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title>"
				+ "<script src=\"cordova.js\"></script></head><body><h1>" + name + "</h1><p id=\"state\"></p>"
				+ "<button onclick=\"send('{&quot;opt&quot;:[&quot;Pow&quot;],&quot;p&quot;:[1],&quot;t&quot;:&quot;cmd&quot;}')\">On</button>"
				+ "<button onclick=\"send('{&quot;opt&quot;:[&quot;Pow&quot;],&quot;p&quot;:[0],&quot;t&quot;:&quot;cmd&quot;}')\">Off</button>"
				+ "<script>var mac=(location.search.match(/mac=([^&]*)/)||[])[1];"
				+ "function send(data){cordova.exec(function(r){document.getElementById('state').textContent=r;},"
				+ "function(){},'PluginInterface','sendDataToDevice',[mac,data,false]);}</script></body></html>";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			put(zip, "config.json", config.getBytes(StandardCharsets.UTF_8));
			put(zip, "index.html", html.getBytes(StandardCharsets.UTF_8));
			// The control page opens the panel's control.html.
			put(zip, "control.html", html.getBytes(StandardCharsets.UTF_8));
			// The page a device's message opens.
			put(zip, "notify.html", "<html><body><p id=\"notice\"></p></body></html>".getBytes(StandardCharsets.UTF_8));
			put(zip, "icon.png", icon(new Color(0x9e9e9e)));
			put(zip, "icon2.png", icon(new Color(0x1e88e5)));
		}
		return bytes.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** A plain square of one colour (grey: off, blue: on). */
	private static byte[] icon(Color color) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
