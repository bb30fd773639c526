// Stand-in for iflytek's UnderstanderResult (com.iflytek.cloud): a text-understanding result as JSON text.
package com.iflytek.cloud;

public class UnderstanderResult {
    private final String resultString;

    public UnderstanderResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
