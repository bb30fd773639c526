// Stand-in for iflytek's TextUnderstander (com.iflytek.cloud): semantic understanding of a text. The stand-in finds no
// semantics and answers with the text and rc 4.
package com.iflytek.cloud;

import android.content.Context;

public class TextUnderstander {
    private TextUnderstander() {
    }

    public static TextUnderstander createTextUnderstander(Context context, InitListener listener) {
        return new TextUnderstander();
    }

    public int understandText(final String text, final TextUnderstanderListener listener) {
        StandInSpeech.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new UnderstanderResult(StandInSpeech.resultJson(text)));
            }
        });
        return 0;
    }
}
