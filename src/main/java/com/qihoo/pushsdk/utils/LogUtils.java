/*
 * Thin forwarders to android.util.Log; only the error methods pass the message through
 * String.valueOf, so a null message there is logged as the text null.
 */
package com.qihoo.pushsdk.utils;

import android.util.Log;

/**
 * The push client's log, tagged with the caller's TAG.
 */
public class LogUtils {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
