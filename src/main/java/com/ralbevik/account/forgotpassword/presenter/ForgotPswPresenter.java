/*
 * Runs password recovery in two user steps that share the presenter's fields.
 * requestVerificationCode checks the typed phone or e-mail and asks the cloud whether it is
 * registered. It then calls sendCode, which records where the code went and its smsId or emailId,
 * but only on success. verifyCode accepts only that same account and posts the code to the e-mail
 * or SMS check chosen at send time. It then passes the id and the account to the reset screen.
 * Local problems are shown as lib constant codes, and cloud codes as text from ResultMessage.
 */
package com.ralbevik.account.forgotpassword.presenter;

import android.content.Context;
import android.gree.api.bean.BaseBean;
import android.gree.api.bean.EmailSmsSendBean;
import android.gree.api.bean.EmailVerifyBean;
import android.gree.api.bean.SmsVerifyBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.GsonHelper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ralbevik.account.AccountRequest;
import com.ralbevik.account.bean.EmailRegisterCheckResultBean;
import com.ralbevik.account.forgotpassword.view.ForgotPswView;
import com.ralbevik.lib.constant.ResultCode;
import com.ralbevik.lib.result.ResultMessage;

import java.util.Locale;

/**
 * Forgot password: sends a code to the registered phone (SMS) or e-mail address, verifies the
 * code the user typed, then hands the verified account on to the reset screen.
 */
public class ForgotPswPresenter {

    private final Context context;
    private final ForgotPswView view;

    /**
     * The account the last code went to, null before any code was sent.
     */
    private String sentTo;
    /**
     * sentByEmail, smsId and emailId describe the last successful send and are read by verifyCode;
     * a failed send leaves them as they were.
     */
    private boolean sentByEmail;
    private String smsId;
    private long emailId;

