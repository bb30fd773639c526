/*
 * Callbacks MessagePresenter makes on the message center screen: showing categories, loading and
 * failure states, strings, back navigation, and the fragment manager for the detail list.
 */
package com.ralbevik.message.view;

import android.support.v4.app.FragmentManager;

import com.ralbevik.message.bean.MessageTypeBean;

import java.util.List;

/**
 * What MessagePresenter asks of the message center screen.
 */
public interface MessageView {
    void initDataActivity(List<MessageTypeBean> list);

    FragmentManager getMsgFragmentManager();

    String getStringById(int id);

    void showLoading();

    void hideLoading();

    void onBack();

    void setLoadDataFailViewVisibility(boolean bool);

    void setLoadDataFailViewGone();
}
