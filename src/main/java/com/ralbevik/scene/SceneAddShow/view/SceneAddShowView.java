package com.ralbevik.scene.SceneAddShow.view;

/**
 * The scene editor as its presenter sees it.
 */
public interface SceneAddShowView {

    void showToast(int tip);

    void showToast(String tip);

    void showLoading();

    void hideLoading();

    /**
     * The scene was saved or deleted: the editor closes.
     */
    void finishActivity();
}
