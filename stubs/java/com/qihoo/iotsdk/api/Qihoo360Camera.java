/*
 * Stand-in for the Qihoo camera SDK's entry point: the camera service is a device and a server that can't be had
 * here, so this keeps what the app sets and the user signed in (CameraService keeps the cameras).
 */
package com.qihoo.iotsdk.api;

import android.content.Context;

public class Qihoo360Camera {
	static Context context;
	static QihooCallback callback;
	static boolean fileLog, playerLog, serverTest;
	static volatile UserToken userToken;

	public static String getSDKVersion() {
		return "stand-in";
	}

	public static void init(Context context, QihooCallback callback) {
		Qihoo360Camera.context = context;
		Qihoo360Camera.callback = callback;
	}

	public static void setFileLog(boolean on) {
		fileLog = on;
	}

	public static void setPlayerLog(boolean on) {
		playerLog = on;
	}

	public static void setServerTest(boolean on) {
		serverTest = on;
	}

	public static void loginSDK(UserToken token) {
		userToken = token;
	}

	public static void logoutSDK() {
		userToken = null;
	}

	/** The user signed in, or null. */
	public static UserToken getUserToken() {
		return userToken;
	}
}
