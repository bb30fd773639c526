/*
 * Runs HttpRequest against a JDK HttpServer on a free loopback port. /echo answers with the
 * method, query, X-Token header and body joined by spaces, and /broken answers 500 with no body.
 * Answer records which callback ran and whether it ran on the main thread, and await pumps the
 * main looper until a result arrives. The server is started before each test and stopped after it.
 */
package android.gree.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talveren.greesmarthome.GreeTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
	private HttpServer server;
	private String host;

	/** What a request reached: "ok:<body>" or "fail", and whether on the main thread. */
	static class Answer implements OnRequestListener {
		/**
		 * Volatile so await's polling loop sees a write from whichever thread the callback runs
		 * on.
		 */
		volatile String result;
		volatile boolean onMainThread;

		@Override
		public void onOk(String result) {
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
			this.result = "ok:" + result;
		}

		@Override
		public void onFail() {
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
			this.result = "fail";
		}

		/**
		 * Each pass idles the main looper so callbacks posted there run, then sleeps 10 ms; after
		 * 10 s it gives up and returns null.
		 */
		String await() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (result == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return result;
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back when host is built.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/echo", exchange -> {
			byte[] body = readAll(exchange.getRequestBody());
			// A missing query or header is written as "null", so the reply text shows what was
			// absent.
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery()
					+ " " + exchange.getRequestHeaders().getFirst("X-Token") + " " + new String(body, StandardCharsets.UTF_8);
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.createContext("/broken", exchange -> {
			// A length of -1 sends the status with no body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getAnswerReachesOnOkOnTheMainThread() throws Exception {
		Answer answer = new Answer();
		HttpRequest.getRequest(host + "/echo?token=t1", answer);

		// No X-Token was sent and the body is empty, hence "null" and the trailing space.
		assertEquals("ok:GET token=t1 null ", answer.await());
		assertTrue(answer.onMainThread);
	}

	@Test
	public void postSendsFormFieldsAndHeaders() throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("name", "a b&c");
		Answer answer = new Answer();
		// Headers are given as a JSON object, and the form body is URL-encoded, so the space
		// becomes + and & becomes %26.
		HttpRequest.postRequest(host + "/echo", params, "{\"X-Token\":\"tk\"}", answer);

		assertEquals("ok:POST null tk name=a+b%26c", answer.await());
	}

	@Test
	public void refusedConnectionAndErrorStatusReachOnFail() throws Exception {
		int closedPort;
		// Binding and then closing a socket gives a port that nothing listens on.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		Answer refused = new Answer();
		HttpRequest.getRequest("http://127.0.0.1:" + closedPort + "/echo", refused);
		assertEquals("fail", refused.await());
		// A refused connection reaches onFail, also on the main thread.
		assertTrue(refused.onMainThread);

		Answer broken = new Answer();
		// The connection succeeds but the status is 500, which still ends in onFail.
		HttpRequest.postJsonRequest(host + "/broken", "{}", broken);
		assertEquals("fail", broken.await());
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1 at end of stream.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
