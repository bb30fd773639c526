package android.gree.helper;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡工具类
 */
public class SDCardUtil {

    private SDCardUtil() {
    }

    /** True when external storage is mounted and writable. */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage root with a trailing separator, e.g. "/sdcard/". */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
