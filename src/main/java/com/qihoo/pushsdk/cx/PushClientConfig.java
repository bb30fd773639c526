package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.cx.keepalive.PushKeepaliveManager;
import com.qihoo.pushsdk.keepalive.KeepaliveManager;
import com.qihoo.pushsdk.local.PushInitParam;
import com.qihoo.pushsdk.stack.PushStack;

import java.util.UUID;

/**
 * Process-wide switches of the push client's keep-alive ways, set by the host app before the client starts.
 */
public class PushClientConfig {
    private static boolean accountKeepLive;
    private static boolean jobKeepLive;
    private static boolean bootKeepLive;

    public static void setAccountKeepLive(boolean keepLive) {
        accountKeepLive = keepLive;
    }

    public static void setJobKeepLive(boolean keepLive) {
        jobKeepLive = keepLive;
    }

    public static void setBootKeepLive(boolean keepLive) {
        bootKeepLive = keepLive;
    }

    /**
     * Starts the push client with the switches set: schedules the keep-alive job (kept over reboots when
     * boot keep-alive is on), adds the synced push account, and connects under this install's register id.
     */
    public static void start(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences("qihoo_push", Context.MODE_PRIVATE);
        String registerId = sp.getString("register_id", null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("register_id", registerId).apply();
        }
        KeepaliveManager.getInstance(app).updatePushInitParam(new PushInitParam(StackConfig.getInstance().getAppId(), registerId));
        PushKeepaliveManager.JOB_REBOOT_ENABLE = bootKeepLive;
        PushKeepaliveManager keepalive = PushKeepaliveManager.getInstance(app);
        keepalive.enableJobServiceKeepAlive(jobKeepLive && PushKeepaliveManager.JOB_ENABLE);
        keepalive.enableAccountSyncKeepAlive(accountKeepLive && PushKeepaliveManager.ACCOUNT_ENABLE);
        PushStack.getInstance(app).start();
    }
}
