package com.ralbevik.scene.service;

import android.gree.api.bean.DeleteSceneItemBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.request.OnRequestListener;

import com.ralbevik.scene.ScenesOfUserHomes.callback.SceneListCallback;
import com.ralbevik.scene.bean.ItemSceneCmdServerBean;
import com.ralbevik.scene.bean.ItemSceneDataBean;

import java.util.List;

/**
 * The scenes of the user's homes on the cloud service, with the last list it answered kept for the
 * screens that read it without waiting.
 */
public interface SceneService {

    /**
     * Asks for the scenes of the given homes; on success the kept list is replaced by the answer.
     */
    void loadScenes(List<Integer> homeIds, SceneListCallback callback);

    /**
     * The kept scenes of one home, empty when none were loaded.
     */
    List<GroupCmdBean> getSceneList(int homeId);

    /**
     * The kept commands of a scene, keyed "sceneId_homeId"; empty when the scene is unknown.
     */
    List<ItemSceneCmdServerBean> getCmdListBySceneId(String sceneKey);

    /**
     * Creates (sceneId 0) or replaces a scene; the answer is a SceneRequestResultBean.
     */
    void saveScene(ItemSceneDataBean scene, OnRequestListener listener);

    void deleteScenes(DeleteSceneItemBean scenes, OnRequestListener listener);

    /**
     * opt 1 runs the scene, 0 cancels it.
     */
    void startOrCancelScene(int homeId, int sceneId, int opt, OnRequestListener listener);
}
