package brimetec.h;

import android.gree.helper.DeviceUtils;

/**
 * Which way the screens slide in.
 */
public class AnimationUtils2 {
    /** True for right-to-left languages, where screens come in from the left. */
    public static boolean isLeftInAnim() {
        return DeviceUtils.isRtl();
    }
}
