package com.ralbevik.scene.AddExecuteAppliance.view;

/**
 * The add-appliance screen as its presenter and adapter see it.
 */
public interface AddExecuteApplianceView {

    void finishActivity();

    void showToast(int resId);

    void showToast(String message);

    void showLoading();

    void hideLoading();

    /**
     * The prefix of the device's icon names, "" when none is known.
     */
    String getDeviceIconNameByMid(String mid);

    /**
     * The drawable of that name, 0 when there is none.
     */
    int getDrawResourceID(String iconName);
}
