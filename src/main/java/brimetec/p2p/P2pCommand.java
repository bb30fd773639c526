/*
 * Wraps one camera's command channel. The constructor opens the channel and registers an event
 * listener. Each command method builds a query-style message with URL-encoded values and hands it
 * to send, which runs the blocking CameraCmdApi.setMsg on a single worker thread, so commands
 * reach the camera one at a time in call order. Answers are posted to the main thread, where an
 * Answer subclass parses the JSON in head.data and calls the current P2pCallback; events the
 * camera sends unprompted go the same way through the listener. The snapshot and record methods
 * use the optional player on the same worker. After release, send returns without queuing
 * anything.
 */
package brimetec.p2p;

import com.qihoo.iotsdk.api.Camera;
import com.qihoo.iotsdk.api.CameraCmdApi;
import com.qihoo.iotsdk.api.CameraPlayer;
import com.qihoo.iotsdk.api.CameraService;
import com.qihoo.iotsdk.api.Head;
import com.qihoo.iotsdk.api.PlayerCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import brimetec.listener.MainThreadHandler;
import brimetec.p2p.entity.AirConditionState;
import brimetec.p2p.entity.FaceInfo;
import brimetec.p2p.entity.FileInfo;
import brimetec.p2p.entity.Person;
import brimetec.util.Logger;

/**
 * The commands the screens send to the camera. Each command goes over the camera's command
 * channel on a worker thread of its own; the answer, and what the camera reports by itself
 * (alarms, deleted files), reach the P2pCallback on the main thread.
 */
