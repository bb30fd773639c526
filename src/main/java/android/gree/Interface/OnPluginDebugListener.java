package android.gree.Interface;

/**
 * 插件调试开关回调
 */
public interface OnPluginDebugListener {
    /**
     * Receives the new state of the plugin debug switch.
     */
    void onSwitchDebug(boolean isDebug);
}
