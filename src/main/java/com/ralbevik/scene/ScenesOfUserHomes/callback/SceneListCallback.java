package com.ralbevik.scene.ScenesOfUserHomes.callback;

import android.gree.api.bean.GetScenesResultHomeBean;

import java.util.List;

/**
 * The answer of a scene list request, on the main thread.
 */
public interface SceneListCallback {

    void onSceneListLoaded(List<GetScenesResultHomeBean> sceneListBeanResponse);

    /**
     * desc says why, ready to show.
     */
    void onSceneListFailed(String desc);
}
