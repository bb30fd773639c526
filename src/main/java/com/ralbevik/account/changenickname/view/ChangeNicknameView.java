package com.ralbevik.account.changenickname.view;

public interface ChangeNicknameView {

    String getNickname();

    void showChangeNicknameToast(int res);

    void finishActivity();

    void showLoading();

    void hideLoading();

    /**
     * Tells the user the nickname holds words the service refuses.
     */
    void showSensitiveDialog();
}
