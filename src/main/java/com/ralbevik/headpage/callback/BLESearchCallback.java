package com.ralbevik.headpage.callback;

/**
 * The answer of a Bluetooth gateway's search for its sub-devices, as JSON text; onFail when the
 * gateway did not answer.
 */
public interface BLESearchCallback {
    void onResult(String data);

    void onFail();
}
