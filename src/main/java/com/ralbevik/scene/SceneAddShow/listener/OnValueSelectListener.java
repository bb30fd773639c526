package com.ralbevik.scene.SceneAddShow.listener;

/**
 * The value picked in a scene dialog: a picture index, or a delay in seconds.
 */
public interface OnValueSelectListener {

    void onValueSelect(int value);
}
