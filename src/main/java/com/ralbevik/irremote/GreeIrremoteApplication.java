/*
 * Application entry that stores the context statically and registers, under this package's name, a
 * protocol handler whose call returns null for every method name and argument.
 */
package com.ralbevik.irremote;

import android.content.Context;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.ProtocolApplication;

public class GreeIrremoteApplication extends ProtocolApplication {
    private static String tag = "GreeIrremoteApplication";
    private static Context context;

    @Override
    public void onCreate(Context mContext) {
        context = mContext;
        GreeProtocol protocol = new GreeProtocol() {
            @Override
            public Object call(String methodName, String jsonString,
                               Object... parcelables) {

                return null;
            }
        };
        // The key must match the package name under which other components look this handler up.
        ComponentRegister.getInstance().setComponent("com.ralbevik.irremote",
                protocol);
    }
}
