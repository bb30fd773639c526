/*
 * Holds the masking state of three password fields and runs the change. Local checks on the typed
 * passwords come first, then a post of a ChangePasswordBean with the user's token, id, both
 * passwords and a digest of them. Checks run in the order empty, new-password format, match, and
 * the first failure stops with a toast.
 */
package com.ralbevik.account.changepassword.presenter;

import android.content.Context;
import android.gree.api.ResultCode;
import android.gree.api.bean.BaseBean;
import android.gree.api.bean.ChangePasswordBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.MD5Util;

import com.ralbevik.account.AccountRequest;
import com.ralbevik.account.R;
import com.ralbevik.account.changepassword.view.ChangePswView;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.result.ResultMessage;

/**
 * Changes the signed-in user's password: the old one must be right, the new one well formed and
 * typed the same twice.
 */
public class ChangePswPresenter {

    private final Context context;
    private final ChangePswView view;

    // Each field starts masked.
    private boolean oldPswHidden = true;
    private boolean newPswHidden = true;
    private boolean confirmPswHidden = true;

    public ChangePswPresenter(Context context, ChangePswView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * @return true when the old password is masked now
     */
    public boolean toggleOldPswVisibility() {
        oldPswHidden = !oldPswHidden;
        return oldPswHidden;
    }

    /**
     * Like the old-password toggle, this flips only its own flag and returns true when the field
     * is masked now.
     */
    public boolean toggleNewPswVisibility() {
        newPswHidden = !newPswHidden;
        return newPswHidden;
    }

    public boolean toggleConfirmPswVisibility() {
        confirmPswHidden = !confirmPswHidden;
        return confirmPswHidden;
    }

    public void changePassword() {
        String oldPsw = view.getOldPsw();
        String newPsw = view.getNewPsw();
        // All three fields must be non-empty; the format check below applies to the new password
        // only.
        if (oldPsw.isEmpty() || newPsw.isEmpty() || view.getConfirmPsw().isEmpty()) {
            view.showChangePswToast(context.getString(R.string.acctB_password_empty));
            return;
        }
        if (!ClickEmojiLengthUtil.judgePasswordFormat(newPsw)) {
            view.showChangePswToast(context.getString(R.string.acctB_password_format));
            return;
        }
        // Compared without trimming, so a trailing space in one field makes the two differ.
        if (!newPsw.equals(view.getConfirmPsw())) {
            view.showChangePswToast(context.getString(R.string.GR_My_Normal_Password_Inconsistency));
            return;
        }
        AccountInterface account = GreeAccountApplication.getAccount();
        // The digest input is APP_ID, the old password and the new password joined by underscores:
        // old "a1" and new "b2" give the MD5 of APP_ID followed by "_a1_b2".
        ChangePasswordBean bean = new ChangePasswordBean(AccountRequest.api(ApiUrls.CHNAGE_PASSWORD), account.getToken(),
                oldPsw, account.getUserId(), MD5Util.MD5(AccountRequest.APP_ID + "_" + oldPsw + "_" + newPsw), newPsw);
        view.showLoading();
        AccountRequest.post(ApiUrls.CHNAGE_PASSWORD, bean, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                view.hideLoading();
                if (result.getR() == ResultCode.SUCCESS) {
                    view.showChangePswToast(context.getString(R.string.acctB_password_changed));
                    view.finishActivity();
                } else {
                    // Any code other than success is shown as the text ResultMessage maps it to,
                    // and the screen stays open.
                    view.showChangePswToast(ResultMessage.getMessage(context, result.getR()));
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                // onFail covers no answer at all, so loading is hidden here too, or it would stay
                // on screen.
                view.showChangePswToast(context.getString(R.string.GR_My_Warning_Network_Timeout));
            }
        });
    }
}
