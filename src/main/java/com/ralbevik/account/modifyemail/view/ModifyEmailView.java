package com.ralbevik.account.modifyemail.view;

/**
 * The bind, verify or change e-mail screen.
 */
public interface ModifyEmailView {

    String getCurrentEmail();

    String getEmail();

    void setEmail(String email);

    String getInputCode();

    void startTimer();

    void stopTimer();

    void toBackActivity();

    void showToast(int strId);

    void showModifyEmailToastMsg(String strMessage);

    /**
     * Shows the message of a code of com.ralbevik.lib.result.ResultCode.
     */
    void showModifyEmailToastMsg(int code);

    void showLoading();

    void hideLoading();

    /**
     * Shows the message of a code the service answered.
     */
    void toastMsg(int code);

    void toBackAccountAndSafeActivity();
}
