package android.gree.helper;

import android.content.Context;
import android.os.Build;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;

import java.util.Locale;

/**
 * 手机系统信息工具类
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /** True when the current locale is written right to left (Arabic, Hebrew, ...). */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /** True on phones made by Huawei. */
    public static boolean isHUAWEI() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** True when the context's language is Simplified Chinese for China (zh_CN). */
    @SuppressWarnings("deprecation")
    public static boolean isZn_CN(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }
}
