/*
 * Stand-in for the Qihoo camera service and its cameras (the cloud behind com.qihoo.iotsdk.api and the device on
 * the other end of a handle): plain memory. Each camera keeps the persons and faces, files, alarm videos and arming
 * periods it is sent and answers commands ("name?key=value&...") from them; its picture is a plain frame source.
 * A camera opens only with the token the service issued for its id.
 */
package com.qihoo.iotsdk.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class CameraService {
	/** Error codes of the stand-in's answers. */
	public static final int OK = 0, ERR_UNKNOWN_COMMAND = 1, ERR_NOT_FOUND = 2, ERR_EXISTS = 3, ERR_BAD_PARAM = 4,
			ERR_FULL = 5, ERR_BAD_HANDLE = 6;
	/** At most this many arming periods per camera. */
	public static final int MAX_ARMING = 6;

	private static final CameraService INSTANCE = new CameraService();

	private final Map<String, Device> devices = new ConcurrentHashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Map<Long, Device> handles = new ConcurrentHashMap<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final AtomicLong nextHandle = new AtomicLong(1);

	public static CameraService get() {
		return INSTANCE;
	}

	/** Forgets every camera, token and upload (a fresh service for each test). */
	public void reset() {
		devices.clear();
		tokens.clear();
		handles.clear();
		uploads.clear();
	}

	/** The camera with this id, created on first use. */
	public Device device(String did) {
		Device d = devices.get(did);
		if (d == null) {
			d = new Device(did);
			Device old = devices.putIfAbsent(did, d);
			if (old != null) {
				d = old;
			}
		}
		return d;
	}

	/** Issues a new token that opens the camera did. */
	public String issueToken(String did) {
		device(did);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(did, token);
		return token;
	}

	/** A handle to the camera, or 0 when the camera's key is not the token issued for it. */
	public long open(Camera camera) {
		if (camera == null || camera.getDid() == null || camera.getKey() == null
				|| !camera.getKey().equals(tokens.get(camera.getDid()))) {
			return 0;
		}
		long handle = nextHandle.getAndIncrement();
		handles.put(handle, device(camera.getDid()));
		return handle;
	}

	public void close(long handle) {
		handles.remove(handle);
	}

	public Device deviceOf(long handle) {
		return handles.get(handle);
	}

	String upload(byte[] data) {
		String key = UUID.randomUUID().toString();
		uploads.put(key, data);
		return key;
	}

	byte[] uploaded(String key) {
		return uploads.remove(key);
	}

	/** What a camera reports by itself. */
	public interface EventListener {
		void onEvent(String event, JSONObject data);
	}

	/** One camera. */
	public static class Device {
		public final String did;
		/** Persons by group, then by name. */
		final Map<String, Map<String, JSONObject>> persons = new LinkedHashMap<>();
		/** Faces (base64 JPEG) of each person, by "group/name". */
		final Map<String, List<String>> faces = new LinkedHashMap<>();
		/** Files (alarm videos first) by name, with their type and content. */
		final Map<String, JSONObject> files = new LinkedHashMap<>();
		final Map<String, byte[]> fileData = new ConcurrentHashMap<>();
		final List<JSONObject> arming = new ArrayList<>();
		/** Faces the camera fetched from the service after submit_file_key, waiting for a registration. */
		final List<String> pendingFaces = new ArrayList<>();
		final List<EventListener> listeners = new CopyOnWriteArrayList<>();
		int width = 640, height = 360;
		boolean living;
		int preferenceMode;
		String preferencePerson = "";
		/** Preference mode as switched on or off at the camera itself; the app only reads it. */
		boolean preferenceSwitch;
		int nextTaskId = 1;
		long frameNumber;

		Device(String did) {
			this.did = did;
		}

		public void addListener(EventListener l) {
			listeners.add(l);
		}

		public void removeListener(EventListener l) {
			listeners.remove(l);
		}

		void emit(String event, JSONObject data) {
			for (EventListener l : listeners) {
				l.onEvent(event, data);
			}
		}

		/** Records an alarm video of a few frames now and tells the listeners; gives its file name. */
		public synchronized String recordAlarm() {
			String name = did + "_alarm_" + System.currentTimeMillis() + "_" + files.size() + ".mp4";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < 3; i++) {
				byte[] f = frameJpeg();
				out.write(f, 0, f.length);
			}
			byte[] data = out.toByteArray();
			JSONObject file = new JSONObject();
			try {
				file.put("name", name).put("type", 1).put("size", data.length).put("time", System.currentTimeMillis());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			files.put(name, file);
			fileData.put(name, data);
			emit("intrusion_alarm", new JSONObject());
			emit("intrusion_alarm_end", new JSONObject());
			return name;
		}

		/** The names of the camera's files, newest last. */
		public synchronized List<String> fileNames() {
			return new ArrayList<>(files.keySet());
		}

		/** The persons of a group. */
		public synchronized List<String> personNames(String group) {
			Map<String, JSONObject> g = persons.get(group);
			return g == null ? new ArrayList<String>() : new ArrayList<>(g.keySet());
		}

		public synchronized JSONObject person(String group, String name) {
			Map<String, JSONObject> g = persons.get(group);
			return g == null ? null : g.get(name);
		}

		public synchronized List<String> facesOf(String group, String name) {
			List<String> f = faces.get(group + "/" + name);
			return f == null ? new ArrayList<String>() : new ArrayList<>(f);
		}

		public synchronized List<JSONObject> armingPeriods() {
			return new ArrayList<>(arming);
		}

		public synchronized int[] resolution() {
			return new int[]{width, height};
		}

		public synchronized boolean isLiving() {
			return living;
		}

		/** The camera's own preference-mode switch, turned at the camera. */
		public synchronized void setPreferenceSwitch(boolean on) {
			preferenceSwitch = on;
		}

		/** The camera's current picture: a plain frame at its resolution that changes with every call. */
		public synchronized Bitmap frame() {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.rgb(40, 60, 90));
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(height / 10f);
			canvas.drawText(did + " #" + (frameNumber++), width / 20f, height / 2f, paint);
			return bitmap;
		}

		public byte[] frameJpeg() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			frame().compress(Bitmap.CompressFormat.JPEG, 80, out);
			return out.toByteArray();
		}

		/** Answers one command "name?key=value&...". */
		public synchronized Head command(String msg) {
			String name = msg;
			Map<String, String> q = new LinkedHashMap<>();
			int at = msg.indexOf('?');
			if (at >= 0) {
				name = msg.substring(0, at);
				for (String pair : msg.substring(at + 1).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
					}
				}
			}
			try {
				return run(name, q);
			} catch (JSONException | RuntimeException e) {
				return new Head(ERR_BAD_PARAM, String.valueOf(e.getMessage()), null);
			}
		}

		private Head run(String name, Map<String, String> q) throws JSONException {
			switch (name) {
				case "get_state": {
					JSONObject s = new JSONObject();
					s.put("width", width).put("height", height).put("living", living)
							.put("preference_mode", preferenceMode).put("preference_person", preferencePerson)
							.put("preference_switch", preferenceSwitch);
					return ok(s.toString());
				}
				case "set_resolution":
					width = Integer.parseInt(q.get("width"));
					height = Integer.parseInt(q.get("height"));
					return ok(null);
				case "start_live":
					living = true;
					return ok(null);
				case "stop_live":
					living = false;
					return ok(null);
				case "list_files": {
					int type = Integer.parseInt(q.get("type"));
					int count = Integer.parseInt(q.get("count"));
					int offset = Integer.parseInt(q.get("offset"));
					JSONArray page = new JSONArray();
					int i = 0;
					for (JSONObject f : files.values()) {
						if (f.getInt("type") != type) {
							continue;
						}
						if (i >= offset && page.length() < count) {
							page.put(f);
						}
						i++;
					}
					return ok(page.toString());
				}
				case "delete_file": {
					String file = q.get("filename");
					if (files.remove(file) == null) {
						emit("delete_file", new JSONObject().put("filename", file).put("ok", false));
						return new Head(ERR_NOT_FOUND, "no such file", null);
					}
					fileData.remove(file);
					emit("delete_file", new JSONObject().put("filename", file).put("ok", true));
					return ok(null);
				}
				case "query_persons": {
					JSONArray list = new JSONArray();
					for (String n : personNames(q.get("group"))) {
						list.put(person(q.get("group"), n));
					}
					return ok(list.toString());
				}
				case "query_person_info": {
					JSONObject p = person(q.get("group"), q.get("person_name"));
					return p == null ? new Head(ERR_NOT_FOUND, "no such person", null) : ok(p.toString());
				}
				case "query_face_info": {
					if (person(q.get("group"), q.get("person_name")) == null) {
						return new Head(ERR_NOT_FOUND, "no such person", null);
					}
					JSONArray list = new JSONArray();
					List<String> f = facesOf(q.get("group"), q.get("person_name"));
					for (int i = 0; i < f.size(); i++) {
						list.put("face_" + i + ".jpg");
					}
					return ok(list.toString());
				}
				case "submit_file_key": {
					byte[] data = CameraService.get().uploaded(q.get("key"));
					if (data == null) {
						return new Head(ERR_NOT_FOUND, "no such upload", null);
					}
					pendingFaces.add(android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP));
					return ok(null);
				}
				case "register_person":
					return register(new JSONObject(q.get("person")), new JSONArray(q.get("faces")));
				case "modify_person": {
					String group = q.get("group");
					String old = q.get("person_name");
					JSONObject fields = new JSONObject(q.get("person"));
					if (person(group, old) == null) {
						return new Head(ERR_NOT_FOUND, "no such person", null);
					}
					String nick = fields.getString("person_name");
					if (!nick.equals(old) && person(group, nick) != null) {
						return new Head(ERR_EXISTS, "name already registered", null);
					}
					persons.get(group).remove(old);
					fields.put("group", group);
					persons.get(group).put(nick, fields);
					List<String> f = faces.remove(group + "/" + old);
					List<String> merged = f == null ? new ArrayList<String>() : f;
					merged.addAll(pendingFaces);
					pendingFaces.clear();
					faces.put(group + "/" + nick, merged);
					return ok(null);
				}
				case "delete_person": {
					Map<String, JSONObject> g = persons.get(q.get("group"));
					if (g == null || g.remove(q.get("person_name")) == null) {
						return new Head(ERR_NOT_FOUND, "no such person", null);
					}
					faces.remove(q.get("group") + "/" + q.get("person_name"));
					if (q.get("person_name").equals(preferencePerson)) {
						preferenceMode = 0;
						preferencePerson = "";
					}
					return ok(null);
				}
				case "set_preference": {
					int mode = Integer.parseInt(q.get("mode"));
					String p = q.get("person") == null ? "" : q.get("person");
					if (mode != 0 && person("home", p) == null) {
						return new Head(ERR_NOT_FOUND, "no such person", null);
					}
					preferenceMode = mode;
					preferencePerson = mode == 0 ? "" : p;
					return ok(null);
				}
				case "list_arming": {
					JSONArray list = new JSONArray();
					for (JSONObject a : arming) {
						list.put(a);
					}
					return ok(list.toString());
				}
				case "add_arming": {
					if (arming.size() >= MAX_ARMING) {
						return new Head(ERR_FULL, "at most " + MAX_ARMING + " periods", null);
					}
					JSONObject a = new JSONObject(q.get("period"));
					a.put("task_id", String.valueOf(nextTaskId++));
					arming.add(a);
					return ok(a.toString());
				}
				case "update_arming": {
					JSONObject a = new JSONObject(q.get("period"));
					for (int i = 0; i < arming.size(); i++) {
						if (arming.get(i).getString("task_id").equals(a.optString("task_id"))) {
							arming.set(i, a);
							return ok(a.toString());
						}
					}
					return new Head(ERR_NOT_FOUND, "no such period", null);
				}
				case "delete_arming": {
					for (int i = 0; i < arming.size(); i++) {
						if (arming.get(i).getString("task_id").equals(q.get("task_id"))) {
							arming.remove(i);
							return ok(null);
						}
					}
					return new Head(ERR_NOT_FOUND, "no such period", null);
				}
				default:
					return new Head(ERR_UNKNOWN_COMMAND, "unknown command " + name, null);
			}
		}

		/**
		 * Keeps the person with the faces sent (and those fetched by key); answers the name of a person of the group
		 * who already has one of these faces, or "".
		 */
		private Head register(JSONObject p, JSONArray sent) throws JSONException {
			String group = p.getString("group");
			String nick = p.getString("person_name");
			if (person(group, nick) != null) {
				return new Head(ERR_EXISTS, "name already registered", null);
			}
			List<String> newFaces = new ArrayList<>(pendingFaces);
			pendingFaces.clear();
			for (int i = 0; i < sent.length(); i++) {
				if (!sent.isNull(i)) {
					newFaces.add(sent.getString(i));
				}
			}
			String same = "";
			for (Map.Entry<String, List<String>> e : faces.entrySet()) {
				if (!e.getKey().startsWith(group + "/")) {
					continue;
				}
				for (String f : newFaces) {
					if (e.getValue().contains(f)) {
						same = e.getKey().substring(group.length() + 1);
					}
				}
			}
			Map<String, JSONObject> g = persons.get(group);
			if (g == null) {
				g = new LinkedHashMap<>();
				persons.put(group, g);
			}
			g.put(nick, p);
			faces.put(group + "/" + nick, newFaces);
			return ok(new JSONObject().put("same_person", same).toString());
		}

		/** The bytes of a file, or of a face "face_<i>.jpg" given as JSON {group, person_name, file_name}. */
		public synchronized byte[] download(String name) {
			byte[] data = fileData.get(name);
			if (data != null) {
				return data;
			}
			try {
				String json = name.startsWith("face_") ? name.substring("face_".length()) : name;
				JSONObject f = new JSONObject(json);
				List<String> list = facesOf(f.getString("group"), f.getString("person_name"));
				String file = f.getString("file_name");
				int i = Integer.parseInt(file.substring("face_".length(), file.indexOf('.')));
				return i < list.size() ? android.util.Base64.decode(list.get(i), android.util.Base64.NO_WRAP) : null;
			} catch (JSONException | RuntimeException e) {
				return null;
			}
		}

		private static Head ok(String data) {
			return new Head(OK, "", data);
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
