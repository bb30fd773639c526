package com.ralbevik.account.userinfo.view;

public interface UserInfoView {

    void setUserNickName(String nickName);

    void setUserName(String userName);

    /**
     * The avatar: a URL or Base64 image data.
     */
    void setUserIconUrl(String url);

    /**
     * Shows the message of a code of com.ralbevik.lib.constant.ResultCode.
     */
    void showUserInfoToast(int statusCode);

    void showLoading();

    void hideLoading();

    void refreshUserAvatar(String url);
}
