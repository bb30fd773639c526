package android.gree.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences 工具类: values are stored under their own type and read back as the type
 * of the default passed to {@link #get}.
 */
public class SpUtil {
    private static final String FILE_NAME = "gree_share_data";
    private static final String KEY_IS_DEBUG = "is_debug";
    /** Keys of the new-message flags start with this, e.g. "new_msg_home". */
    private static final String NEW_MSG_PREFIX = "new_msg_";

    private SpUtil() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long as that type; any other value is stored as
     * its toString().
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Reads the value as the type of defaultObject, which is returned when the key is absent. A
     * null default reads a String.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /** True while any new-message flag ("new_msg_...") is set to true. */
    public static boolean hasNewMsg(Context context) {
        for (Map.Entry<String, ?> entry : sp(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(NEW_MSG_PREFIX) && Boolean.TRUE.equals(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the app talks to the test servers; false until set. */
    public static boolean getIsDebug(Context context) {
        return sp(context).getBoolean(KEY_IS_DEBUG, false);
    }

    public static void setIsDebug(Context context, boolean isDebug) {
        sp(context).edit().putBoolean(KEY_IS_DEBUG, isDebug).apply();
    }
}
