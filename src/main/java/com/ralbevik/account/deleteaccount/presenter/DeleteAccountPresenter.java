/*
 * Drives the delete-account screen as steps: commit moves from the reasons to the password and
 * then to a confirmation. deleteAccount, called once the user confirms, posts the password, reason
 * and suggestions with the user's uid and token. Success leaves through the view's deleteOkAction;
 * other codes and a missing answer show a toast.
 */
package com.ralbevik.account.deleteaccount.presenter;

import android.content.Context;
import android.gree.api.ResultCode;
import android.gree.api.bean.BaseBean;
import android.gree.corelibrary.util.ApiUrls;

import com.google.gson.JsonObject;
import com.ralbevik.account.AccountRequest;
import com.ralbevik.account.R;
import com.ralbevik.account.deleteaccount.view.DeleteAccountView;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.result.ResultMessage;

/**
 * Deletes the signed-in user's account: the reasons first, then the password, then a
 * confirmation.
 */
public class DeleteAccountPresenter {

    private final DeleteAccountView view;

    public DeleteAccountPresenter(DeleteAccountView view) {
        this.view = view;
    }

    /**
     * The commit button: from the reasons on to the password, and from the password to the
     * confirmation.
     */
    public void commit() {
        // While the tip step shows, a chosen reason is needed to move on, and nothing is sent to
        // the cloud here.
        if (!view.isHideTip()) {
            if (view.isCheckReason()) {
                view.hideTip();
            } else {
                view.showT(R.string.acctB_delete_choose_reason);
            }
        } else if (view.getInputPwd().isEmpty()) {
            // On the password step only an empty password stops here; any non-empty one reaches
            // the confirmation and is checked by the cloud.
            view.showT(R.string.GR_Warning_Input_Password);
        } else {
            view.showConfirm();
        }
    }

    public void deleteAccount() {
        JsonObject body = AccountRequest.userBody(ApiUrls.DELETE_USER_ACCOUNT);
        // The password goes as typed, untrimmed, in the psw field of the body.
        body.addProperty("psw", view.getInputPwd());
        body.addProperty("reason", view.getReason());
        body.addProperty("suggestions", view.getSuggestions());
        view.showLoading();
        AccountRequest.post(ApiUrls.DELETE_USER_ACCOUNT, body, new AccountRequest.Answer() {
            @Override
            public void onAnswer(BaseBean result, String json) {
                view.hideLoading();
                if (result.getR() == ResultCode.SUCCESS) {
                    view.showT(R.string.acctB_delete_success);
                    view.deleteOkAction();
                } else {
                    // Failure text is built from the application context because this branch hands
                    // the view a ready string through showToast.
                    Context context = GreeAccountApplication.getAppContext();
                    view.showToast(ResultMessage.getMessage(context, result.getR()));
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showT(R.string.GR_My_Warning_Network_Timeout);
            }
        });
    }
}
