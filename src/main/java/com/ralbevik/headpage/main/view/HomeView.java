package com.ralbevik.headpage.main.view;

import android.gree.api.bean.NowWeatherBean;
import android.gree.bean.HomeBean;

/**
 * The home tab as HomePresenter drives it.
 */
public interface HomeView {

    /**
     * Shows the current home's name; homeSize is the number of homes the user has.
     */
    void setCurrentHome(HomeBean homeBean, int homeSize);

    /**
     * The tapped device is offline: offer the firmware fix.
     */
    void showOfflineDialog(String mac, String pmac);

    /**
     * The device grid, or the empty page when deviceNum is 0.
     */
    void showHasDevice(int deviceNum);

    void showLoading();

    void hideLoading();

    void showToast(int stringId);

    void showToast(String text);

    /**
     * Redraws the scene shortcuts from the presenter's scene list.
     */
    void initSceneListView();

    void setCityName(String cityName);

    void saveCityName(String cityName);

    /**
     * The text of the string resource with this name, or "".
     */
    String getStringByStringName(String stringName);

    void refreshWeatherShowUI(NowWeatherBean bean, boolean isStart);

    /**
     * Shows the add button only to whoever may add devices to the current home.
     */
    void refreshHomeAddShow();

    void showGetDeviceFailDialog();

    void hideGetDeviceFailDialog();
}
