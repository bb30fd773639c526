/*
 * Immutable pair of app id and register id; PushClientConfig.start builds it from StackConfig's
 * app id and the stored register id.
 */
package com.qihoo.pushsdk.local;

/**
 * 推送初始化参数: 应用ID与本机注册ID,启动推送时保存在KeepaliveManager,保活唤醒时据此重新连接
 */
public class PushInitParam {

    private final String appId;
    private final String registerId;

    public PushInitParam(String appId, String registerId) {
        this.appId = appId;
        this.registerId = registerId;
    }

    public String getAppId() {
        return appId;
    }

    public String getRegisterId() {
        return registerId;
    }
}
