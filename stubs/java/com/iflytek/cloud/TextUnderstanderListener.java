// Stand-in for iflytek's TextUnderstanderListener (com.iflytek.cloud): the callbacks of a text understanding.
package com.iflytek.cloud;

public interface TextUnderstanderListener {
    void onResult(UnderstanderResult result);

    void onError(SpeechError error);
}
