package com.cysavan.sdk.log;

import android.util.Log;

/**
 * Debug log of the AR SDK, under one tag.
 */
public class SdkLogger {

    private static final String TAG = "HiarSdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
