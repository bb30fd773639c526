package com.ralbevik.scene.ScenesOfUserHomes.view;

import android.gree.api.bean.GroupCmdBean;

/**
 * The scenes-by-home screen as its presenter and adapter see it.
 */
public interface ScenesOfUserHomesView {

    void showLoading();

    void hideLoading();

    void showToast(int resId);

    void showToast(String text);

    void finishActivity();

    void goToEditSceneActivity(GroupCmdBean scene);

    /**
     * A delete did not go through: the list is reloaded to show what the service holds.
     */
    void refreshListDataDeleteFail();
}
