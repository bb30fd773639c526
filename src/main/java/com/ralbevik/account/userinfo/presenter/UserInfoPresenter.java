/*
 * Reads the signed-in account's stored name, nickname and avatar into the view, and uploads a new
 * avatar to the cloud. After a successful upload the stored avatar is replaced, so later calls to
 * loadUserIcon show the new one.
 */
package com.ralbevik.account.userinfo.presenter;

import android.gree.api.bean.BaseBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ralbevik.account.AccountRequest;
import com.ralbevik.account.userinfo.view.UserInfoView;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.constant.ResultCode;

/**
 * The profile: shows the stored user's name, nickname and avatar, and uploads a new avatar.
 */
public class UserInfoPresenter {

    private final UserInfoView view;

    public UserInfoPresenter(UserInfoView view) {
        this.view = view;
    }

    public void loadUserName() {
        view.setUserName(GreeAccountApplication.getAccount().getUserName());
    }

    public void loadNickname() {
        view.setUserNickName(GreeAccountApplication.getAccount().getUserNickname());
    }

    public void loadUserIcon() {
        String avatar = GreeAccountApplication.getAccount().getUserAvatar();
        // An empty stored avatar leaves the view's current picture as it is.
        if (!TextUtils.isEmpty(avatar)) {
            view.refreshUserAvatar(avatar);
        }
    }

    /**
     * Uploads the cropped picture (Base64 image data) as the user's avatar.
     */
    public void uploadUserIcon(String avatar) {
        final AccountInterface account = GreeAccountApplication.getAccount();
        // AccountRequest builds the body for this path, and the Base64 avatar is then added to it.
        JsonObject body = AccountRequest.userBody(ApiUrls.MODIFY_USER_IMAGE);
        body.addProperty("avatar", avatar);
        view.showLoading();
        AccountRequest.post(ApiUrls.MODIFY_USER_IMAGE, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                view.hideLoading();
                if (result.getR() == android.gree.api.ResultCode.SUCCESS) {
                    // Stores the avatar field from the cloud's answer, not the uploaded string, so
                    // whatever form the cloud returns is what loadUserIcon passes on later.
                    account.setUserAvatar(GsonHelper.parse(json, JsonObject.class).get("avatar").getAsString());
                    view.showUserInfoToast(ResultCode.SAVE_SUCCESS);
                } else {
                    // Every non-success cloud code gets the same save-failed toast.
                    view.showUserInfoToast(ResultCode.SAVE_FAILED);
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showUserInfoToast(ResultCode.NETWORK_TIMEOUT);
            }
        });
    }
}
