/*
 * The three public methods each choose a method, body and content type and pass them to send,
 * which runs execute on the shared daemon pool and gives its body, or null, to answer on the main
 * looper. execute sets up one HttpURLConnection in a fixed order: timeouts, extra headers, then
 * the UTF-8 body, then the status check and the read. Any Exception on the way becomes null and so
 * reaches the listener as onFail. The executor is the only shared state.
 */
package android.gree.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP requests over the platform's HttpURLConnection. Each runs on a background thread; its
 * answer reaches the listener on the main thread: onOk with the body for a 2xx status, onFail
 * for anything else (no connection, a timeout, an error status).
 */
public class HttpRequest {
	private static final String TAG = "HttpRequest";
	/**
	 * In milliseconds: 10 s to connect, 20 s per read; running out throws, which send turns into
	 * onFail.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	private static final String UTF_8 = "UTF-8";

	/**
	 * Reuses idle threads and creates new ones when none is free; daemon threads do not keep the
	 * process alive while requests are pending.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpRequest");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void getRequest(String url, OnRequestListener listener) {
		// The null body means execute writes nothing and sets no Content-Type.
		send("GET", url, null, null, null, listener);
	}

	/**
	 * Posts params as a form. headerStr is a JSON object of extra request headers ("" or null for none).
	 */
	public static void postRequest(String url, Map<String, String> params, String headerStr, OnRequestListener listener) {
		// formBody turns, for example, {a=1, b=x y} into "a=1&b=x+y" in the map's iteration order;
		// a null map gives "", which is still sent as an empty POST body.
		send("POST", url, formBody(params), "application/x-www-form-urlencoded; charset=utf-8", headerStr, listener);
	}

	/**
	 * Posts json as the request body.
	 */
	public static void postJsonRequest(String url, String json, OnRequestListener listener) {
		// A null json becomes "", so a POST with Content-Length 0 is still written.
		send("POST", url, json == null ? "" : json, "application/json; charset=utf-8", null, listener);
	}

	private static void send(final String method, final String url, final String body, final String contentType,
							 final String headerStr, final OnRequestListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					// Any Exception, a malformed URL included, leaves result null, so the listener
					// gets onFail.
					result = execute(method, url, body, contentType, headerStr);
				} catch (Exception e) {
					Log.e(TAG, method + " " + url + " failed: " + e);
				}
				answer(listener, result);
			}
		});
	}

	/**
	 * The body of a 2xx answer, or null for any other status.
	 */
	private static String execute(String method, String url, String body, String contentType, String headerStr) throws IOException {
		// openConnection does not connect yet, which is why every property below can still be set.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);
			// Headers go in before the body step, so the body's Content-Type replaces a
			// Content-Type given in headerStr.
			addHeaders(connection, headerStr);
			if (body != null) {
				byte[] bytes = body.getBytes(UTF_8);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				// The length is the encoded byte count, not the character count: "é" counts as 2.
				connection.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			int status = connection.getResponseCode();
			// For example, 204 reads an empty stream and gives "" to onOk, while 404 or 500 gives
			// null.
			if (status < 200 || status >= 300) {
				Log.e(TAG, method + " " + url + " answered " + status);
				return null;
			}
			return read(connection.getInputStream());
		} finally {
			// In finally, so the connection is released even when writing or reading throws.
			connection.disconnect();
		}
	}

	private static void addHeaders(HttpURLConnection connection, String headerStr) {
		// isEmpty is true for both null and "".
		if (TextUtils.isEmpty(headerStr)) {
			return;
		}
		try {
			JSONObject headers = new JSONObject(headerStr);
			Iterator<String> keys = headers.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// optString gives non-string values as text, so {"X-Id":5} sends the header value
				// "5".
				connection.setRequestProperty(key, headers.optString(key));
			}
		} catch (JSONException e) {
			// The constructor throws before any header is set, so the request goes on with none of
			// them.
			Log.e(TAG, "headers are not a JSON object: " + headerStr);
		}
	}

	private static String formBody(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(entry.getKey(), UTF_8)).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), UTF_8));
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The whole body is decoded as UTF-8, whatever charset the response names.
			return out.toString(UTF_8);
		} finally {
			in.close();
		}
	}

	/**
	 * Hands the result to the listener on the main thread; null means failure.
	 */
	private static void answer(final OnRequestListener listener, final String result) {
		// With a null listener the request still runs and its result is dropped.
		if (listener == null) {
			return;
		}
		// Posting to the main looper moves the callback off the pool thread that finished the
		// request.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result == null) {
					listener.onFail();
				} else {
					listener.onOk(result);
				}
			}
		});
	}
}
