package com.ralbevik.headpage.timer.view;

import android.gree.serializableObject.ListItemBean;

/**
 * The timer setting screen as its presenter sees it.
 */
public interface SettingTimerView {

    /**
     * The timer as the user set it on the screen.
     */
    ListItemBean getListItemBean();

    void showToastMessage(int id);

    /**
     * The timer was saved: the screen closes and the list reloads.
     */
    void finishThisActivity();

    void showLoading();

    void hideLoading();
}
