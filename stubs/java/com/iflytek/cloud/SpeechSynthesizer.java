// Stand-in for iflytek's SpeechSynthesizer (com.iflytek.cloud): speech output. One synthesizer per process, as in the
// SDK; "speaking" logs the text and lasts until stopped or until about 150 ms per character have passed.
package com.iflytek.cloud;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer synthesizer;
    private final Map<String, String> parameters = new HashMap<>();
    private String lastText;
    private long speakingUntil;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        lastText = text;
        speakingUntil = SystemClock.uptimeMillis() + (text == null ? 0 : text.length() * 150L);
        Log.i("SpeechSynthesizer", "speaking: " + text);
        return 0;
    }

    public boolean isSpeaking() {
        return SystemClock.uptimeMillis() < speakingUntil;
    }

    public void stopSpeaking() {
        speakingUntil = 0;
    }

    /** The text spoken last. */
    public String getLastText() {
        return lastText;
    }
}
