// Stand-in for iflytek's SpeechRecognizer (com.iflytek.cloud): dictation without a dialog; the text heard comes from
// StandInSpeech's setting.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        StandInSpeech.post(new Runnable() {
            @Override
            public void run() {
                String text = StandInSpeech.heardText();
                if (text == null) {
                    listener.onError(StandInSpeech.noSpeech());
                    return;
                }
                // No onVolumeChanged calls come here, unlike the SDK while it records, and
                // setParameter values go unread.
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(StandInSpeech.resultJson(text)), true);
            }
        });
        return 0;
    }
}
