package com.ralbevik.account.register.view;

/**
 * 手机注册页面
 */
public interface RegisterView {
    String getUserEmail();

    /** The phone number the user typed. */
    String getUserName();

    String getPsw();

    String getRegionValue();

    /** The SMS code the user typed. */
    String getInputCode();

    void startTimer();

    void stopTimer();

    /** The phone number is registered already: offers to sign in with it. */
    void toLoginActivity();

    void showToast(int strId);

    /** Shows a code of com.ralbevik.lib.result.ResultCode. */
    void showRegisterToastMsg(int resultCode);

    void showLoading();

    void hideLoading();

    /** Shows the text of a cloud answer code. */
    void toastMsg(int code);

    /** Signed up and signed in: the sign-up and sign-in screens close. */
    void toMineActivity();
}
