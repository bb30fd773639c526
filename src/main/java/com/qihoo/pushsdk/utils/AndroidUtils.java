/*
 * Static helpers for a random number in a range and for checking whether a given service runs.
 */
package com.qihoo.pushsdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Random;

public class AndroidUtils {

    private static final Random RANDOM = new Random();

    /** A random int from min to max, both included. */
    public static int randInt(int min, int max) {
        // nextInt needs a positive bound, so max must not be below min; randInt(3, 5) draws 0 to 2
        // and adds 3, giving 3, 4 or 5.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** Whether the service class runs in the given package. */
    public static boolean isServiceIsRunning(Context context, String serviceName, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        // Without an activity manager or a service list, the answer is false.
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (serviceName.equals(info.service.getClassName()) && info.service.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
