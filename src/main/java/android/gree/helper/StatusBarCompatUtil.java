package android.gree.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏染色工具类
 */
public class StatusBarCompatUtil {
    private static final String TAG_STATUS_BAR_VIEW = "status_bar_compat_view";

    private StatusBarCompatUtil() {
    }

    /**
     * Colours the status bar. From Lollipop the window paints it; on KitKat the bar is made
     * translucent and a view of its height and colour is laid under it.
     */
    public static void compat(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decor = (ViewGroup) window.getDecorView();
            View statusBarView = decor.findViewWithTag(TAG_STATUS_BAR_VIEW);
            if (statusBarView == null) {
                statusBarView = new View(activity);
                statusBarView.setTag(TAG_STATUS_BAR_VIEW);
                decor.addView(statusBarView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity), Gravity.TOP));
            }
            statusBarView.setBackgroundColor(statusColor);
            // The screen's own root keeps clear of the bar it now lies under.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            View root = content == null ? null : content.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(true);
            }
        }
    }

    /** The platform's status bar height in pixels, 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
