/*
 * Takes a phone number through an availability check, an SMS code and its verification, then binds
 * it to an account. The first constructor serves the number screen. There, sendVerificationCode
 * checks that the number is well formed, differs from the current one and is free, sendSms stores
 * the number and the SMS id, and verifyCode checks the typed code. A signed-in user then gets the
 * number at once through changePhone, while a source 1 or 2 account is sent on with the SMS id.
 * The second constructor serves the set-password screen, where bindPhone sends the number, SMS id
 * and password in one MODIFY_USERINFO request.
 */
package com.ralbevik.account.modifyphonenumber.presenter;

import android.content.Context;
import android.gree.api.bean.BaseBean;
import android.gree.api.bean.SmsVerifyBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.GsonHelper;
import android.gree.helper.ToastUtil;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralbevik.account.AccountRequest;
import com.ralbevik.account.R;
import com.ralbevik.account.bean.EmailRegisterCheckResultBean;
import com.ralbevik.account.modifyphonenumber.BindPhoneSettingPswActivity;
import com.ralbevik.account.modifyphonenumber.view.ModifyPhoneNumberView;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.result.ResultCode;
import com.ralbevik.lib.result.ResultMessage;

/**
 * Binds or changes a phone number. The number gets an SMS code; once the code is verified, a
 * signed-in user's number is changed at once, while a QQ or WeChat account (source 1 or 2) goes on
 * to set a password, and the binding with it signs that account in.
 */
public class ModifyPhoneNumberPresenter {

    private final Context context;
    /**
     * view is set only by the first constructor and bindView only by the second. Each instance
     * therefore serves one screen: the number-step methods need view, and bindPhone needs
     * bindView.
     */
    private ModifyPhoneNumberView view;
    private BindPhoneSettingPswActivity bindView;

    /**
     * phoneNumber and smsId are set together, either by a successful sendSms or by the second
     * constructor.
     */
    private String phoneNumber;
    private String smsId;
    private int sourceType;
    /**
     * The account being bound; a QQ or WeChat account is not signed in yet.
     */
    private long uid;
    private String token;

    /**
     * The first step: the number and its code.
     */
    public ModifyPhoneNumberPresenter(ModifyPhoneNumberView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * The set-password step for the verified number; uid and token are the account's (0 and null
     * for the signed-in user).
     */
    public ModifyPhoneNumberPresenter(BindPhoneSettingPswActivity bindView, String phoneNumber, String smsId, int sourceType,
                                      long uid, String token) {
        this.bindView = bindView;
        // The set-password activity doubles as the Context for toasts and messages in this step.
        this.context = bindView;
        this.phoneNumber = phoneNumber;
        this.smsId = smsId;
        this.sourceType = sourceType;
        this.uid = uid;
        this.token = token;
    }

