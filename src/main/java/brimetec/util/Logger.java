package brimetec.util;

import android.util.Log;

/**
 * The camera module's log: level is an android.util.Log priority (7 is ASSERT, so it always shows).
 */
public class Logger {
	private static final String TAG = "brimetec";

	public static void log(int level, String msg) {
		Log.println(level, TAG, String.valueOf(msg));
	}
}
