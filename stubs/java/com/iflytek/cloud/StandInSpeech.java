// Stand-in for the iflytek speech service (com.iflytek.cloud): there is no microphone or cloud here. The stand-in
// "hears" the text of the system property iflytek.standin.heard and answers with it as a dictation result in the
// SDK's JSON ({"text":..., "rc":4}, rc 4 meaning no semantics found); with no such text it reports error 10118
// (no speech heard).
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class StandInSpeech {
    public static final String HEARD_PROPERTY = "iflytek.standin.heard";
    public static final int ERROR_NO_SPEECH = 10118;

    private StandInSpeech() {
    }

    /** The text the stand-in hears, or null when the setting is empty. */
    public static String heardText() {
        String text = System.getProperty(HEARD_PROPERTY);
        return text == null || text.isEmpty() ? null : text;
    }

    /** The SDK's result JSON for the text heard. */
    public static String resultJson(String text) {
        try {
            return new JSONObject().put("text", text).put("rc", 4).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static SpeechError noSpeech() {
        return new SpeechError(ERROR_NO_SPEECH, "no speech heard");
    }

    /** Runs the answer on the main thread after the call that asked for it has returned, as the SDK does. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
