/*
 * Formats a count of seconds given as text as hours:minutes:seconds.
 */
package brimetec.utils;

/**
 * Seconds as a clock: "3725" becomes "01:02:05".
 */
public class TimeFormatter {
    public static String format(String seconds) {
        long s = Long.parseLong(seconds.trim());
        // Hours do not wrap: 90000 gives 25:00:00.
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
