package com.ralbevik.account.resetpassword.view;

/**
 * The reset-password screen: the two typed passwords and the verified account it resets.
 */
public interface ResetPswView {

    String getNewPsw();

    String getConfirmPsw();

    void showResetPswToast(String errorMessage);

    /**
     * Shows the message of a code of com.ralbevik.lib.constant.ResultCode.
     */
    void showResetPswToast(int statusCode);

    /**
     * The verified e-mail's id, 0 for a phone reset.
     */
    long getEmailId();

    String getEmail();

    String getTel();

    String getSmsId();

    /**
     * Leaves the reset, back to where sign-in was asked.
     */
    void toMineActivity();

    void showLoading();

    void hideLoading();
}
