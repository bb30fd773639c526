package com.ralbevik.account.login.listener;

import android.gree.api.bean.ThirdLoginBean;

/**
 * The outcome of a QQ or WeChat authorisation, told on the main thread.
 */
public interface ThirdLoginListener {
    void onAuthFailed();

    void onAuthSuccess(ThirdLoginBean bean);

    void onAuthCanceled();

    /** The platform's app is not installed. */
    void onUnloaded();
}
