/*
 * Checks the two typed passwords, then posts the reset to the cloud by e-mail or by phone,
 * depending on which verified code the view holds, and reports the outcome as a toast. The checks
 * run in a fixed order and stop at the first failure: empty, emoji, over 20, under 6, format, and
 * only then the match with the confirmation. So a 4-character pair that differs reports the
 * length, not the mismatch.
 */
package com.ralbevik.account.resetpassword.presenter;

import android.content.Context;
import android.gree.api.bean.BaseBean;
import android.gree.api.bean.EmailForgetPasswordBean;
import android.gree.api.bean.PhoneForgetPasswordBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.ClickEmojiLengthUtil;
import android.text.TextUtils;

import com.ralbevik.account.AccountRequest;
import com.ralbevik.account.R;
import com.ralbevik.account.resetpassword.view.ResetPswView;
import com.ralbevik.lib.constant.ResultCode;
import com.ralbevik.lib.result.ResultMessage;

/**
 * Sets a new password for the account whose SMS or e-mail code the forgot-password screen
 * verified.
 */
public class ResetPswPresenter {

    /**
     * Inclusive bounds: 6 and 20 characters pass, 5 and 21 do not.
     */
    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 20;

    private final Context context;
    private final ResetPswView view;

    public ResetPswPresenter(Context context, ResetPswView view) {
        this.context = context;
        this.view = view;
    }

    public void resetPassword() {
        String newPsw = view.getNewPsw();
        if (TextUtils.isEmpty(newPsw) || TextUtils.isEmpty(view.getConfirmPsw())) {
            view.showResetPswToast(ResultCode.PSW_EMPTY);
            return;
        }
        if (ClickEmojiLengthUtil.isIncludeEmojiCharacter(newPsw)) {
            view.showResetPswToast(ResultCode.PSW_HAS_EMOJI);
            return;
        }
        if (newPsw.length() > MAX_LENGTH) {
            view.showResetPswToast(ResultCode.PSW_TOO_LONG);
            return;
        }
        if (newPsw.length() < MIN_LENGTH) {
            view.showResetPswToast(ResultCode.PSW_LENGTH_INVALID);
            return;
        }
        if (!ClickEmojiLengthUtil.judgePasswordFormat(newPsw)) {
            view.showResetPswToast(context.getString(R.string.acctB_password_format));
            return;
        }
        if (!newPsw.equals(view.getConfirmPsw())) {
            view.showResetPswToast(ResultCode.PSW_INCONSISTENT);
            return;
        }
        Object body;
        String path;
        // A non-zero e-mail id selects the e-mail request. An id of 0 means a phone reset, which
        // sends the number and the SMS id of the verified code.
        if (view.getEmailId() != 0) {
            path = ApiUrls.EMAIL_FORGET_PASSWORD;
            EmailForgetPasswordBean bean = new EmailForgetPasswordBean();
            bean.setApi(AccountRequest.api(path));
            bean.setEmail(view.getEmail());
            bean.setEmailId(view.getEmailId());
            bean.setNewPsw(newPsw);
            bean.check();
            body = bean;
        } else {
            path = ApiUrls.FORGET_PASSWORD;
            PhoneForgetPasswordBean bean = new PhoneForgetPasswordBean();
            bean.setApi(AccountRequest.api(path));
            bean.setTel(view.getTel());
            bean.setSmsId(view.getSmsId());
            bean.setNewPsw(newPsw);
            bean.check();
            body = bean;
        }
        view.showLoading();
        AccountRequest.post(path, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                view.hideLoading();
                // The cloud answer is compared with the api ResultCode, while the toast codes come
                // from the lib constant class. Any other answer shows the text ResultMessage gives
                // for r.
                if (result.getR() == android.gree.api.ResultCode.SUCCESS) {
                    view.showResetPswToast(ResultCode.RESET_PSW_SUCCESS);
                    view.toMineActivity();
                } else {
                    view.showResetPswToast(ResultMessage.getMessage(context, result.getR()));
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                // Used when the request gets no answer; it ends the loading and shows the network
                // time-out.
                view.showResetPswToast(ResultCode.NETWORK_TIMEOUT);
            }
        });
    }
}
