/*
 * Converts epoch-millisecond timestamps to display strings and back, using Calendar and
 * SimpleDateFormat in the device's default time zone. getNewChatTime chooses a relative or
 * absolute label by comparing calendar fields, then delegates to getHourAndMin or getTime for
 * formatting. No mutable state is shared: each method builds its own formatter, and the two static
 * arrays only hold string resource ids.
 */
package android.gree.widget;

import android.content.Context;

import com.source.china.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 此类把时间戳转化成时间
 *
 */
public class TimeUtil {
    /**
     * Sunday first, so Calendar.DAY_OF_WEEK minus one (SUNDAY is 1) gives the index.
     */
    public static int[] dayNames = new int[]{R.string.GR_Sun, R.string.GR_Mon,
            R.string.GR_Tue, R.string.GR_Wed,
            R.string.GR_Thu, R.string.GR_Fri,
            R.string.GR_Sat};
    /**
     * Same names rotated to start on Monday.
     */
    public static int[] secureDayNames = new int[]{R.string.GR_Mon,
            R.string.GR_Tue, R.string.GR_Wed, R.string.GR_Thu,
            R.string.GR_Fri, R.string.GR_Sat, R.string.GR_Sun};

    /**
     * 把时间戳转换为相对当前时间的显示字符串
     *
     * @param context
     * @param timesamp
     * @return
     */
    public static String getNewChatTime(Context context, long timesamp) {
        // Units in milliseconds, matching System.currentTimeMillis and Calendar.
        long second = 1000;
        long minute = 60 * second;
        long hour = 60 * minute;

        long now = System.currentTimeMillis();

        String result = "";

        Calendar lastC = Calendar.getInstance();
        Calendar nowC = Calendar.getInstance();
        nowC.setTimeInMillis(now);
        lastC.setTimeInMillis(timesamp);
        // Year is checked first; any other year, past or future, gets the full yyyy-MM-dd HH:mm
        // form.
        boolean isSameyear = (nowC.get(Calendar.YEAR) == lastC.get(Calendar.YEAR));
        // The do/while(false) runs its body exactly once.
        do {
            if (isSameyear) {
                if (nowC.get(Calendar.MONTH) == lastC.get(Calendar.MONTH)) {
                    // Only the day-of-month difference is used, so a timestamp in a different
                    // month never reaches this switch, even when it was the previous day.
                    switch (nowC.get(Calendar.DAY_OF_MONTH)
                            - lastC.get(Calendar.DAY_OF_MONTH)) {
                        case 0:
                            // Example: 300000 ms ago gives 300000 / 60000 = 5, shown as "5 " plus
                            // the minutes-ago text. A later time on the same day makes this
                            // negative, so it falls under one minute.
                            long betweens = (nowC.getTimeInMillis() - timesamp);
                            if (betweens < minute) {
                                result = context
                                        .getString(R.string.GR_Control_Normal_Just);
                            } else if (betweens < hour) {
                                result = (int) (betweens / minute)
                                        + " "
                                        + context
                                        .getString(R.string.GR_Control_Normal_Minutes_Ago);
                            } else {
                                result = context
                                        .getString(R.string.GR_Control_Normal_Today)
                                        + " " + getHourAndMin(timesamp);
                            }
                            break;
                        case 1:
                            result = context
                                    .getString(R.string.GR_Control_Normal_Yesterday)
                                    + " " + getHourAndMin(timesamp);
                            break;
                        // Two to six days back formats the same as default, giving month-day and
                        // time.
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            result = getTime(timesamp, "MM-dd HH:mm");
                            break;
                        default:
                            result = getTime(timesamp, "MM-dd HH:mm");
                            break;
                    }
                } else {
                    // Same year, different month: month-day and time, no year.
                    result = getTime(timesamp, "MM-dd HH:mm");
                }
            } else {
                result = getTime(timesamp, "yyyy-MM-dd HH:mm");
            }
        } while (false);

        return result;
    }

    /**
     * 获取时分字符串
     *
     * @param timesamp
     * @return HH:mm
     */
    public static String getHourAndMin(long timesamp) {
        SimpleDateFormat sdfHM = new SimpleDateFormat("HH:mm");
        Date date = new Date(timesamp);
        return sdfHM.format(date);
    }

    // 时间日期类型转换，将 时间戳转换为指定格式的时间字符串
    public static String getTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * @param strDate
     * @return Date
     * @Description 指定日期字符串转日期
     */
    public static Date parseDate(String strDate) {
        // The pattern needs seconds, so text without them fails to parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
            // On any parse failure the current time is returned instead of null.
            date = new Date();
        }
        return date;
    }

    /**
     * @return Long
     * @Description 获取当前小时
     */
    public static Long getTimeNowHour() {
        // Gives ten digits (year, month, day, hour), so later hours compare as larger numbers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        String str = sdf.format(new Date());
        return Long.valueOf(str);
    }

}
