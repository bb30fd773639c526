package android.gree.helper;

import android.util.Log;

/**
 * @Description: 日志管理类
 */
public class LogUtil {

    /**
     * 全部输出调试日志
     */
    public static final int VERBOSE = 1;

    /**
     * 输出debug，info，warn，error
     */
    public static final int DEBUG = 2;

    /**
     * 输出info，warn，error
     */
    public static final int INFO = 3;

    /**
     * 输出warn，error
     */
    public static final int WARN = 4;

    /**
     * 输出error
     */
    public static final int ERROR = 5;

    /**
     * 不输出日志
     */
    public static final int NOTHING = 6;

    /**
     * 日志级别设置
     */
    public static int LEVEL = VERBOSE;

    /**
     * 输出VERBOSE日志
     *
     * @param TAG 类名
     * @param MSG 日志内容
     */
    public static void v(String TAG, String MSG) {
        // A message prints when LEVEL is at or below its own level. For example, LEVEL = WARN (4)
        // lets only w and e through, and NOTHING (6) is above ERROR (5), so it silences all.
        if (LogUtil.LEVEL <= LogUtil.VERBOSE) {
            Log.v(TAG, MSG);
        }
    }

    /**
     * 输出Debug日志
     *
     * @param TAG 类名
     * @param MSG 日志内容
     */
    public static void d(String TAG, String MSG) {
        if (LogUtil.LEVEL <= LogUtil.DEBUG) {
            Log.d(TAG, MSG);
        }
    }

    /**
     * 输出Info日志
     *
     * @param TAG 类名
     * @param MSG 日志内容
     */
    public static void i(String TAG, String MSG) {
        if (LogUtil.LEVEL <= LogUtil.INFO) {
            Log.i(TAG, MSG);
        }
    }

    /**
     * 输出Warn日志
     *
     * @param TAG 类名
     * @param MSG 日志内容
     */
    public static void w(String TAG, String MSG) {
        if (LogUtil.LEVEL <= LogUtil.WARN) {
            Log.w(TAG, MSG);
        }
    }

    /**
     * 输出Error日志
     *
     * @param TAG 类名
     * @param MSG 日志内容
     */
    public static void e(String TAG, String MSG) {
        if (LogUtil.LEVEL <= LogUtil.ERROR) {
            Log.e(TAG, MSG);
        }
    }

}
