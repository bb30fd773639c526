/*
 * Stand-in for the push service of com.qihoo.pushsdk: a plain server on loopback (JDK only). Its list service
 * answers ConfigDispatcher's "list/get" with the push server's address ("ip:port" lines); its socket speaks the
 * frames PushStackParserImp reads: short version 5, short op; heartbeat (op 0, answered by op 1) ends there;
 * other frames go on with a short property length and "key:value" lines; messages (op 3) then carry an int data
 * length and records (long message id, int app id, int body length, body). Clients bind (op 2, answered by 6),
 * unbind (op 5, answered by 7) and acknowledge messages (op 4 "ids:..."). The app finds it through the setting
 * ConfigDispatcher.SETTING_DISPATCH_URL.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class PushServer {
	private final HttpServer http;
	private final ServerSocket socket;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	/** The register id each bound app id was bound with. */
	public final Map<String, String> bound = new ConcurrentHashMap<>();
	/** The message ids clients have acknowledged. */
	public final List<Long> acked = new CopyOnWriteArrayList<>();
	public final AtomicInteger listRequests = new AtomicInteger();
	public final AtomicInteger connections = new AtomicInteger();
	public final AtomicInteger pings = new AtomicInteger();
	/** The answer of the list service; by default this server's socket. */
	public volatile String listAnswer;
	/** How many of the next list requests fail (HTTP 500). */
	public final AtomicInteger listFailures = new AtomicInteger();
	/** Whether heartbeats are answered. */
	public volatile boolean answerPings = true;
	private final AtomicLong messageIds = new AtomicLong(1000);

	private PushServer(int port) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		socket = new ServerSocket(port, 50, loopback);
		listAnswer = "127.0.0.1:" + socket.getLocalPort();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext("/list/get", this::list);
	}

	/** Starts the socket on the port (0: any free one) and the list service on a free port. */
	public static PushServer start(int port) throws IOException {
		PushServer server = new PushServer(port);
		server.http.start();
		Thread accept = new Thread(server::accept, "PushServer-accept");
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	/** The URL of the list service, the value of the setting ConfigDispatcher reads. */
	public String listUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/list/get";
	}

	public void stop() throws IOException {
		http.stop(0);
		socket.close();
		closeClients();
	}

	/** Drops every connection. */
	public void closeClients() throws IOException {
		for (Socket client : clients) {
			client.close();
		}
		clients.clear();
	}

	private void list(HttpExchange exchange) throws IOException {
		listRequests.incrementAndGet();
		boolean fail = listFailures.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0;
		byte[] body = (fail ? "unavailable" : listAnswer + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				clients.add(client);
				connections.incrementAndGet();
				Thread reader = new Thread(() -> serve(client), "PushServer-client");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			while (true) {
				in.readShort();
				short op = in.readShort();
				if (op == 0) {
					pings.incrementAndGet();
					if (answerPings) {
						write(client, ByteBuffer.allocate(4).putShort((short) 5).putShort((short) 1).array());
					}
					continue;
				}
				byte[] props = new byte[in.readShort()];
				in.readFully(props);
				Map<String, String> p = new ConcurrentHashMap<>();
				for (String line : new String(props, StandardCharsets.UTF_8).split("\n")) {
					int colon = line.indexOf(':');
					if (colon > 0) {
						p.put(line.substring(0, colon), line.substring(colon + 1));
					}
				}
				if (op == 2) {
					bound.put(p.get("id"), p.get("rid"));
					write(client, frame((short) 6, "id:" + p.get("id") + "\nr:0", null));
				} else if (op == 5) {
					bound.remove(p.get("id"));
					write(client, frame((short) 7, "id:" + p.get("id") + "\nr:0", null));
				} else if (op == 4) {
					for (String id : p.getOrDefault("ids", "").split(",")) {
						if (!id.isEmpty()) {
							acked.add(Long.parseLong(id));
						}
					}
				}
			}
		} catch (IOException e) {
			clients.remove(client);
		}
	}

	private static synchronized void write(Socket client, byte[] bytes) throws IOException {
		client.getOutputStream().write(bytes);
		client.getOutputStream().flush();
	}

	/** A message frame (op 3) holding one record per body, to the app id. */
	public byte[] messageFrame(int appId, String... bodies) {
		ByteBuffer data = ByteBuffer.allocate(64 * 1024);
		for (String body : bodies) {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			data.putLong(messageIds.incrementAndGet()).putInt(appId).putInt(bytes.length).put(bytes);
		}
		byte[] records = new byte[data.position()];
		data.flip();
		data.get(records);
		return frame((short) 3, "id:" + appId, records);
	}

	private static byte[] frame(short op, String props, byte[] records) {
		byte[] p = props.getBytes(StandardCharsets.UTF_8);
		ByteBuffer frame = ByteBuffer.allocate(6 + p.length + (records == null ? 0 : 4 + records.length));
		frame.putShort((short) 5).putShort(op).putShort((short) p.length).put(p);
		if (records != null) {
			frame.putInt(records.length).put(records);
		}
		return frame.array();
	}

	/** Writes raw bytes to every connected client, as one write. */
	public void write(byte[] bytes) throws IOException {
		for (Socket client : clients) {
			write(client, bytes);
		}
	}

	/** Sends the bodies as one message to every client bound to the app id; false when none is bound. */
	public boolean send(int appId, String... bodies) throws IOException {
		if (!bound.containsKey(String.valueOf(appId))) {
			return false;
		}
		write(messageFrame(appId, bodies));
		return true;
	}
}
