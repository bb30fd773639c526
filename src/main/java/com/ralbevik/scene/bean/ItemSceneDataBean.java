/*
 * Mutable holder for one scene's data. It carries the home and scene ids, the scene name, a
 * picture name and a list of command items, plus a result number and a message. Every field has a
 * plain getter and setter, and none of them checks its value.
 */
package com.ralbevik.scene.bean;

import java.util.List;

public class ItemSceneDataBean {

    /**
     * The int fields stay 0, and the String and List fields stay null, until their setters are
     * called.
     */
    private int r;
    private int homeId;
    private int sceneId;
    private String sceneName;
    private List<ItemSceneCmdServerBean> sceneItems;
    private String msg;
    private String picName;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public List<ItemSceneCmdServerBean> getSceneItems() {
        return sceneItems;
    }

    /**
     * The caller's list is stored by reference, not copied, so later changes to that list show
     * through getSceneItems.
     */
    public void setSceneItems(List<ItemSceneCmdServerBean> sceneItems) {
        this.sceneItems = sceneItems;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }
}
