/*
 * Checks the typed nickname, then posts it with the signed-in user's uid and token. On success the
 * whole answer goes to the account store and the screen closes. Local checks end in a toast and
 * refused words in a dialog. Loading is shown for as long as the request runs.
 */
package com.ralbevik.account.changenickname.presenter;

import android.content.Context;
import android.gree.api.ResultCode;
import android.gree.api.bean.BaseBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.ToastUtil;

import com.google.gson.JsonObject;
import com.ralbevik.account.AccountRequest;
import com.ralbevik.account.R;
import com.ralbevik.account.changenickname.view.ChangeNicknameView;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.result.ResultMessage;

/**
 * Saves a new nickname in the cloud, then in the account store, whose nickname listeners hear of
 * it.
 */
public class ChangeNicknamePresenter {

    /**
     * The longest nickname, in characters.
     */
    private static final int MAX_LENGTH = 20;

    private final ChangeNicknameView view;

    public ChangeNicknamePresenter(ChangeNicknameView view) {
        this.view = view;
    }

    public void changeNickname() {
        // Trimming first means a name of only spaces counts as empty, and "  Tom  " is sent as
        // "Tom".
        String nickname = view.getNickname().trim();
        if (nickname.isEmpty()) {
            view.showChangeNicknameToast(R.string.acctB_nickname_empty);
            return;
        }
        // length counts UTF-16 units, so a 19-letter name plus one emoji (two units) comes to 21
        // and is refused.
        if (nickname.length() > MAX_LENGTH) {
            view.showChangeNicknameToast(R.string.acctB_nickname_too_long);
            return;
        }
        JsonObject body = AccountRequest.userBody(ApiUrls.MODIFY_USERINFO);
        body.addProperty("nname", nickname);
        view.showLoading();
        AccountRequest.post(ApiUrls.MODIFY_USERINFO, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                view.hideLoading();
                if (result.getR() == ResultCode.SUCCESS) {
                    // updateUserInfo gets the raw answer JSON, not the parsed BaseBean, so it sees
                    // every field the cloud returned.
                    GreeAccountApplication.getAccount().updateUserInfo(json);
                    view.showChangeNicknameToast(R.string.GR_Save_Success);
                    view.finishActivity();
                } else if (result.getR() == ResultCode.ILLEGAL_DATA) {
                    // The cloud refuses words it does not allow in a nickname.
                    view.showSensitiveDialog();
                } else {
                    // Other codes are turned into text with the application context and shown
                    // directly, not through the view.
                    Context context = GreeAccountApplication.getAppContext();
                    ToastUtil.showLong(context, ResultMessage.getMessage(context, result.getR()));
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showChangeNicknameToast(R.string.GR_My_Warning_Network_Timeout);
            }
        });
    }
}
