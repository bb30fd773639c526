package android.gree.corelibrary;

import android.gree.corelibrary.Interface.IPluginsManger;

/**
 * The core library's entry: every caller reaches the shared managers through it.
 */
public class CoreLib {
    private static final CoreLib instance = new CoreLib();
    private final IPluginsManger pluginsManger = new PluginsManager();

    public static CoreLib getInstance() {
        return instance;
    }

    public IPluginsManger getPluginsManger() {
        return pluginsManger;
    }
}
