package com.ralbevik.scene.bean;

/**
 * A scene as the service answers a save: the home it belongs to and the id it was given.
 */
public class SceneServerBean {

    private int homeId;
    private int sceneId;
    private String sceneName;

    public int getHomeId() {
        return homeId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    @Override
    public String toString() {
        return "SceneServerBean{homeId=" + homeId + ", sceneId=" + sceneId + ", sceneName='" + sceneName + "'}";
    }
}
