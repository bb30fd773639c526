/*
 * Turns two keep-alive mechanisms on or off for the host app: a scheduled job service, and an
 * account backed by sync and authenticator services. A single instance is created lazily and keeps
 * the Context of its first caller, along with whatever PushInitParam it is given. Job keep-alive
 * goes through PushJobServiceHelper on API 21 and above. Account keep-alive switches the sync and
 * authenticator components through PackageManager and, when enabling, then adds the push account.
 */
package com.qihoo.pushsdk.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qihoo.pushsdk.cx.keepalive.PushJobServiceHelper;
import com.qihoo.pushsdk.keepalive.account.AccountHelper;
import com.qihoo.pushsdk.keepalive.account.AuthenticationService;
import com.qihoo.pushsdk.keepalive.account.SyncService;
import com.qihoo.pushsdk.local.PushInitParam;
import com.qihoo.pushsdk.utils.LogUtils;

/**
 * 保活管理类
 */
public class KeepaliveManager {

    private static final String TAG = "KeepaliveManager";

    /**
     * A volatile field plus the second null check inside the lock lets the double-checked creation
     * publish a fully built instance. Later calls ignore their Context argument.
     */
    private static volatile KeepaliveManager mInstance;

    private Context mContext;

    private PushInitParam mPushInitParam;

    private KeepaliveManager(Context context) {
        mContext = context;
    }

    public static KeepaliveManager getInstance(Context mcontext) {
        if (mInstance == null) {
            synchronized (KeepaliveManager.class) {
                if (mInstance == null) {
                    mInstance = new KeepaliveManager(mcontext);
                }
            }
        }
        return mInstance;
    }

    /**
     * Both accessors lock the instance, so a param set on one thread is seen by a getter on
     * another.
     */
    public synchronized void updatePushInitParam(PushInitParam param) {
        mPushInitParam = param;

    }

    public synchronized PushInitParam getPushInitParam() {
        return mPushInitParam;
    }

    /**
     * 开关Job保活
     */
    public void enableJobServiceKeepAlive(boolean bEnable) {
        LogUtils.d(TAG, String.format("enableJobServiceKeepAlive enable:%b", bEnable));

        initJobService(mContext, bEnable);
    }

    private static void initJobService(Context context, boolean enable) {

        try {
            // Below API 21 the job service component is disabled whatever enable says; from API 21
            // on, the flag is passed to the helper. Any Throwable is only printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getPackageName(), "com"
                        + ".qihoo" + ".pushsdk" + ".keepalive.PushKeepLiveJobSerivce"), PackageManager
                        .COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            } else {
                PushJobServiceHelper.init(context, enable);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 开关Account保活
     */
    public void enableAccountSyncKeepAlive(boolean enable) {
        LogUtils.d(TAG, String.format("enableAccountSyncKeepAlive enable:%b", enable));
        setAccountSyncEnable(enable);

        // The components are switched before the account is added. Disabling only changes
        // component state and removes no account here.
        if (enable) {
            LogUtils.d(TAG, "enableAccountSyncKeepAlive addPushAccount");
            // 添加PushAccount账号
            AccountHelper.addPushAccount(mContext);
        }
    }

    private boolean setAccountSyncEnable(boolean enable) {
        try {
            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            // Both services are set to the same state. DONT_KILL_APP keeps the running process
            // alive while component state changes.
            pm.setComponentEnabledSetting(new ComponentName(mContext.getApplicationContext().getPackageName(),
                            SyncService.class.getName()), enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(new ComponentName(mContext.getApplicationContext().getPackageName(),
                            AuthenticationService.class.getName()), enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage(), e);
        }
        // Returns true in every case; a failure is only logged.
        return true;
    }
}
