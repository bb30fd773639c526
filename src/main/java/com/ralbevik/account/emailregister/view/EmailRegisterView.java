package com.ralbevik.account.emailregister.view;

/**
 * 邮箱注册页面
 */
public interface EmailRegisterView {
    String getUserEmail();

    String getUserName();

    String getPsw();

    String getRegionValue();

    /** The e-mail code the user typed. */
    String getInputCode();

    /** Signed up and signed in: the sign-up and sign-in screens close. */
    void toMainActivity();

    /** The address is registered already: offers to sign in with it. */
    void toLoginActivity();

    void showToast(int strId);

    /** Shows the text of a cloud answer code. */
    void toastMsg(int resultCode);

    /** Shows a code of com.ralbevik.lib.result.ResultCode. */
    void showRegisterToastMsg(int resultCode);

    void showLoading();

    void hideLoading();

    void startTimer();

    void stopTimer();
}
