package com.ralbevik.home.homemanager.view;

import android.gree.bean.HomeBean;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * What HomeManagerPresenter asks of the home manager screen.
 */
public interface HomeManagerView {
    /**
     * list holds the homes with title rows (id 0); userId tells the user's own homes from joined
     * ones, lastOwnHomeId is the last home the user owns.
     */
    void initDataActivity(long userId, int lastOwnHomeId, List<HomeBean> list);

    FragmentManager getManagerFragmentManager();

    String getStringById(int id);

    void showLoading();

    void hideLoading();

    void showToast(int resId);

    void requestCameraPermission();

    void showBindPhoneNumberDialog();

    void onBack();
}
