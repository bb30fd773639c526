package android.gree.helper;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * 定位服务工具类
 */
public class LocationUtil {

    private LocationUtil() {
    }

    /**
     * True on Android 6.0 and later while location is switched off (neither GPS nor network
     * location on): from 6.0 Wi-Fi scan results need location on.
     */
    public static boolean isMandGPSClose(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return true;
        }
        return !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
