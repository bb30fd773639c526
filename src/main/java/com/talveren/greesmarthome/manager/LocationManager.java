/*
 * Wraps one LocationClient that hands on one fix per startLocation: the registered callback takes
 * the caller's listener, stops the client, which clears the listener, and then passes the
 * location.
 */
package com.talveren.greesmarthome.manager;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Location for the modules, over Baidu location: one request, one fix handed to the caller's listener.
 */
public class LocationManager {
    private LocationClient client;
    private BDLocationListener listener;

    public LocationManager(Context context) {
        client = new LocationClient(context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The listener is read before stopLocation clears it; a fix arriving after stop or
                // before any start finds null and is dropped.
                BDLocationListener current = listener;
                stopLocation();
                if (current != null)
                    current.onReceiveLocation(location);
            }
        });
    }

    public void startLocation(BDLocationListener listener) {
        // A second start before a fix replaces the first listener, which then gets nothing.
        this.listener = listener;
        client.start();
    }

    public void stopLocation() {
        listener = null;
        client.stop();
    }
}
