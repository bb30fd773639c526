package com.ralbevik.irremote.core;

import android.content.Context;

/**
 * Created by the service beside its other helpers; nothing calls on it yet.
 */
public class DataSync {
    public DataSync(Context context) {
    }
}
