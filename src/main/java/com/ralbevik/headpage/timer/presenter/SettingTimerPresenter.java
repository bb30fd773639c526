/*
 * Sends the screen's timer in one request, with loading shown until any outcome; a success closes
 * the screen, and every other outcome only shows a toast.
 */
package com.ralbevik.headpage.timer.presenter;

import android.gree.api.ResultCode;
import android.gree.request.OnRequestListener;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.HttpRequestApi;
import com.ralbevik.headpage.timer.view.SettingTimerView;

/**
 * Saves the timer set on the setting screen with the timer service.
 */
public class SettingTimerPresenter {
    private final SettingTimerView view;

    public SettingTimerPresenter(SettingTimerView view) {
        this.view = view;
    }

    /**
     * isAdd: a new timer; the service refuses one more than HttpRequestApi.MAX_TIMERS.
     */
    public void saveTimer(String mac, boolean isAdd) {
        view.showLoading();
        // The screen's bean goes through TimerPresenter.toInfo, the same conversion the list's
        // switch uses, so both send the same fields.
        HttpRequestApi.setTimer(mac, TimerPresenter.toInfo(view.getListItemBean()), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                view.hideLoading();
                int code = HttpRequestApi.resultCode(result);
                if (code == ResultCode.SUCCESS) {
                    view.showToastMessage(R.string.GR_Save_Success);
                    view.finishThisActivity();
                } else if (code == ResultCode.INVALID_OPERATE) {
                    view.showToastMessage(R.string.GR_Timer_Max_Count);
                } else {
                    view.showToastMessage(R.string.GR_Save_Failed);
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showToastMessage(R.string.GR_My_Warning_Network_Timeout);
            }
        });
    }
}
