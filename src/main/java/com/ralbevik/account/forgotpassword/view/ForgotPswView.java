package com.ralbevik.account.forgotpassword.view;

/**
 * The forgot-password screen: the account (phone or e-mail) and the code the user typed.
 */
public interface ForgotPswView {

    String getPhoneNumberOrEmail();

    String getVerification();

    /**
     * Clears the typed code.
     */
    void setVerification();

    void showForgotPswToast(String text);

    /**
     * Shows the message of a code of com.ralbevik.lib.constant.ResultCode.
     */
    void showForgotPswToast(int resultCode);

    /**
     * Goes on to set the new password: a phone reset with contactWay as the SMS id, or an e-mail
     * reset (contactWay null) with emailId.
     */
    void toResetPswResetActivity(String contactWay, long emailId, String account);

    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Starts the resend countdown.
     */
    void startTimer();
}
