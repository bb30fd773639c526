/*
 * The change-password screen: the presenter reads three typed passwords from it and reports back
 * through it.
 */
package com.ralbevik.account.changepassword.view;

public interface ChangePswView {

    String getOldPsw();

    String getNewPsw();

    String getConfirmPsw();

    void showChangePswToast(String str);

    void finishActivity();

    void showLoading();

    void hideLoading();
}
