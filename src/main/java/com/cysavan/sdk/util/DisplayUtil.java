package com.cysavan.sdk.util;

import android.content.Context;

/**
 * Sizes of the AR control panels in pixels.
 */
public class DisplayUtil {

    /**
     * Height the wind speed list opens to: about 6.775 rows of 48 dp, as LeftControlView sizes it.
     */
    private static final int EXPAND_HEIGHT_DP = 326;

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getExpandHeight(Context context) {
        return dpToPx(context, EXPAND_HEIGHT_DP);
    }

    /**
     * Range of the expand animation; it runs over the same height as the list opens.
     */
    public static int getAnimationRange(Context context) {
        return getExpandHeight(context);
    }
}
