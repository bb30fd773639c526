/*
 * Binds a new e-mail address to the signed-in account in three requests. SEND_EMAIL sends a code
 * to the typed address, EMAIL_VERIFY checks the typed code against the code's id, and
 * MODIFY_USERINFO stores the address, after which the account store takes the updated user info.
 * The sentTo and emailId fields carry the first request's result into the other two, so
 * getVerificationCode must succeed before modifyEmail can go on. Result codes from the service go
 * to toastMsg, while network failures use the library's own codes through showModifyEmailToastMsg.
 */
package com.ralbevik.account.modifyemail.presenter;

import android.content.Context;
import android.gree.api.ResultCode;
import android.gree.api.bean.BaseBean;
import android.gree.api.bean.EmailSmsSendBean;
import android.gree.api.bean.EmailVerifyBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.GsonHelper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ralbevik.account.AccountRequest;
import com.ralbevik.account.R;
import com.ralbevik.account.modifyemail.view.ModifyEmailView;
import com.ralbevik.lib.application.GreeAccountApplication;

import java.util.Locale;

/**
 * Binds, verifies or changes the signed-in user's e-mail address: the address gets a code, and
 * once the code is verified the address is the account's, verified.
 */
public class ModifyEmailPresenter {

    private final ModifyEmailView view;
    private final Context context;

    /**
     * The address the last code went to and the code's id; null and 0 before any was sent.
     */
    private String sentTo;
    private long emailId;

    public ModifyEmailPresenter(ModifyEmailView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void getVerificationCode() {
        final String email = view.getEmail().trim();
        if (TextUtils.isEmpty(email)) {
            view.showToast(R.string.GR_Warning_Email_Cannot_Be_Empty);
            return;
        }
        if (!ClickEmojiLengthUtil.judgeEmailFormat(email)) {
            view.showToast(R.string.GR_My_Warning__Email_Out_Format);
            return;
        }
        EmailSmsSendBean bean = new EmailSmsSendBean();
        bean.setApi(AccountRequest.api(ApiUrls.SEND_EMAIL));
        bean.setEmail(email);
        // This is the language code of the device's default locale, such as "en".
        bean.setLang(Locale.getDefault().getLanguage());
        bean.check();
        view.showLoading();
        AccountRequest.post(ApiUrls.SEND_EMAIL, bean, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                view.hideLoading();
                if (result.getR() != ResultCode.SUCCESS) {
                    view.toastMsg(result.getR());
                    return;
                }
                // Both fields are set only on a success answer, so a failed or timed-out send
                // keeps the previous address and id.
                sentTo = email;
                emailId = GsonHelper.parse(json, JsonObject.class).get("emailId").getAsLong();
                view.showToast(R.string.GR_Warning_Send_Code_Success);
                view.startTimer();
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showModifyEmailToastMsg(com.ralbevik.lib.result.ResultCode.NETWORK_TIMEOUT);
            }
        });
    }

    /**
     * Verifies the typed code, then makes the address the account's.
     */
    public void modifyEmail() {
        // If the field no longer holds the address the code went to, for example after the user
        // edited it, the user must ask for a new code.
        if (sentTo == null || !sentTo.equals(view.getEmail().trim())) {
            view.showToast(R.string.acctB_get_code_first);
            return;
        }
        EmailVerifyBean bean = new EmailVerifyBean();
        bean.setApi(AccountRequest.api(ApiUrls.EMAIL_VERIFY));
        bean.setEmailId(emailId);
        bean.setEmailVc(view.getInputCode());
        view.showLoading();
        AccountRequest.post(ApiUrls.EMAIL_VERIFY, bean, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                if (result.getR() != ResultCode.SUCCESS) {
                    view.hideLoading();
                    view.toastMsg(result.getR());
                } else {
                    // The loading stays shown here and is hidden when saveEmail gets its answer.
                    saveEmail();
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showModifyEmailToastMsg(com.ralbevik.lib.result.ResultCode.NETWORK_TIMEOUT);
            }
        });
    }

    private void saveEmail() {
        JsonObject body = AccountRequest.userBody(ApiUrls.MODIFY_USERINFO);
        // The stored address is sentTo rather than the field's text, sent together with the
        // verified code's id.
        body.addProperty("email", sentTo);
        body.addProperty("emailId", emailId);
        AccountRequest.post(ApiUrls.MODIFY_USERINFO, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                view.hideLoading();
                if (result.getR() != ResultCode.SUCCESS) {
                    view.toastMsg(result.getR());
                    return;
                }
                // The answer's JSON updates the stored user info before the screen goes back.
                GreeAccountApplication.getAccount().updateUserInfo(json);
                view.showToast(R.string.acctB_email_bound);
                view.toBackAccountAndSafeActivity();
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showModifyEmailToastMsg(com.ralbevik.lib.result.ResultCode.NETWORK_TIMEOUT);
            }
        });
    }
}
