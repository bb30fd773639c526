package com.ralbevik.message.view;

import com.ralbevik.message.presenter.MessagePresenter;

/**
 * The message list of one category.
 */
public interface MessageDetailView {
    void setPresenter(MessagePresenter presenter);

    void showToast(int msg);
}