public class P2pCommand {
    private final Camera camera;
    private final CameraPlayer player;
    private final long handle;
    /**
     * A single thread queues commands in call order, so setMsg calls never overlap, and the close
     * in release runs only after every command already submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Volatile because setCallback may run on any thread while answers read the field on the main
     * thread. It starts as an instance that overrides nothing, so answers that arrive before
     * setCallback hit P2pCallback's own method bodies instead of a null reference.
     */
    private volatile P2pCallback callback = new P2pCallback() {
    };
    /**
     * Each event is re-posted to the main thread, so these callbacks run where command answers
     * run. Event names not listed fall through the switch and are ignored.
     */
    private final CameraService.EventListener events = new CameraService.EventListener() {
        @Override
        public void onEvent(final String event, final JSONObject data) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    switch (event) {
                        case "intrusion_alarm":
                            callback.onIntrusionAlarm();
                            break;
                        case "intrusion_alarm_end":
                            callback.onIntrusionAlarmEnd();
                            break;
                        case "delete_file":
                            // A missing "ok" key reads as false, and a missing filename as "". The
                            // message is empty on success and "no such file" otherwise.
                            boolean ok = data.optBoolean("ok");
                            callback.onDeleteResult(ok, data.optString("filename"), ok ? "" : "no such file");
                            break;
                    }
                }
            });
        }
    };

    public P2pCommand(Camera camera) {
        this(camera, null);
    }

    /**
     * Opens the camera; with a player callback the command also has a player for the live
     * picture.
     */
    public P2pCommand(Camera camera, PlayerCallback playerCallback) {
        this.camera = camera;
        // The player is built only when a player callback is given. Without one, takeSnapshot,
        // startRecord and stopRecord return at once and report nothing.
        this.player = playerCallback == null ? null : new CameraPlayer(camera, playerCallback);
        // The channel opens synchronously on the caller's thread. Every command and release use
        // this handle.
        this.handle = CameraCmdApi.open(camera);
        CameraService.Device device = CameraService.get().deviceOf(handle);
        // When the service has no device for the handle, only a log line records it. Commands
        // still go to setMsg with this handle, but no events are delivered.
        if (device != null) {
            device.addListener(events);
        } else {
            Logger.log(7, "camera not opened: " + camera);
        }
    }

    public void setCallback(P2pCallback callback) {
        this.callback = callback;
    }

    public CameraPlayer getPlayer() {
        return player;
    }

    public Camera getCamera() {
        return camera;
    }

    /** The camera's command channel, for CameraCmdApi. */
    public long getHandle() {
        return handle;
    }

    /**
     * The snapshot is queued behind any pending commands, and no result is reported to the
     * callback.
     */
    public void takeSnapshot(final String dir) {
        if (player == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                player.takeSnapshot(dir);
            }
        });
    }

    public void startRecord(final String dir) {
        if (player == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                player.startRecord(dir);
            }
        });
    }

    public void stopRecord() {
        if (player == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                player.stopRecord();
            }
        });
    }

    public void startLive() {
        // Sent with no Answer, so the camera's reply is only logged, and only when errno is
        // non-zero.
        send("start_live", null);
    }

    public void stopLive() {
        send("stop_live", null);
    }

    /** Sets the stream's size, then reports the camera's new state. */
    public void setResolution(int width, int height) {
        // On success, queryState is queued from the main thread, so the new state arrives after a
        // second round trip. A failure is only logged, through Answer.failed.
        send("set_resolution?width=" + width + "&height=" + height, new Answer() {
            @Override
            void ok(Head head) {
                queryState();
            }
        });
    }

    /** Reports the camera's state through onAirConditionState and onStateReceived. */
    public void queryState() {
        send("get_state", new Answer() {
            @Override
            void ok(Head head) throws JSONException {
                // head.data must be a JSON object with all seven keys. A missing or mistyped key
                // makes getInt, getBoolean or getString throw JSONException, which send turns into
                // onError; then neither state callback fires.
                JSONObject s = new JSONObject(head.data);
                AirConditionState state = new AirConditionState();
                state.setResolution(s.getInt("width"), s.getInt("height"));
                state.setVideoLiving(s.getBoolean("living"));
                state.setPreference_mode(s.getInt("preference_mode"));
                state.setPreference_person(s.getString("preference_person"));
                state.setPreference_switch(s.getBoolean("preference_switch"));
                // Both callbacks receive the same instance.
                callback.onAirConditionState(state);
                callback.onStateReceived(state);
            }
        });
    }

    /** Reports the persons of the group through onPersonList and onPersonsReceived. */
    public void queryPersons(String group) {
        // A null group is sent as an empty value, because enc maps null to "".
        send("query_persons?group=" + enc(group), new Answer() {
            @Override
            void ok(Head head) throws JSONException {
                JSONArray array = new JSONArray(head.data);
                List<Person> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // toPerson uses the opt getters, so a missing field becomes 0 or "". Only an
                    // array entry that is not an object throws.
                    list.add(toPerson(array.getJSONObject(i)));
                }
                callback.onPersonList(list);
                callback.onPersonsReceived(list);
            }

            @Override
            void failed(Head head) {
                // A failure carries an empty detail string, while queryPersonInfo passes the
                // person's name.
                callback.onCommandError("query_persons", "");
            }
        });
    }

    public void queryPersonInfo(final String group, final String personName) {
        send("query_person_info?group=" + enc(group) + "&person_name=" + enc(personName), new Answer() {
            @Override
            void ok(Head head) throws JSONException {
                // 0 stands in the code slot on success. A failure goes to onCommandError instead
                // of this callback.
                callback.onQueryPersonInfo(toPerson(new JSONObject(head.data)), 0);
            }

            @Override
            void failed(Head head) {
                callback.onCommandError("query_person_info", personName);
            }
        });
    }

    public void queryFaceInfo(final String group, final String personName) {
        send("query_face_info?group=" + enc(group) + "&person_name=" + enc(personName), new Answer() {
            @Override
            void ok(Head head) throws JSONException {
                JSONArray array = new JSONArray(head.data);
                List<FaceInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each array entry is a face file name. The FaceInfo takes the group and
                    // person that were asked for, not values from the answer.
                    list.add(new FaceInfo(personName, group, array.getString(i)));
                }
                callback.onQueryFaceInfo(list, 0);
            }

            @Override
            void failed(Head head) {
                // A failure still calls onQueryFaceInfo, with an empty list and the camera's
                // errno. A caller tells it from an empty success only by that code.
                callback.onQueryFaceInfo(new ArrayList<FaceInfo>(), head.errno);
            }
        });
    }

    public void deletePerson(String group, final String personName) {
        send("delete_person?group=" + enc(group) + "&person_name=" + enc(personName), new Answer() {
            // Overriding done instead of ok and failed makes the callback fire for every answer,
            // with errno 0 on success.
            @Override
            void done(Head head) {
                callback.onDeleteResult(personName, head.errno, head.errmsg);
            }
        });
    }

    /** Mode 0 turns the preference off; mode 1 makes the named person's settings win. */
    public void setPreference(int mode, String personName) {
        send("set_preference?mode=" + mode + "&person=" + enc(personName), new Answer() {
            @Override
            void done(Head head) {
                callback.onSetResult("preference", head.errno, head.errmsg);
            }
        });
    }

    /** Asks for count files of the type from offset on; they come through onFileList. */
    public void requestFiles(int count, int offset, int type) {
        // For example, requestFiles(20, 40, 1) sends "list_files?type=1&count=20&offset=40". A
        // failure is only logged, and onFileList is not called.
        send("list_files?type=" + type + "&count=" + count + "&offset=" + offset, new Answer() {
            @Override
            void ok(Head head) throws JSONException {
                JSONArray array = new JSONArray(head.data);
                List<FileInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject f = array.getJSONObject(i);
                    list.add(new FileInfo(f.getString("name"), f.getLong("size"), f.getLong("time")));
                }
                callback.onFileList(list);
            }
        });
    }

    /**
     * Registers a person with the faces given (base64 JPEGs; null slots are skipped) and those
     * the camera fetched by key: onRegisterStart, then onRegisterResult with the name of an
     * already registered person who has the same face, or "".
     */
    public void registerPerson(final String nickName, int age, int gender, final String group, int smartMode,
                               int mode, int groupSize, String[] base64Files, int priority, int character,
                               int coolTemp, int heatTemp) {
        // Both JSON values are built before anything is queued. If building fails,
        // IllegalArgumentException reaches the caller, nothing is sent and onRegisterStart does
        // not fire.
        final JSONObject person;
        final JSONArray faces = new JSONArray();
        try {
            person = fields(nickName, group, age, gender, smartMode, mode, priority, character, coolTemp, heatTemp);
            // The loop stops at whichever comes first, groupSize or the array's length. For
            // example, groupSize 3 with five files gives three entries. A null array or groupSize
            // 0 gives an empty list. A null slot is written as JSON null, so each slot keeps its
            // position.
            for (int i = 0; i < groupSize && base64Files != null && i < base64Files.length; i++) {
                faces.put(base64Files[i] == null ? JSONObject.NULL : base64Files[i]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // This is posted before the command is queued. The result is posted only after setMsg
        // returns, so onRegisterStart reaches the main thread first.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onRegisterStart(group, 0, "", nickName);
            }
        });
        // The person JSON and the face array travel URL-encoded in a single message. The base64
        // characters '+', '/' and '=' are percent-encoded, which makes the message longer.
        send("register_person?person=" + enc(person.toString()) + "&faces=" + enc(faces.toString()), new Answer() {
            @Override
            void done(Head head) throws JSONException {
                // head.data is parsed only when errno is 0, and a missing same_person key gives
                // "". If head.data is not JSON on success, the answer goes to onError and
                // onRegisterResult does not fire.
                String same = head.errno == 0 ? new JSONObject(head.data).optString("same_person") : "";
                callback.onRegisterResult(group, head.errno, head.errmsg, same);
            }
        });
    }

    public void modifyPerson(String personName, String group, String nickName, int age, int gender, int smartMode,
                             int mode, int priority, int character, int coolTemp, int heatTemp) {
        JSONObject person;
        try {
            // In the new JSON, person_name is nickName. The query's person_name is personName, the
            // person being looked up.
            person = fields(nickName, group, age, gender, smartMode, mode, priority, character, coolTemp, heatTemp);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send("modify_person?group=" + enc(group) + "&person_name=" + enc(personName) + "&person="
                + enc(person.toString()), new Answer() {
            @Override
            void done(Head head) {
                callback.onModifyResult(head.errno, head.errmsg);
            }
        });
    }

    /**
     * Settles a registration whose face matched another person's: the person named is removed
     * from the group and the other one stays.
     */
    public void handleDuplicate(final String group, String personName) {
        // This sends the same message as deletePerson but reports through onCommandResult, keyed
        // by group.
        send("delete_person?group=" + enc(group) + "&person_name=" + enc(personName), new Answer() {
            @Override
            void done(Head head) {
                callback.onCommandResult(group, head.errno, head.errmsg);
            }
        });
    }

    /** Tells the camera to fetch an uploaded face by its key; answers onUploadFileResult. */
    public void submitFileKey(String key) {
        send("submit_file_key?key=" + enc(key), new Answer() {
            @Override
            void done(Head head) {
                callback.onUploadFileResult(head.errno, head.errmsg);
            }
        });
    }

    /** Stops listening to the camera and closes its channel. */
    public void release() {
        // Removing the listener first stops new events from reaching the callback. Events and
        // answers already posted to the main thread are still delivered.
        CameraService.Device device = CameraService.get().deviceOf(handle);
        if (device != null) {
            device.removeListener(events);
        }
        // The close is queued behind pending commands, so those commands finish first. shutdown
        // lets queued tasks run but takes no new ones, and send checks isShutdown before queuing.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                CameraCmdApi.close(handle);
            }
        });
        worker.shutdown();
    }

    private JSONObject fields(String nickName, String group, int age, int gender, int smartMode, int mode,
                              int priority, int character, int coolTemp, int heatTemp) throws JSONException {
        // toPerson reads these same keys back. smart_mode goes into windMode and mode goes into
        // windSpeed.
        return new JSONObject().put("person_name", nickName).put("group", group).put("age", age)
                .put("gender", gender).put("smart_mode", smartMode).put("mode", mode).put("priority", priority)
                .put("character", character).put("cool_temp", coolTemp).put("heat_temp", heatTemp);
    }

    private static Person toPerson(JSONObject o) {
        Person p = new Person(o.optString("person_name"), o.optString("group"));
        p.setAge(o.optInt("age"));
        p.setGender(o.optInt("gender"));
        p.setWindMode(o.optInt("smart_mode"));
        p.setWindSpeed(o.optInt("mode"));
        p.setPriority(o.optInt("priority"));
        p.setCharacter(o.optInt("character"));
        p.setCoolTemp(o.optInt("cool_temp"));
        p.setHeatTemp(o.optInt("heat_temp"));
        return p;
    }

    private static String enc(String s) {
        try {
            // null becomes "", so the parameter is present but empty. Every Java platform supports
            // UTF-8, so the catch is never reached.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What to do with a command's answer, on the main thread. */
    private abstract static class Answer {
        /**
         * Zero errno goes to ok and anything else to failed. Subclasses that override done get
         * every answer themselves.
         */
        void done(Head head) throws JSONException {
            if (head.errno == 0) {
                ok(head);
            } else {
                failed(head);
            }
        }

        /**
         * By default a successful answer is ignored.
         */
        void ok(Head head) throws JSONException {
        }

        void failed(Head head) {
            Logger.log(7, "camera command failed: " + head);
        }
    }

    /**
     * A null answer makes the command fire-and-forget: setMsg still runs and failures are still
     * logged.
     */
    private void send(final String msg, final Answer answer) {
        if (worker.isShutdown()) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Head head = CameraCmdApi.setMsg(handle, msg, true);
                // This logging happens on the worker thread, whether or not an Answer is given.
                if (head.errno != 0) {
                    Logger.log(7, msg + " -> " + head);
                }
                if (answer == null) {
                    return;
                }
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A JSONException from parsing becomes onError, with errno as text.
                            // Any other exception thrown while parsing is not caught here.
                            answer.done(head);
                        } catch (JSONException e) {
                            callback.onError(String.valueOf(head.errno), e.getMessage());
                        }
                    }
                });
            }
        });
    }
}
