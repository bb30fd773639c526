// Stand-in for iflytek's RecognizerDialog (com.iflytek.cloud.ui): the dictation dialog. Shown, it says it is
// listening and then hands the text StandInSpeech hears to its listener.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.StandInSpeech;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RecognizerDialog extends Dialog {
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerDialogListener listener;
    private Locale uiLanguage = Locale.getDefault();

    public RecognizerDialog(Context context, InitListener initListener) {
        // The init listener is ignored here, so onInit never comes, unlike iflytek's dialog.
        super(context);
    }

    public boolean setParameter(String key, String value) {
        // Parameters are kept but never read in this stub, while iflytek's dialog uses them.
        parameters.put(key, value);
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void setUILanguage(Locale locale) {
        uiLanguage = locale;
    }

    @Override
    public void show() {
        TextView text = new TextView(getContext());
        text.setPadding(48, 48, 48, 48);
        text.setText(Locale.CHINESE.getLanguage().equals(uiLanguage.getLanguage()) ? "请说话…" : "Listening…");
        setContentView(text);
        super.show();
        StandInSpeech.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String heard = StandInSpeech.heardText();
                if (heard == null) {
                    listener.onError(StandInSpeech.noSpeech());
                } else {
                    listener.onResult(new RecognizerResult(StandInSpeech.resultJson(heard)), true);
                }
            }
        });
    }
}
