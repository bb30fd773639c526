package com.ralbevik.headpage.callback;

import org.apache.cordova.CallbackContext;

/**
 * A page that keeps the panel's open callback, to tell the panel of later events (resume, pause,
 * focus, results of pages it opened).
 */
public interface CallbackHost {
    void setCallback(CallbackContext callback);
}
