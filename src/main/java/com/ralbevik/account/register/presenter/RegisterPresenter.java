/*
 * Registers by phone in two chains of cloud calls. getVerificationCode checks the number's format
 * and asks whether any account already has it; only then does it have an SMS code sent, keep the
 * SMS id and the number, and start the view's timer. register needs that SMS id for the same
 * number: it has the code checked, creates the account with the number as user name and the
 * password, and saves the returned login. Every answer goes through Answer, which passes on only a
 * success and ends the loading on any other outcome.
 */
package com.ralbevik.account.register.presenter;

import android.content.Context;
import android.gree.api.ResultCode;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.SmsVerifyBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.request.OnRequestListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbevik.account.R;
import com.ralbevik.account.register.view.RegisterView;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.impl.AccountImpl;

/**
 * 手机注册：a code by SMS to a phone number no account has, then the account with that number and a
 * password; the new account is signed in.
 */
public class RegisterPresenter {
    /**
     * Inclusive bounds checked by register: a 5-character password is refused, 6 and 20 pass, and
     * 21 is refused.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int MAX_PASSWORD_LENGTH = 20;
    private final RegisterView view;
    private boolean passwordHidden = true;
    /**
     * True from a sent SMS until onTimerFinished; while it is true, getVerificationCode sends
     * nothing and shows nothing once the format check passes.
     */
    private boolean counting;
    /** The id of the code sent, and the number it went to. */
    private String smsId;
    private String smsTel;

    public RegisterPresenter(Context context, RegisterView view) {
        this.view = view;
    }

    /**
     * Turns the password's visibility over; true when it is hidden now.
     */
    public boolean togglePasswordVisibility() {
        passwordHidden = !passwordHidden;
        return passwordHidden;
    }

    /**
     * Sends a code to the typed number once the cloud says no account has it.
     */
    public void getVerificationCode() {
        final String tel = view.getUserName().trim();
        // An optional plus followed by 5 to 15 digits: "+12345" passes, while "1234" and "123-456"
        // fail. This check comes before the counting check, so a bad number is reported even while
        // the timer runs.
        if (!tel.matches("\\+?\\d{5,15}")) {
            view.showToast(R.string.GR_My_Warning_Phone_Number_Format_Error);
            return;
        }
        if (counting) {
            return;
        }
        view.showLoading();
        JsonObject query = AccountImpl.request("", ApiUrls.ACCOUNT_AVAILABLE);
        query.addProperty("account", tel);
        AccountImpl.post(ApiUrls.ACCOUNT_AVAILABLE, query, new Answer() {
            @Override
            void onAnswer(JsonObject answer) {
                if (!answer.get("IsAccountAvailable").getAsBoolean()) {
                    view.hideLoading();
                    view.toLoginActivity();
                    return;
                }
                JsonObject send = AccountImpl.request("", ApiUrls.SEND_SMS);
                send.addProperty("tel", tel);
                AccountImpl.post(ApiUrls.SEND_SMS, send, new Answer() {
                    @Override
                    void onAnswer(JsonObject answer) {
                        view.hideLoading();
                        // These are kept only after the SMS was sent, so register can later reject
                        // a number that was edited afterwards.
                        smsId = answer.get("smsId").getAsString();
                        smsTel = tel;
                        counting = true;
                        view.startTimer();
                    }
                });
            }
        });
    }

    public void onTimerFinished() {
        counting = false;
    }

    /**
     * Checks the code with the cloud, then makes the account and keeps its sign-in.
     */
    public void register() {
        final String tel = view.getUserName().trim();
        final String psw = view.getPsw();
        // Stops registration when no code was ever sent, or when the number differs from the one
        // the code went to. For example, sending to one number and then typing another gives the
        // get-code-first toast.
        if (smsId == null || !tel.equals(smsTel)) {
            view.showToast(R.string.GR_Result_Get_Code_First);
            return;
        }
        if (psw.length() < MIN_PASSWORD_LENGTH || psw.length() > MAX_PASSWORD_LENGTH) {
            view.showToast(R.string.GR_Result_Password_Length);
            return;
        }
        view.showLoading();
        SmsVerifyBean verify = new SmsVerifyBean();
        verify.setApi(new APIInfoBean("", AccountImpl.APP_ID, ApiUrls.SMS_VERIFY));
        verify.setSmsId(smsId);
        verify.setSmsVc(view.getInputCode());
        AccountImpl.post(ApiUrls.SMS_VERIFY, GsonHelper.getInstance().toJsonTree(verify).getAsJsonObject(), new Answer() {
            @Override
            void onAnswer(JsonObject answer) {
                JsonObject body = AccountImpl.request("", ApiUrls.REGISTER_USER);
                body.addProperty("tel", tel);
                body.addProperty("smsId", smsId);
                body.addProperty("psw", psw);
                body.addProperty("user", tel);
                AccountImpl.post(ApiUrls.REGISTER_USER, body, new Answer() {
                    @Override
                    void onAnswer(JsonObject answer) {
                        view.hideLoading();
                        // The whole answer JSON is stored as the login, marked as a phone login
                        // for this number.
                        GreeAccountApplication.getAccount().saveLogin(answer.toString(), AccountInterface.LOGIN_BY_PHONE, tel);
                        view.toMineActivity();
                    }
                });
            }
        });
    }

    /**
     * A cloud answer: onAnswer for success; a taken number offers sign-in, other codes are shown.
     */
    private abstract class Answer implements OnRequestListener {
        abstract void onAnswer(JsonObject answer);

        @Override
        public void onOk(String result) {
            // Two ResultCode classes meet here: the cloud code r is compared with the api class,
            // while onFail reports the lib class's time-out.
            int r = AccountImpl.resultOf(result);
            if (r == ResultCode.SUCCESS) {
                onAnswer(JsonParser.parseString(result).getAsJsonObject());
                return;
            }
            // Every answer that is not a success ends the loading here, so the onAnswer bodies
            // only hide it on their last step.
            view.hideLoading();
            if (r == ResultCode.PHONE_REGISTERED) {
                view.toLoginActivity();
            } else {
                view.toastMsg(r);
            }
        }

        @Override
        public void onFail() {
            view.hideLoading();
            view.showRegisterToastMsg(com.ralbevik.lib.result.ResultCode.TIMEOUT);
        }
    }
}
