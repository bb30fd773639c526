/*
 * Vibrates the device through a system Vibrator fetched once and cached, and keeps an on/off
 * setting through SpUtil under VIBRATOR_KEY, so vibrator() buzzes for 50 ms only when that setting
 * is on.
 */
package android.gree.helper;

import android.content.Context;
import android.os.Vibrator;

/*
 * 震动帮助类
 */
public class VibratorHelper {
    private static Vibrator vibrator;
    public static final String key = "VIBRATOR_KEY";
    public static Vibrator getInstance(Context context) {
        // The first Context passed fixes the cached service for every later call, whatever Context
        // those calls pass.
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    public static void vibratorTime(Context context, long time) {
        Vibrator vibrator = getInstance(context);
        vibrator.vibrate(time); // 震动time毫秒
    }

    public static void vibrator(Context context) {
        if (isVibrator(context)) {
            vibratorTime(context, 50);
        }
    }

    public static boolean isVibrator(Context context) {
        // Passes false as the fallback, so vibration stays off until setVibrator(context, true)
        // has been called.
        return (boolean) SpUtil.get(context, key, false);
    }

    public static void setVibrator(Context context, boolean is) {
        SpUtil.put(context, key, is);
    }
}
