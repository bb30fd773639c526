package com.ralbevik.account.login.view;

/**
 * 登录页面
 */
public interface LoginView {
    /** The account name, phone number or e-mail address the user typed. */
    String getLoginEmail();

    String getLoginPwd();

    String getLoginLocalArea();

    void showLoginToastMsg(String msg);

    /** Shows the text of one of the codes of com.ralbevik.lib.constant.ResultCode. */
    void showLoginToastMsg(int resultCode);

    /** The user is signed in: the screen that asked for sign-in goes on. */
    void isSucces();

    /** A QQ or WeChat account without a phone number goes on to bind one. */
    void toModifyNumberPhoneActivity(long uid, String token);

    void showLoginLoading();

    void hideLoginLoading();
}
