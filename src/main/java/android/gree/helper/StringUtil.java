package android.gree.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 字符串工具类
 */
public class StringUtil {
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private StringUtil() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** The date in local time as "yyyy-MM-dd HH:mm:ss". */
    public static String date2String(Date date) {
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }

    /**
     * Reads utcTime in UTC with utcPattern and writes it in the phone's time zone with
     * localPattern. Text that does not match utcPattern is returned unchanged.
     */
    public static String utc2Local(String utcTime, String utcPattern, String localPattern) {
        if (isEmpty(utcTime)) {
            return utcTime;
        }
        SimpleDateFormat utcFormat = new SimpleDateFormat(utcPattern);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = utcFormat.parse(utcTime);
            SimpleDateFormat localFormat = new SimpleDateFormat(localPattern);
            localFormat.setTimeZone(TimeZone.getDefault());
            return localFormat.format(date);
        } catch (ParseException e) {
            return utcTime;
        }
    }
}
