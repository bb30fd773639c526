package android.gree.rx.android.plugins;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * Hook that allows overriding behavior of schedulers provided by RxAndroid.
 * <p>
 * You can extend this class and only override methods related to the behavior you wish to override.
 */
public class RxAndroidSchedulersHook {
    /**
     * Shared instance with every default behavior: no scheduler override and actions passed
     * through unchanged.
     */
    private static final RxAndroidSchedulersHook DEFAULT_INSTANCE = new RxAndroidSchedulersHook();

    /**
     * Helper accessor to {@code DEFAULT_INSTANCE}.
     */
    public static RxAndroidSchedulersHook getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Scheduler to be returned from {@link android.gree.rx.android.schedulers.AndroidSchedulers#mainThread()}.
     * <p>
     * Null is returned by default, in which case a scheduler on the main looper is created.
     */
    public Scheduler getMainThreadScheduler() {
        // A null result makes AndroidSchedulers build a HandlerScheduler on the main looper
        // instead.
        return null;
    }

    /**
     * Returns the action to schedule; by default the given action unchanged.
     *
     * @param action the action to be scheduled
     * @return the action to schedule
     */
    public Action0 onSchedule(Action0 action) {
        return action;
    }
}