    /**
     * Checks the number is free, then sends it a code.
     */
    public void sendVerificationCode() {
        final String tel = view.getPhoneNumber().trim();
        // Accepts exactly eleven digits starting with 1. "13800000000" passes, while
        // "+8613800000000" or a ten-digit number fails.
        if (!tel.matches("^1\\d{10}$")) {
            view.showToast(R.string.GR_My_Warning_Phone_Number_Format_Error);
            return;
        }
        // Binding the number the account already has is refused before any request is sent.
        if (tel.equals(view.getCurrentTel())) {
            view.showModifyTelToastMsg(ResultCode.BIND_PHONE_ERROR_2);
            return;
        }
        JsonObject body = AccountRequest.body(ApiUrls.ACCOUNT_AVAILABLE);
        body.addProperty("account", tel);
        view.showLoading();
        AccountRequest.post(ApiUrls.ACCOUNT_AVAILABLE, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                // The loading stays shown through the availability check and, when the number is
                // free, until sendSms answers.
                if (result.getR() != android.gree.api.ResultCode.SUCCESS) {
                    view.hideLoading();
                    view.toastMsg(result.getR());
                } else if (!GsonHelper.parse(json, EmailRegisterCheckResultBean.class).isIsAccountAvailable()) {
                    view.hideLoading();
                    if (view.getSourceType() == 1 || view.getSourceType() == 2) {
                        // A QQ or WeChat user may rather sign in with the number's own account.
                        view.showIsToLoginDialog();
                    } else {
                        view.showModifyTelToastMsg(ResultCode.BIND_PHONE_ERROR_1);
                    }
                } else {
                    sendSms(tel);
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showModifyTelToastMsg(ResultCode.NETWORK_TIMEOUT);
            }
        });
    }

    private void sendSms(final String tel) {
        JsonObject body = AccountRequest.body(ApiUrls.SEND_SMS);
        body.addProperty("tel", tel);
        AccountRequest.post(ApiUrls.SEND_SMS, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                view.hideLoading();
                if (result.getR() != android.gree.api.ResultCode.SUCCESS) {
                    view.toastMsg(result.getR());
                    return;
                }
                phoneNumber = tel;
                // The SMS id from the answer is what SMS_VERIFY and MODIFY_USERINFO refer to
                // later. A new send replaces both the id and the number.
                smsId = GsonHelper.parse(json, JsonObject.class).get("smsId").getAsString();
                view.showToast(R.string.GR_Warning_Send_Code_Success);
                view.startTimer();
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showModifyTelToastMsg(ResultCode.NETWORK_TIMEOUT);
            }
        });
    }

    /**
     * Verifies the typed code for the number it was sent to.
     */
    public void verifyCode() {
        // smsId is null until a code has been sent. If the field now holds a different number from
        // the one the code went to, the user must send a code again.
        if (smsId == null || !phoneNumber.equals(view.getPhoneNumber().trim())) {
            view.showToast(R.string.acctB_get_code_first);
            return;
        }
        SmsVerifyBean bean = new SmsVerifyBean();
        bean.setApi(AccountRequest.api(ApiUrls.SMS_VERIFY));
        bean.setSmsId(smsId);
        bean.setSmsVc(view.getInputCode());
        view.showLoading();
        AccountRequest.post(ApiUrls.SMS_VERIFY, bean, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                if (result.getR() != android.gree.api.ResultCode.SUCCESS) {
                    view.hideLoading();
                    view.toastMsg(result.getR());
                } else if (view.getSourceType() == 1 || view.getSourceType() == 2) {
                    // A source 1 or 2 account is not bound here. The SMS id goes on to the
                    // set-password step, which binds the number together with a password.
                    view.hideLoading();
                    view.toActivity(smsId);
                } else {
                    // The loading stays shown until changePhone gets its answer.
                    changePhone();
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showModifyTelToastMsg(ResultCode.NETWORK_TIMEOUT);
            }
        });
    }

    /**
     * Binds the verified number to the signed-in user.
     */
    private void changePhone() {
        JsonObject body = AccountRequest.userBody(ApiUrls.MODIFY_USERINFO);
        // Sends the number and SMS id kept from sendSms, not the field's current text.
        body.addProperty("tel", phoneNumber);
        body.addProperty("smsId", smsId);
        AccountRequest.post(ApiUrls.MODIFY_USERINFO, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                view.hideLoading();
                if (result.getR() != android.gree.api.ResultCode.SUCCESS) {
                    view.toastMsg(result.getR());
                    return;
                }
                GreeAccountApplication.getAccount().updateUserInfo(json);
                view.showToast(R.string.acctB_phone_bound);
                // The view moves on with the SMS id only after the number is already bound.
                view.toActivity(smsId);
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showModifyTelToastMsg(ResultCode.NETWORK_TIMEOUT);
            }
        });
    }

    /**
     * The set-password step: binds the number with the password, which signs a QQ or WeChat
     * account in.
     */
    public void bindPhone() {
        String psw = bindView.getPsw();
        // The password format is checked locally first, and nothing is sent when it fails.
        if (!ClickEmojiLengthUtil.judgePasswordFormat(psw)) {
            ToastUtil.showLong(context, R.string.acctB_password_format);
            return;
        }
        final AccountInterface account = GreeAccountApplication.getAccount();
        // A non-empty token marks a QQ or WeChat account that is not yet signed in, so that
        // account's own uid and token sign the request. Otherwise, as with uid 0 and a null token,
        // the signed-in user's body is used.
        final boolean thirdAccount = !TextUtils.isEmpty(token);
        JsonObject body = thirdAccount ? AccountRequest.userBody(ApiUrls.MODIFY_USERINFO, uid, token)
                : AccountRequest.userBody(ApiUrls.MODIFY_USERINFO);
        body.addProperty("tel", phoneNumber);
        body.addProperty("smsId", smsId);
        body.addProperty("psw", psw);
        AccountRequest.post(ApiUrls.MODIFY_USERINFO, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                if (result.getR() != android.gree.api.ResultCode.SUCCESS) {
                    ToastUtil.showLong(context, ResultMessage.getMessage(context, result.getR()));
                    return;
                }
                // The answer signs a third-party account in through saveLogin, while a signed-in
                // user only has the stored user info refreshed.
                if (thirdAccount) {
                    account.saveLogin(json, AccountInterface.LOGIN_BY_THIRD, null);
                } else {
                    account.updateUserInfo(json);
                }
                ToastUtil.showLong(context, R.string.acctB_phone_bound);
                bindView.toActivity();
            }

            // This step shows no loading, so a failure only shows a message.
            @Override
            public void onFail() {
                ToastUtil.showLong(context, R.string.GR_My_Warning_Network_Timeout);
            }
        });
    }

    /**
     * Shows or hides the password; the box is checked while it shows.
     */
    public void togglePasswordVisibility(EditText editText, CheckBox cbPwdLook) {
        // The checkbox holds the state from before the click. Checked means the password was
        // shown, so it is now hidden and the box unchecked, and the other way round.
        boolean shown = cbPwdLook.isChecked();
        cbPwdLook.setChecked(!shown);
        editText.setTransformationMethod(shown ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        // Puts the cursor after the last character once the transformation has changed.
        editText.setSelection(editText.getText().length());
    }
}
