/*
 * Signs a user in, either with an account and password or with an open id from a QQ or WeChat
 * authorisation, and hands the outcome to the LoginView. Each path shows the loading state, builds
 * a request body through AccountImpl.request, adds the phone's id and model, and posts it. A
 * failing result code hides the loading and shows its message. Success passes the cloud's answer
 * to the account store's saveLogin and calls isSucces. A third-party sign-in whose answer has no
 * phone number stops before saveLogin and sends the view on to bind one. The only state the
 * presenter keeps is the password visibility flag.
 */
package com.ralbevik.account.login.presenter;

import android.content.Context;
import android.gree.api.ResultCode;
import android.gree.api.bean.ThirdLoginBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.IdUtil;
import android.gree.request.OnRequestListener;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbevik.account.login.view.LoginView;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.impl.AccountImpl;
import com.ralbevik.lib.result.ResultMessage;

/**
 * 登录：checks the input, signs in with the cloud and keeps the sign-in in the account store.
 */
public class LoginPresenter {
    private static final int MIN_PASSWORD_LENGTH = 6;
    private final Context context;
    private final LoginView view;
    /**
     * Starts true, so the first call to isPasswordHidden returns false (the password is shown) and
     * the next call returns true again.
     */
    private boolean passwordHidden = true;

    public LoginPresenter(Context context, LoginView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Turns the password's visibility over; true when it is hidden now.
     */
    public boolean isPasswordHidden() {
        passwordHidden = !passwordHidden;
        return passwordHidden;
    }

    public void login() {
        final String user = view.getLoginEmail();
        String psw = view.getLoginPwd();
        // The checks run in this order and stop at the first failure, so an empty account is
        // reported even when the password is empty too. A five-character password such as "abc12"
        // passes the empty check and fails the length check.
        if (TextUtils.isEmpty(user)) {
            view.showLoginToastMsg(com.ralbevik.lib.constant.ResultCode.EMPTY_ACCOUNT);
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            view.showLoginToastMsg(com.ralbevik.lib.constant.ResultCode.EMPTY_PASSWORD);
            return;
        }
        if (psw.length() < MIN_PASSWORD_LENGTH) {
            view.showLoginToastMsg(com.ralbevik.lib.constant.ResultCode.PASSWORD_TOO_SHORT);
            return;
        }
        view.showLoginLoading();
        JsonObject body = AccountImpl.request("", ApiUrls.LOGIN_URL);
        body.addProperty("user", user);
        body.addProperty("psw", psw);
        addPhone(body);
        AccountImpl.post(ApiUrls.LOGIN_URL, body, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                int r = AccountImpl.resultOf(result);
                // On success the loading is left shown, and isSucces takes the screen on.
                if (r != ResultCode.SUCCESS) {
                    view.hideLoginLoading();
                    view.showLoginToastMsg(ResultMessage.getMessage(context, r));
                    return;
                }
                // The login type is worked out from the typed text, not from the answer, and the
                // typed account is stored along with it.
                GreeAccountApplication.getAccount().saveLogin(result, loginTypeOf(user), user);
                view.isSucces();
            }

            @Override
            public void onFail() {
                view.hideLoginLoading();
                view.showLoginToastMsg(com.ralbevik.lib.constant.ResultCode.NETWORK_TIMEOUT);
            }
        });
    }

    /**
     * Signs in with the open id a QQ or WeChat authorisation gave. An account with no phone number
     * goes on to bind one before it is kept as signed in.
     */
    public void thirdLogin(ThirdLoginBean bean) {
        view.showLoginLoading();
        JsonObject body = AccountImpl.request("", ApiUrls.LOGIN_OPEN_URL);
        body.addProperty("type", bean.getType());
        body.addProperty("openId", bean.getOpenId());
        body.addProperty("nickName", bean.getNickName());
        addPhone(body);
        AccountImpl.post(ApiUrls.LOGIN_OPEN_URL, body, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                int r = AccountImpl.resultOf(result);
                if (r != ResultCode.SUCCESS) {
                    view.hideLoginLoading();
                    view.showLoginToastMsg(ResultMessage.getMessage(context, r));
                    return;
                }
                JsonObject answer = JsonParser.parseString(result).getAsJsonObject();
                // A missing tel and an empty tel both count as unbound. The answer's uid and token
                // then go to the view instead of being saved, so the account is not yet kept as
                // signed in.
                String tel = answer.has("tel") ? answer.get("tel").getAsString() : "";
                if (TextUtils.isEmpty(tel)) {
                    view.toModifyNumberPhoneActivity(answer.get("uid").getAsLong(), answer.get("token").getAsString());
                    return;
                }
                GreeAccountApplication.getAccount().saveLogin(result, AccountInterface.LOGIN_BY_THIRD, null);
                view.isSucces();
            }

            @Override
            public void onFail() {
                view.hideLoginLoading();
                view.showLoginToastMsg(com.ralbevik.lib.constant.ResultCode.NETWORK_TIMEOUT);
            }
        });
    }

    /**
     * The phone that signs in, which the cloud names when a token is refused later.
     */
    private static void addPhone(JsonObject body) {
        body.addProperty("devId", IdUtil.getPhoneId());
        body.addProperty("devModel", Build.MODEL);
    }

    /**
     * Anything containing "@" counts as e-mail, so "1@2" is e-mail. An optional plus followed only
     * by digits, as in "+8613800000000", is a phone number. Anything else, such as "alice" or
     * "12ab", is a name.
     */
    private static int loginTypeOf(String user) {
        if (user.contains("@")) {
            return AccountInterface.LOGIN_BY_EMAIL;
        }
        if (user.matches("\\+?\\d+")) {
            return AccountInterface.LOGIN_BY_PHONE;
        }
        return AccountInterface.LOGIN_BY_NAME;
    }
}
