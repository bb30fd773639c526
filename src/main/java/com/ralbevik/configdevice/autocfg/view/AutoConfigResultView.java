package com.ralbevik.configdevice.autocfg.view;

import java.util.List;

/**
 * The progress and result screen of automatic configuration. configFail, showConfigTips,
 * showBindFailDialog and showToast are called on the main thread.
 */
public interface AutoConfigResultView {
    void showToast(int resid);

    void showConfigTips(String tips);

    /** The appliance took the Wi-Fi settings: binding starts. */
    void startRegister();

    /** The macs of the appliances bound to the home. */
    void configOk(List<String> devices);

    void configFail();

    /** Seconds elapsed, 0 to 120. */
    int getProgress();

    void showProgress();

    /** False for commercial systems, whose several units come onto the LAN together. */
    boolean isDomestic();

    /** The appliance refused to bind (it is locked). */
    void showBindFailDialog(String name);
}
