/*
 * Stand-in for the appliances on the LAN: a plain program on loopback UDP (port 7000 unless told otherwise)
 * serving one or more appliances, each with its mac, model id, name, firmware version, key and state. It answers
 * the packets of android.gree.corelibrary.GreeDeviceManager (scan, bind, status, command, lock, bar code, binary
 * frames, Wi-Fi settings, firmware version and update, a Bluetooth mesh gateway's search, add and delete), encrypted as libgree does: AES-128-ECB, PKCS5 padding, Base64, with the appliance's key
 * or the generic key below. The cloud stand-in reaches the appliances that are not on the LAN through answer().
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceServer {
	/** The generic key of bind and scan packets, as libgree's stand-in has it. */
	public static final String GENERIC_KEY = "gr33StandInKey16";
	/** The appliances' port on the LAN. */
	public static final int PORT = 7000;
	/** Every running server, for the cloud's relay. */
	private static final List<DeviceServer> RUNNING = new CopyOnWriteArrayList<>();

	/** One appliance and its state. */
	public static class Appliance {
		public final String mac;
		public final String mid;
		public final String name;
		public final String version;
		public volatile String key = newKey();
		public volatile int lock;
		public volatile String barCode;
		/** False: it does not answer on the LAN (it is elsewhere), only through the cloud. */
		public volatile boolean onLan = true;
		/** False: it answers nothing at all. */
		public volatile boolean powered = true;
		/** Set once it has taken Wi-Fi settings. */
		public volatile String ssid;
		public final Map<String, Object> state = new ConcurrentHashMap<>();
		/** The data of each binary frame it answers, by command byte (0x40 month, 0x41 day, 0x42 hour, 0x34/0x35 faults). */
		public final Map<Integer, byte[]> frames = new ConcurrentHashMap<>();
		/** Status queries answered so far. */
		public volatile int statusQueries;
		/** As a Bluetooth mesh gateway: the sub-devices its radio hears ({mac, DevName}), and its mesh by blehash ({blehash, bleSig, DevName, DevAdr}). */
		public final List<JsonObject> bleNearby = new CopyOnWriteArrayList<>();
		public final Map<Integer, JsonObject> mesh = new ConcurrentHashMap<>();
		/**
		 * Its modules' firmware ({"t":"hid"}): the Wi-Fi module's version and code; the inboard and outboard
		 * boards' (null: it has none). {"t":"upgrade","module","url"} updates a module to the version named by
		 * the url's file ("/firmware/code/V1.3.bin"), reporting its progress in the hid answer meanwhile.
		 */
		public volatile String firmware = "V1.0";
		public volatile String firmwareCode;
		public volatile String inboard, inboardCode, outboard, outboardCode;
		public volatile String upgradingModule;
		public volatile int progress;
		/** Updates it was told to make, as "module url". */
		public final List<String> upgrades = new CopyOnWriteArrayList<>();

		public Appliance(String mac, String mid, String name, String version) {
			this.mac = mac;
			this.mid = mid;
			this.name = name;
			this.version = version;
			this.barCode = "BC" + mac.toUpperCase();
			this.firmwareCode = "3620" + mid;
			state.put("Pow", 0);
			state.put("Mod", 0);
			state.put("TemUn", 0);
			state.put("SetTem", 26);
			state.put("TemRec", 0);
			state.put("Air", 0);
			state.put("WdSpd", 0);
			state.put("Tur", 0);
			state.put("Quiet", 0);
			frames.put(0x40, new byte[24]);
			frames.put(0x41, new byte[62]);
			frames.put(0x42, new byte[48]);
			frames.put(0x34, new byte[40]);
			frames.put(0x35, new byte[40]);
		}

		/** The name of its hotspot while it waits for Wi-Fi settings. */
		public String hotspot() {
			return "GR-" + mac.substring(mac.length() - 4).toUpperCase();
		}

		/** A new key, as after a reset. */
		public void reset() {
			key = newKey();
		}

		private static String newKey() {
			String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
			Random random = new Random();
			StringBuilder key = new StringBuilder();
			for (int i = 0; i < 16; i++) {
				key.append(chars.charAt(random.nextInt(chars.length())));
			}
			return key.toString();
		}
	}

	private final DatagramSocket socket;
	private final Map<String, Appliance> appliances = new LinkedHashMap<>();
	private volatile boolean running = true;

	private DeviceServer(int port, Appliance... list) throws SocketException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		for (Appliance appliance : list) {
			appliances.put(appliance.mac, appliance);
		}
	}

	/** Serves the appliances on loopback UDP port (0: any free port). */
	public static DeviceServer start(int port, Appliance... list) throws SocketException {
		DeviceServer server = new DeviceServer(port, list);
		Thread thread = new Thread(server::serve, "device-standin");
		thread.setDaemon(true);
		thread.start();
		RUNNING.add(server);
		return server;
	}

	/** Two air conditioners, as the start serves them. */
	public static Appliance[] samples() {
		return new Appliance[]{new Appliance("c8f74201a1b2", "10001", "Living room AC", "V1.2.0"),
				new Appliance("c8f74201a1b3", "10002", "Bedroom AC", "V1.1.0")};
	}

	/** Runs the sample appliances on the port given (7000 unless told) until stopped. */
	public static void main(String[] args) throws Exception {
		DeviceServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, samples());
		System.out.println("[device] serving " + server.appliances.keySet() + " on udp 127.0.0.1:" + server.port());
		Thread.currentThread().join();
	}

	public void stop() {
		running = false;
		RUNNING.remove(this);
		socket.close();
	}

	public int port() {
		return socket.getLocalPort();
	}

	public Appliance appliance(String mac) {
		return appliances.get(mac);
	}

	public List<Appliance> appliances() {
		return new ArrayList<>(appliances.values());
	}

	/** The running appliance with this mac, or null. */
	public static Appliance find(String mac) {
		for (DeviceServer server : RUNNING) {
			if (server.appliances.containsKey(mac)) {
				return server.appliances.get(mac);
			}
		}
		return null;
	}

	/** Every running appliance. */
	public static List<Appliance> all() {
		List<Appliance> list = new ArrayList<>();
		for (DeviceServer server : RUNNING) {
			list.addAll(server.appliances.values());
		}
		return list;
	}

	private void serve() {
		byte[] buffer = new byte[16384];
		while (running) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				for (String answer : answers(request, true)) {
					byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
					socket.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
				}
			} catch (IOException | RuntimeException e) {
				if (running) {
					System.out.println("[device] " + e);
				}
			}
		}
	}

	/** The answer of the appliance a packet is for, as the cloud relays it; null when it does not answer. */
	public static String relay(String packet) {
		for (DeviceServer server : RUNNING) {
			List<String> answers = server.answers(packet, false);
			if (!answers.isEmpty()) {
				return answers.get(0);
			}
		}
		return null;
	}

	/** The answers to one packet: one per appliance for a scan, else at most one. */
	List<String> answers(String text, boolean lan) {
		List<String> answers = new ArrayList<>();
		JsonObject request = JsonParser.parseString(text).getAsJsonObject();
		String type = request.get("t").getAsString();
		if ("scan".equals(type) && lan) {
			for (Appliance appliance : appliances.values()) {
				if (appliance.powered && appliance.onLan) {
					answers.add(pack(appliance, device(appliance), true));
				}
			}
		} else if ("wlan".equals(type) && lan) {
			// "ap": sent through that appliance's hotspot, which only it hears. One on the LAN waits for none.
			String ap = request.has("ap") ? request.get("ap").getAsString() : null;
			for (Appliance appliance : appliances.values()) {
				if (appliance.powered && !appliance.onLan && appliance.ssid == null && (ap == null || ap.equals(appliance.hotspot()))) {
					appliance.ssid = request.get("ssid").getAsString();
					// On the router's Wi-Fi now: it answers scans.
					appliance.onLan = true;
					JsonObject ok = new JsonObject();
					ok.addProperty("t", "ok");
					ok.addProperty("r", 200);
					ok.addProperty("mac", appliance.mac);
					answers.add(ok.toString());
					break;
				}
			}
		} else if ("pack".equals(type)) {
			Appliance appliance = appliances.get(request.get("tcid").getAsString());
			if (appliance != null && appliance.powered && (appliance.onLan || !lan)) {
				String answer = answer(appliance, request);
				if (answer != null) {
					answers.add(answer);
				}
			}
		}
		System.out.println("[device] " + text + " -> " + answers);
		return answers;
	}

	private String answer(Appliance appliance, JsonObject packet) {
		boolean generic = packet.get("i").getAsInt() == 1;
		String plain = decrypt(packet.get("pack").getAsString(), generic ? GENERIC_KEY : appliance.key);
		if (plain == null) {
			return null;
		}
		JsonObject request = JsonParser.parseString(plain).getAsJsonObject();
		String type = request.get("t").getAsString();
		JsonObject answer = new JsonObject();
		answer.addProperty("mac", appliance.mac);
		answer.addProperty("r", 200);
		if (generic) {
			if (!"bind".equals(type)) {
				return null;
			}
			answer.addProperty("t", "bindok");
			if (appliance.lock == 1) {
				answer.addProperty("r", 403);
			} else {
				answer.addProperty("key", appliance.key);
			}
			return pack(appliance, answer, true);
		}
		switch (type) {
			case "status":
				appliance.statusQueries++;
				JsonArray values = new JsonArray();
				for (JsonElement col : request.getAsJsonArray("cols")) {
					values.add(JsonParser.parseString(String.valueOf(appliance.state.getOrDefault(col.getAsString(), 0))));
				}
				answer.addProperty("t", "dat");
				answer.add("cols", request.getAsJsonArray("cols"));
				answer.add("dat", values);
				break;
			case "cmd":
				JsonArray opt = request.getAsJsonArray("opt");
				JsonArray p = request.getAsJsonArray("p");
				for (int i = 0; i < opt.size() && i < p.size(); i++) {
					appliance.state.put(opt.get(i).getAsString(), p.get(i).getAsInt());
				}
				answer.addProperty("t", "res");
				answer.add("opt", opt);
				answer.add("p", p);
				answer.add("val", p);
				break;
			case "lock":
				appliance.lock = request.get("lock").getAsInt();
				answer.addProperty("t", "lockok");
				answer.addProperty("lock", appliance.lock);
				break;
			case "barcode":
				answer.addProperty("t", "barcode");
				answer.addProperty("code", appliance.barCode);
				break;
			case "hid":
				answer.addProperty("t", "hid");
				answer.addProperty("hid", appliance.firmware);
				answer.addProperty("code", appliance.firmwareCode);
				if (appliance.inboard != null) {
					answer.addProperty("inHid", appliance.inboard);
					answer.addProperty("inCode", appliance.inboardCode);
					answer.addProperty("oEEPHid", appliance.outboard);
					answer.addProperty("oEEPCode", appliance.outboardCode);
				}
				if (appliance.upgradingModule != null) {
					answer.addProperty("upgrading", 1);
					answer.addProperty("module", appliance.upgradingModule);
					answer.addProperty("progress", appliance.progress);
				}
				break;
			case "upgrade":
				answer.addProperty("t", "upgrade");
				String module = request.has("module") ? request.get("module").getAsString() : "wifi";
				String url = request.has("url") ? request.get("url").getAsString() : "";
				if (appliance.upgradingModule != null || !url.endsWith(".bin")) {
					answer.addProperty("r", 400);
				} else {
					upgrade(appliance, module, url);
				}
				break;
			case "pub":
				JsonObject binary = new JsonObject();
				binary.addProperty("t", "pack");
				binary.addProperty("i", 0);
				binary.addProperty("cid", appliance.mac);
				binary.addProperty("bin", 1);
				binary.addProperty("pack", encrypt(frames(appliance, request.get("dat").getAsString()), appliance.key));
				return binary.toString();
			case "bleSearch":
				answer.addProperty("t", "bleSearch");
				JsonArray heard = new JsonArray();
				if (request.get("scan").getAsInt() == 1) {
					appliance.bleNearby.forEach(heard::add);
				}
				answer.add("list", heard);
				break;
			case "bleAddMesh":
				answer.addProperty("t", "bleAddMesh");
				JsonArray added = new JsonArray();
				for (JsonElement sub : request.getAsJsonArray("subDev")) {
					String subMac = sub.isJsonObject() ? sub.getAsJsonObject().get("mac").getAsString() : sub.getAsString();
					JsonObject node = new JsonObject();
					int hash = appliance.mesh.size() + 1;
					while (appliance.mesh.containsKey(hash)) {
						hash++;
					}
					node.addProperty("blehash", hash);
					node.addProperty("bleSig", String.format("%08x", subMac.hashCode()));
					node.addProperty("DevName", sub.isJsonObject() && sub.getAsJsonObject().has("DevName") ? sub.getAsJsonObject().get("DevName").getAsInt() : 1);
					node.addProperty("DevAdr", subMac);
					appliance.mesh.put(hash, node);
					added.add(node);
				}
				answer.add("list", added);
				break;
			case "bleDelMesh":
				answer.addProperty("t", "bleDelMesh");
				JsonArray hashes = request.getAsJsonArray("macs");
				JsonArray sigs = request.getAsJsonArray("ids");
				for (int i = 0; i < hashes.size(); i++) {
					JsonObject node = appliance.mesh.get(hashes.get(i).getAsInt());
					if (node == null || i >= sigs.size() || !node.get("bleSig").getAsString().equals(sigs.get(i).getAsString())) {
						answer.addProperty("r", 404);
						return pack(appliance, answer, false);
					}
				}
				for (JsonElement hash : hashes) {
					appliance.mesh.remove(hash.getAsInt());
				}
				break;
			default:
				return null;
		}
		return pack(appliance, answer, false);
	}

	/** How long each quarter of an update takes. */
	public static volatile long upgradeStepMillis = 100;

	private static void upgrade(Appliance appliance, String module, String url) {
		appliance.upgrades.add(module + " " + url);
		appliance.upgradingModule = module;
		appliance.progress = 0;
		String version = url.substring(url.lastIndexOf('/') + 1, url.length() - ".bin".length());
		Thread thread = new Thread(() -> {
			try {
				for (int p = 25; p <= 100; p += 25) {
					Thread.sleep(upgradeStepMillis);
					appliance.progress = p;
				}
			} catch (InterruptedException e) {
				return;
			}
			if ("inboard".equals(module)) {
				appliance.inboard = version.replaceFirst("^V", "");
			} else if ("outboard".equals(module)) {
				appliance.outboard = version.replaceFirst("^V", "");
			} else {
				appliance.firmware = version;
			}
			appliance.upgradingModule = null;
		}, "device-upgrade");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The frames answering a binary request "7e7e LL c1 c2 ... CS" (hex): for each asked command byte an entry
	 * "len cmd data cs"; power data (0x40-0x42) each behind its own head 7E 7E, other entries after one head.
	 */
	static byte[] frames(Appliance appliance, String requestHex) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int length = Integer.parseInt(requestHex.substring(4, 6), 16);
		for (int i = 0; i < length; i++) {
			int cmd = Integer.parseInt(requestHex.substring(6 + i * 2, 8 + i * 2), 16);
			byte[] data = appliance.frames.get(cmd);
			if (data == null) {
				continue;
			}
			if (out.size() == 0 || (cmd >= 0x40 && cmd <= 0x42)) {
				out.write(0x7e);
				out.write(0x7e);
			}
			int sum = data.length + cmd;
			out.write(data.length);
			out.write(cmd);
			for (byte b : data) {
				out.write(b);
				sum += b & 0xff;
			}
			out.write(sum & 0xff);
		}
		return out.toByteArray();
	}

	private static JsonObject device(Appliance appliance) {
		JsonObject dev = new JsonObject();
		dev.addProperty("t", "dev");
		dev.addProperty("mac", appliance.mac);
		dev.addProperty("mid", appliance.mid);
		dev.addProperty("name", appliance.name);
		dev.addProperty("ver", appliance.version);
		dev.addProperty("lock", appliance.lock);
		dev.addProperty("brand", "gree");
		dev.addProperty("model", appliance.mid);
		return dev;
	}

	private static String pack(Appliance appliance, JsonObject inner, boolean generic) {
		JsonObject packet = new JsonObject();
		packet.addProperty("t", "pack");
		packet.addProperty("i", generic ? 1 : 0);
		packet.addProperty("cid", appliance.mac);
		packet.addProperty("tcid", "");
		packet.addProperty("pack", encrypt(inner.toString().getBytes(StandardCharsets.UTF_8), generic ? GENERIC_KEY : appliance.key));
		return packet.toString();
	}

	static String encrypt(byte[] plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The plain text, or null when the key does not fit (a wrong key gives bad padding or bad text). */
	static String decrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			String plain = new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
			JsonParser.parseString(plain).getAsJsonObject();
			return plain;
		} catch (Exception e) {
			return null;
		}
	}
}