    public ForgotPswPresenter(Context context, ForgotPswView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Checks the account is registered, then sends it a code.
     */
    public void requestVerificationCode() {
        final String account = view.getPhoneNumberOrEmail().trim();
        if (TextUtils.isEmpty(account)) {
            view.showForgotPswToast(ResultCode.PHONE_OR_EMAIL_EMPTY);
            return;
        }
        // An e-mail format wins; otherwise the text must be a phone number, and the kind chosen
        // here is passed to sendCode.
        final boolean byEmail = ClickEmojiLengthUtil.judgeEmailFormat(account);
        if (!byEmail && !isPhoneNumber(account)) {
            // Text of digits only that is not a valid number, such as "12345", gives the
            // phone-format message; anything else, such as "abc", gives the general wrong-account
            // one.
            view.showForgotPswToast(account.matches("\\d+") ? ResultCode.PHONE_FORMAT_ERROR : ResultCode.WRONG_EMAIL_OR_PHONE);
            return;
        }
        JsonObject body = AccountRequest.body(ApiUrls.ACCOUNT_AVAILABLE);
        body.addProperty("account", account);
        // The dialog stays up through the availability check into sendCode and is dismissed by
        // whichever step ends the chain.
        view.showProgressDialog();
        AccountRequest.post(ApiUrls.ACCOUNT_AVAILABLE, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                // Parsed from the raw JSON because the availability flag is not part of BaseBean.
                EmailRegisterCheckResultBean check = GsonHelper.parse(json, EmailRegisterCheckResultBean.class);
                if (result.getR() != android.gree.api.ResultCode.SUCCESS) {
                    refused(result.getR());
                } else if (check.isIsAccountAvailable()) {
                    // Free to register means no account has this phone or address.
                    refused(android.gree.api.ResultCode.USER_NOT_EXIST);
                } else {
                    sendCode(account, byEmail);
                }
            }

            @Override
            public void onFail() {
                view.dismissProgressDialog();
                view.showForgotPswToast(ResultCode.NETWORK_TIMEOUT_ON_SEND);
            }
        });
    }

    private void sendCode(final String account, final boolean byEmail) {
        Object body;
        String path;
        // An e-mail code is sent as an EmailSmsSendBean with the device language, and an SMS code
        // as a plain body with tel.
        if (byEmail) {
            path = ApiUrls.SEND_EMAIL;
            EmailSmsSendBean bean = new EmailSmsSendBean();
            bean.setApi(AccountRequest.api(path));
            bean.setEmail(account);
            bean.setLang(Locale.getDefault().getLanguage());
            bean.check();
            body = bean;
        } else {
            path = ApiUrls.SEND_SMS;
            JsonObject json = AccountRequest.body(path);
            json.addProperty("tel", account);
            body = json;
        }
        AccountRequest.post(path, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                view.dismissProgressDialog();
                if (result.getR() != android.gree.api.ResultCode.SUCCESS) {
                    view.showForgotPswToast(ResultMessage.getMessage(context, result.getR()));
                    return;
                }
                // The id needed for the check is read from the answer: emailId as a number, smsId
                // as a string.
                JsonObject answer = GsonHelper.parse(json, JsonObject.class);
                sentTo = account;
                sentByEmail = byEmail;
                if (byEmail) {
                    emailId = answer.get("emailId").getAsLong();
                } else {
                    smsId = answer.get("smsId").getAsString();
                }
                view.showForgotPswToast(ResultCode.SEND_CODE_SUCCESS);
                view.startTimer();
            }

            @Override
            public void onFail() {
                view.dismissProgressDialog();
                view.showForgotPswToast(ResultCode.NETWORK_TIMEOUT_ON_SEND);
            }
        });
    }

    /**
     * Verifies the typed code for the account it was sent to; a right code goes on to the reset.
     */
    public void verifyCode() {
        final String account = view.getPhoneNumberOrEmail().trim();
        if (TextUtils.isEmpty(account)) {
            view.showForgotPswToast(ResultCode.ENTER_PHONE_OR_EMAIL);
            return;
        }
        // A code counts only for the account it was sent to, so changing the field after sending,
        // or never sending at all, asks for a code first.
        if (sentTo == null || !sentTo.equals(account)) {
            view.showForgotPswToast(ResultCode.GET_CODE_FIRST);
            return;
        }
        String code = view.getVerification().trim();
        Object body;
        String path;
        // The channel follows the last send, not the current text, but the sentTo check above
        // keeps the two the same.
        if (sentByEmail) {
            path = ApiUrls.EMAIL_VERIFY;
            EmailVerifyBean bean = new EmailVerifyBean();
            bean.setApi(AccountRequest.api(path));
            bean.setEmailId(emailId);
            bean.setEmailVc(code);
            body = bean;
        } else {
            path = ApiUrls.SMS_VERIFY;
            SmsVerifyBean bean = new SmsVerifyBean();
            bean.setApi(AccountRequest.api(path));
            bean.setSmsId(smsId);
            bean.setSmsVc(code);
            body = bean;
        }
        view.showProgressDialog();
        AccountRequest.post(path, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                view.dismissProgressDialog();
                if (result.getR() != android.gree.api.ResultCode.SUCCESS) {
                    // A rejected code leaves the user here to type another one; sentTo is kept, so
                    // a retry needs no new send.
                    view.setVerification();
                    view.showForgotPswToast(ResultMessage.getMessage(context, result.getR()));
                    return;
                }
                view.showForgotPswToast(ResultCode.VERIFY_SUCCESS);
                if (sentByEmail) {
                    // The reset screen gets one id per channel: e-mail passes null for smsId, and
                    // SMS passes 0 for emailId.
                    view.toResetPswResetActivity(null, emailId, account);
                } else {
                    view.toResetPswResetActivity(smsId, 0, account);
                }
            }

            @Override
            public void onFail() {
                view.dismissProgressDialog();
                view.showForgotPswToast(ResultCode.NETWORK_TIMEOUT_ON_VERIFY);
            }
        });
    }

    /**
     * Ends the availability chain with text for a cloud code; used both for error codes and for an
     * unregistered account.
     */
    private void refused(int code) {
        view.dismissProgressDialog();
        view.showForgotPswToast(ResultMessage.getMessage(context, code));
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    private static boolean isPhoneNumber(String account) {
        // Exactly 11 digits with a leading 1, such as "1" followed by ten digits; a string of 10
        // or 12 digits fails.
        return account.matches("^1\\d{10}$");
    }
}
