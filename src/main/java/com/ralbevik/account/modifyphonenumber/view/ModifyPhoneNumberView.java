package com.ralbevik.account.modifyphonenumber.view;

/**
 * The bind or change phone number screen.
 */
public interface ModifyPhoneNumberView {

    /**
     * The number bound now, null when none.
     */
    String getCurrentTel();

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    String getInputCode();

    void startTimer();

    void stopTimer();

    void toBackActivity();

    void showToast(int errorMessage);

    void showModifyTelToastMsg(String msg);

    /**
     * Shows the message of a code of com.ralbevik.lib.result.ResultCode.
     */
    void showModifyTelToastMsg(int code);

    void showLoading();

    void hideLoading();

    /**
     * Shows the message of a code the service answered.
     */
    void toastMsg(int code);

    /**
     * 0 changes (or binds) the number of the signed-in user; 1 and 2 bind one to a QQ or WeChat
     * account, which then sets a password.
     */
    int getSourceType();

    /**
     * The code is verified: goes on with the SMS id.
     */
    void toActivity(String msgId);

    /**
     * The number has an account of its own: offers to sign in with it.
     */
    void showIsToLoginDialog();
}
