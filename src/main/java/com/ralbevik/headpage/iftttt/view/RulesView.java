package com.ralbevik.headpage.iftttt.view;

/**
 * The linkage rule screen as its presenter sees it.
 */
public interface RulesView {

    /**
     * Shows the rule kept on this phone, or has it created.
     */
    void HasCreateLinkageRules();

    /**
     * errorcode is the service's result code.
     */
    void showToastMsg(int errorcode);

    void showToastMsg(String str);

    void SaveSuccessRefreshUI(boolean isSuccess);

    /**
     * Warns when either device of the rule is offline.
     */
    void warningByDeviceState();

    /**
     * A device of the rule is not among the user's devices.
     */
    void deviceNotExistUI();

    void TurnOnOrOffRequestResultRefreshUI(boolean isOn);

    void showLoading();

    void dismissLoading();
}
