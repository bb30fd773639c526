/*
 * Runs one refresh of the account's user info and turns the answer into view calls. A loading
 * indicator wraps the request. An unreadable answer, a non-success r or a network failure each end
 * in a toast; otherwise the view gets the phone and e-mail states.
 */
package com.ralbevik.setting.accountandsafe.presenter;

import android.content.Context;
import android.gree.api.ResultCode;
import android.gree.request.OnRequestListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbevik.account.R;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.result.ResultMessage;
import com.ralbevik.setting.accountandsafe.view.AccountAndSafeView;

/**
 * Loads what the account has bound (phone, e-mail) from the cloud; the account store keeps the
 * fields and the view is told each one's state.
 */
public class AccountAndSafePresenter {

    private Context mContext;
    private AccountAndSafeView mAccountAndSafeView;

    public AccountAndSafePresenter(Context context, AccountAndSafeView accountAndSafeView) {
        this.mContext = context;
        this.mAccountAndSafeView = accountAndSafeView;
    }

    /**
     * 获取账号绑定状态
     */
    public void loadAccountStates() {
        mAccountAndSafeView.showLoading();
        GreeAccountApplication.getAccount().refreshUserInfo(new OnRequestListener() {
            @Override
            public void onOk(String response) {
                // hideLoading comes first on both answer paths, so the indicator closes whatever
                // the outcome.
                mAccountAndSafeView.hideLoading();
                JsonObject answer;
                try {
                    // A body that is not a JSON object throws here and is reported as a parse
                    // error.
                    answer = JsonParser.parseString(response).getAsJsonObject();
                } catch (RuntimeException e) {
                    mAccountAndSafeView.showAccountAndSafeViewToastMsg(ResultMessage.getMessage(mContext, ResultCode.ERR_JSON_PARSE));
                    return;
                }
                // An answer without r takes the parse-error code, so its message also comes from
                // ResultMessage.
                int r = answer.has("r") ? answer.get("r").getAsInt() : ResultCode.ERR_JSON_PARSE;
                if (r != ResultCode.SUCCESS) {
                    mAccountAndSafeView.showAccountAndSafeViewToastMsg(ResultMessage.getMessage(mContext, r));
                    return;
                }
                // A missing telState or emailState is passed on as 0.
                mAccountAndSafeView.setPhoneStates(answer.has("telState") ? answer.get("telState").getAsInt() : 0);
                mAccountAndSafeView.setMailboxStates(answer.has("emailState") ? answer.get("emailState").getAsInt() : 0);
            }

            @Override
            public void onFail() {
                mAccountAndSafeView.hideLoading();
                mAccountAndSafeView.showAccountAndSafeViewToastMsg(mContext.getString(R.string.GR_My_Warning_Network_Timeout));
            }
        });
    }
}
