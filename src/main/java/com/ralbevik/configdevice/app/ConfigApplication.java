/*
 * Saves the application context in a static field and registers a protocol handler under the key
 * "com.ralbevik.configdevice". When the handler gets the "ConfigOK" action, it wraps its first two
 * arguments in an Events.Config and posts that on the RxBus. It returns null for every action, and
 * getAppContext returns null until onCreate has run.
 */
package com.ralbevik.configdevice.app;

import android.content.Context;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.ProtocolApplication;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;

public class ConfigApplication extends ProtocolApplication {

    private static Context appContext;

    @Override
    public void onCreate(Context context) {
        appContext = context;

        GreeProtocol protocol = new GreeProtocol() {
            @Override
            public Object call(String componentName, String action, Object... args) {
                if ("ConfigOK".equals(action)){
                    // Needs at least two args, a String then a Boolean; otherwise the cast or
                    // index throws.
                    Events.Config config = new Events.Config((String) args[0],(Boolean)args[1]);
                    RxBus.getInstance().post(config);
                }
                return null;
            }
        };
        ComponentRegister.getInstance().setComponent("com.ralbevik.configdevice", protocol);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
