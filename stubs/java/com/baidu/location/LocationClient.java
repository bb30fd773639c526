/*
 * Stand-in for Baidu location's client: positioning is a device and a service that can't be had here, so it
 * reports the location a setting gives (shared preferences "baidu_location": "latitude", "longitude", "city"),
 * and no fix (null) while that setting is empty.
 */
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/** Reports one fix to every listener, on the main thread. */
	public void start() {
		started = true;
		SharedPreferences setting = context.getSharedPreferences("baidu_location", Context.MODE_PRIVATE);
		final BDLocation location = setting.contains("latitude") ? new BDLocation(
				Double.parseDouble(setting.getString("latitude", "0")),
				Double.parseDouble(setting.getString("longitude", "0")),
				setting.getString("city", "")) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
