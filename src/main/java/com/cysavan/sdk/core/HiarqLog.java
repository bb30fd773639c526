/*
 * Forwards native log messages to the Android log under a title fixed at construction, with level
 * passed straight through as the priority.
 */
package com.cysavan.sdk.core;

import android.util.Log;

public class HiarqLog {

    private String m_title;

    public HiarqLog(String title) {
        m_title = title;
    }

    // log callback function interface declaration
    public void callback(int level, String msg) {
        Log.println(level, m_title, "msg: " + msg);
    }
}
