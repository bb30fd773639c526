/*
 * Mutable holder for a scene request result: a result number, a list of scene beans and a message.
 * It has plain accessors and a readable toString.
 */
package com.ralbevik.scene.bean;

import java.util.List;

public class SceneRequestResultBean {

    private int r;
    private List<SceneServerBean> scene;
    private String msg;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public List<SceneServerBean> getScene() {
        return scene;
    }

    public void setScene(List<SceneServerBean> scene) {
        this.scene = scene;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // The list and the message are wrapped in single quotes. A null value prints as null, and
        // the list prints through its own toString.
        return "SceneRequestResultBean{" +
                "r=" + r +
                ", scene='" + scene + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
