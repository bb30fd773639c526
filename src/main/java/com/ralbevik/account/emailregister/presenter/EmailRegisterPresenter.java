/*
 * Runs e-mail sign-up as two chains of cloud calls. sendVerificationCode asks whether the address
 * is free, then has a code mailed and keeps the returned emailId and the address. register checks
 * the typed code against that emailId, then creates the account and saves the sign-in. The shared
 * Answer class sends every non-success code and every missing answer to the view, so a chain stops
 * at its first failed step. Loading stays shown across a chain because only its last step or a
 * failure hides it.
 */
package com.ralbevik.account.emailregister.presenter;

import android.content.Context;
import android.gree.api.ResultCode;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.EmailSmsSendBean;
import android.gree.api.bean.EmailVerifyBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.request.OnRequestListener;
import android.util.Patterns;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbevik.account.R;
import com.ralbevik.account.bean.EmailRegisterActivityInfo;
import com.ralbevik.account.bean.EmailRegisterCheckResultBean;
import com.ralbevik.account.emailregister.view.EmailRegisterView;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.impl.AccountImpl;

import java.util.Locale;

/**
 * 邮箱注册：a code by e-mail to an address no account has, then the account with that address and
 * a password; the new account is signed in.
 */
public class EmailRegisterPresenter {
    /**
     * Password length bounds, both inclusive: 6 and 20 characters pass, 5 and 21 are refused.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int MAX_PASSWORD_LENGTH = 20;
    private final EmailRegisterView view;
    private boolean passwordHidden = true;
    /** The id of the code sent, and the address it went to. */
    private long emailId = -1;
    /**
     * emailId stays -1 until a code is sent, and register takes -1 to mean that no code was ever
     * requested.
     */
    private String codeEmail;

    public EmailRegisterPresenter(Context context, EmailRegisterView view) {
        this.view = view;
    }

    /**
     * Turns the password's visibility over; true when it is hidden now.
     */
    public boolean togglePasswordHidden() {
        passwordHidden = !passwordHidden;
        return passwordHidden;
    }

    /**
     * Sends a code to the typed address once the cloud says no account has it.
     */
    public void sendVerificationCode() {
        final String email = view.getUserEmail().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.showToast(R.string.GR_My_Warning__Email_Out_Format);
            return;
        }
        view.showLoading();
        JsonObject query = AccountImpl.request("", ApiUrls.EMAIL_AVAILABLE);
        query.addProperty("account", email);
        AccountImpl.post(ApiUrls.EMAIL_AVAILABLE, query, new Answer() {
            @Override
            void onAnswer(String result) {
                EmailRegisterCheckResultBean check = GsonHelper.parse(result, EmailRegisterCheckResultBean.class);
                // A taken address ends the chain here with an offer to sign in instead of sending
                // a code.
                if (!check.isIsAccountAvailable()) {
                    view.hideLoading();
                    view.toLoginActivity();
                    return;
                }
                EmailSmsSendBean send = new EmailSmsSendBean();
                send.setApi(new APIInfoBean("", AccountImpl.APP_ID, ApiUrls.SEND_EMAIL));
                send.setEmail(email);
                send.setLang(Locale.getDefault().getLanguage());
                send.check();
                AccountImpl.post(ApiUrls.SEND_EMAIL, json(send), new Answer() {
                    @Override
                    void onAnswer(String result) {
                        view.hideLoading();
                        // Both values are kept only after the mail call succeeds, so a failed send
                        // leaves any earlier emailId and address in place.
                        emailId = JsonParser.parseString(result).getAsJsonObject().get("emailId").getAsLong();
                        codeEmail = email;
                        view.startTimer();
                    }
                });
            }
        });
    }

    /**
     * Checks the code with the cloud, then makes the account and keeps its sign-in.
     */
    public void register() {
        final EmailRegisterActivityInfo info = new EmailRegisterActivityInfo(view.getUserEmail().trim(),
                view.getUserName(), view.getInputCode(), view.getPsw(), view.getRegionValue());
        // The address typed now must be the one the code went to, so changing the address after
        // sending means a new code is needed.
        if (emailId < 0 || !info.getEmailNumber().equals(codeEmail)) {
            view.showToast(R.string.GR_Result_Get_Code_First);
            return;
        }
        // Only the password length is checked at this point; the address format is checked when
        // the code is sent.
        if (info.getPsw().length() < MIN_PASSWORD_LENGTH || info.getPsw().length() > MAX_PASSWORD_LENGTH) {
            view.showToast(R.string.GR_Result_Password_Length);
            return;
        }
        view.showLoading();
        EmailVerifyBean verify = new EmailVerifyBean();
        verify.setApi(new APIInfoBean("", AccountImpl.APP_ID, ApiUrls.EMAIL_VERIFY));
        verify.setEmailId(emailId);
        verify.setEmailVc(info.getVerificationCode());
        AccountImpl.post(ApiUrls.EMAIL_VERIFY, json(verify), new Answer() {
            @Override
            void onAnswer(String result) {
                // Reached only after the cloud accepted the code, so the same emailId vouches for
                // the address when the account is created.
                JsonObject body = AccountImpl.request("", ApiUrls.REGISTER_USER_BY_EMAIL);
                body.addProperty("email", info.getEmailNumber());
                body.addProperty("emailId", emailId);
                body.addProperty("psw", info.getPsw());
                body.addProperty("user", info.getUserName());
                AccountImpl.post(ApiUrls.REGISTER_USER_BY_EMAIL, body, new Answer() {
                    @Override
                    void onAnswer(String result) {
                        view.hideLoading();
                        // The timer stops, and the sign-in is saved with the answer, the e-mail
                        // login type and the address, before the view moves on.
                        view.stopTimer();
                        GreeAccountApplication.getAccount().saveLogin(result, AccountInterface.LOGIN_BY_EMAIL, info.getEmailNumber());
                        view.toMainActivity();
                    }
                });
            }
        });
    }

    private static JsonObject json(Object bean) {
        return GsonHelper.getInstance().toJsonTree(bean).getAsJsonObject();
    }

    /**
     * A cloud answer: onAnswer for success; a taken address offers sign-in, other codes are shown.
     */
    private abstract class Answer implements OnRequestListener {
        abstract void onAnswer(String result);

        @Override
        public void onOk(String result) {
            // resultOf reads the answer's r code; only success reaches the subclass, so each
            // onAnswer can count on a successful answer.
            int r = AccountImpl.resultOf(result);
            if (r == ResultCode.SUCCESS) {
                onAnswer(result);
                return;
            }
            view.hideLoading();
            // A registered address sends the user to sign in, the same as a taken address in the
            // first check.
            if (r == ResultCode.EMAIL_REGISTERED) {
                view.toLoginActivity();
            } else {
                view.toastMsg(r);
            }
        }

        @Override
        public void onFail() {
            view.hideLoading();
            // This code comes from com.ralbevik.lib.result.ResultCode, unlike the cloud codes
            // above, so it goes through showRegisterToastMsg.
            view.showRegisterToastMsg(com.ralbevik.lib.result.ResultCode.NETWORK_TIMEOUT);
        }
    }
}
