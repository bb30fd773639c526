package com.ralbevik.headpage.deviceedit.view;

/**
 * The rename screen as its presenter sees it.
 */
public interface EditDeviceNameView {

    /**
     * msgType is one of Constants' message codes (SAVE_SUCCESS ...) or a string resource id.
     */
    void showToastMsg(int msgType);

    void showToastMsg(String msg);
}
