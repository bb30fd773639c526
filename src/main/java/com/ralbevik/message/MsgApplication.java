/*
 * Answers presence questions for the message centre by asking the component registered as
 * "com.ralbevik.headpage" through ComponentRegister. An empty argument or a null reply counts as
 * absent. The notify-page check also needs the file to exist on disk. onCreate does nothing.
 */
package com.ralbevik.message;

import android.content.Context;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.ProtocolApplication;
import android.text.TextUtils;

import java.io.File;

/**
 * 消息中心的组件Application
 */

public class MsgApplication extends ProtocolApplication {
    @Override
    public void onCreate(Context context) {

    }

    /**
     * 判断设备是否消失
     */
    public static boolean isDeviceAbsent(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return true;
        }

        // The reply's content is never inspected, so any non-null object means the device is
        // present.
        Object echo = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage")
                .call("com.ralbevik.message", "getDeviceByMac", mac);
        if (echo == null) {
            return true;
        }

        return false;
    }

    /**
     * 判断插件是否消失
     */
    public static boolean isPluginAbsent(String mid) {
        if (TextUtils.isEmpty(mid)) {
            return true;
        }

        Object echo = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage")
                .call("com.ralbevik.message", "Device_PluginIsExist", mid);
        if (echo == null) {
            return true;
        }
        return false;
    }

    /**
     * 判断插件的notify.html页面是否不存在
     */
    public static boolean isNotifyPageMissing(String mid) {
        if (TextUtils.isEmpty(mid)) {
            return true;
        }
        // The reply is cast to String, so the headpage handler for this key must return a path or
        // null. For example, "/x/plugin" leads to a check of "/x/plugin/notify.html".
        String path = (String) ComponentRegister.getInstance().getComponent("com.ralbevik.headpage")
                .call("com.ralbevik.message", "Plugin_GetPathByMid", mid);
        // The method returns false only when a path came back and that file exists. A null path or
        // a missing file both return true.
        if (path != null) {
            String pathStr = path + "/notify.html";
            File file = new File(pathStr);
            if (!file.exists()) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }
}
