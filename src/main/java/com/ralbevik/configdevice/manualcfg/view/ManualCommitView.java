package com.ralbevik.configdevice.manualcfg.view;

/**
 * The progress and result screen of manual configuration; each call may come from any thread
 * except showBindFailDialog, which is called on the main thread.
 */
public interface ManualCommitView {
    /** The mac of the appliance bound to the home, or null when configuration failed. */
    void configResult(String deviceMac);

    /** The appliance took the Wi-Fi settings: binding starts. */
    void showRegister();

    void showSeacherTip(String tips);

    /** locked: 1 the appliance is locked to this account, 0 locking failed. */
    void lockTips(String tips, int locked);

    /** Seconds elapsed, 0 to 121. */
    int getProgress();

    void showBindFailDialog(String deviceName);
}
