package brimetec.listener;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main thread, for work that must reach the screens from other threads.
 */
public class MainThreadHandler {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static Handler get() {
        return getHandler();
    }
}
