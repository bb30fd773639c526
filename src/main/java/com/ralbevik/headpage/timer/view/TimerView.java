package com.ralbevik.headpage.timer.view;

import android.gree.serializableObject.ListItemBean;
import android.gree.widget.LoadingPage.LoadResult;

import java.util.List;

/**
 * The timer list as its presenter sees it.
 */
public interface TimerView {

    /**
     * The device's clock was set; the list can be fetched.
     */
    void editTimeSuccess();

    void editTimeFailed();

    void editView();

    void normalView();

    /**
     * listItemBeanList is read only with LoadResult.success.
     */
    void showView(List<ListItemBean> listItemBeanList, LoadResult loadResult);

    void deleteSuccess(ListItemBean bean);

    void showLoading();

    void hideLoading();

    void showToast(int id);

    /**
     * Opens the timer setting screen: a new timer (listItemBean null) or the given one.
     */
    void enterSettingTimerActivity(boolean isAdd, ListItemBean listItemBean);
}
