/*
 * Holds one plugin manager and one device manager, created once with the class, so every
 * getInstance caller shares the same pair; the device manager itself reaches the plugins through
 * here.
 */
package android.gree.corelibrary;

import android.gree.corelibrary.Interface.IDeviceManager;
import android.gree.corelibrary.Interface.IPluginsManger;

/**
 * The core library's entry: every caller reaches the shared managers through it.
 */
public class CoreLib {
    private static final CoreLib instance = new CoreLib();
    private final IPluginsManger pluginsManger = new PluginsManager();
    /**
     * Usable before its init is called: until then it takes its context from PluginClient.
     */
    private final IDeviceManager deviceManager = new GreeDeviceManager();

    public static CoreLib getInstance() {
        return instance;
    }

    public IPluginsManger getPluginsManger() {
        return pluginsManger;
    }

    public IDeviceManager getDeviceLibInstance() {
        return deviceManager;
    }
}
