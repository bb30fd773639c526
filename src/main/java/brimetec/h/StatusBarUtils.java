/*
 * Sets the status bar colour on Lollipop and later, where Window.setStatusBarColor exists; on
 * older versions it does nothing.
 */
package brimetec.h;

import android.app.Activity;
import android.os.Build;

/**
 * The status bar's colour.
 */
public class StatusBarUtils {
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
