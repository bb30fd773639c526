package android.gree.rx.android.schedulers;

import android.gree.rx.android.plugins.RxAndroidPlugins;
import android.os.Looper;

import rx.Scheduler;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Android-specific {@link rx.Scheduler}s.
 */
public final class AndroidSchedulers {

    private static final AtomicReference<AndroidSchedulers> INSTANCE = new AtomicReference<>();

    /**
     * Lock-free lazy init. Racing threads may each build an instance, but compareAndSet publishes
     * only the first, and every caller returns that one.
     */
    private static AndroidSchedulers getInstance() {
        while (true) {
            AndroidSchedulers current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new AndroidSchedulers();
            // On losing the race, this instance is dropped and the loop re-reads the winner.
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    private final Scheduler mainThreadScheduler;

    private AndroidSchedulers() {

        Scheduler original;

        // The hook is read once per cached instance, so a hook changed later only takes effect
        // after reset().
        original = RxAndroidPlugins.getInstance().getSchedulersHook().getMainThreadScheduler();
        if (original != null) {
            mainThreadScheduler = original;
        } else {
            mainThreadScheduler = new HandlerScheduler(Looper.getMainLooper());
        }
    }

    /**
     * A {@link rx.Scheduler} which executes actions on the Android UI thread.
     */

    public static Scheduler mainThread() {
        return getInstance().mainThreadScheduler;
    }

    /**
     * A {@link rx.Scheduler} which executes actions on {@code looper}.
     *
     * @param looper the looper to execute actions on
     */

    public static Scheduler from(Looper looper) {
        if (looper == null) throw new NullPointerException("looper == null");
        // Each call makes a new scheduler; nothing is cached per looper.
        return new HandlerScheduler(looper);
    }

    /**
     * Clears the cached instance so that the next call picks up the scheduler
     * of the current {@link android.gree.rx.android.plugins.RxAndroidSchedulersHook}.
     */
    public static void reset() {
        INSTANCE.set(null);
    }
}
