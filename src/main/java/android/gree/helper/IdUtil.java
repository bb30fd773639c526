package android.gree.helper;

import android.os.Build;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 手机标识工具类
 */
public class IdUtil {

    private IdUtil() {
    }

    /**
     * An id of this phone made from its build properties (board, brand, device, hardware,
     * maker, model, product): the same on every call and after a reinstall, and needing no
     * permission.
     */
    public static String getPhoneId() {
        String build = Build.BOARD + "/" + Build.BRAND + "/" + Build.DEVICE + "/" + Build.HARDWARE
                + "/" + Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(build.getBytes(Charset.forName("UTF-8"))).toString();
    }
}
