package android.gree.rx.android.plugins;

/**
 * Registry of the hooks that change the schedulers of
 * {@link android.gree.rx.android.schedulers.AndroidSchedulers}.
 */
public final class RxAndroidPlugins {
    private static final RxAndroidPlugins INSTANCE = new RxAndroidPlugins();

    public static RxAndroidPlugins getInstance() {
        return INSTANCE;
    }

    private RxAndroidPlugins() {
    }

    /**
     * The hook in use: the default one, which overrides no scheduler and passes actions through.
     */
    public RxAndroidSchedulersHook getSchedulersHook() {
        return RxAndroidSchedulersHook.getDefaultInstance();
    }
}
