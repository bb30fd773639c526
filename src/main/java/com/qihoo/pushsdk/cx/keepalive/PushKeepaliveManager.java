/*
 * Switches two keepalive mechanisms on or off for the whole process: the job-service jobs handled
 * by PushJobServiceHelper, and a sync service plus an authentication service backed by a push
 * account. The single instance keeps the Context from the first getInstance call, and later calls
 * return it whatever context they pass. The public static flags can be changed by callers before
 * enabling; JOB_REBOOT_ENABLE is read when each job is built.
 */
package com.qihoo.pushsdk.cx.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qihoo.pushsdk.keepalive.account.AccountHelper;
import com.qihoo.pushsdk.keepalive.account.AuthenticationService;
import com.qihoo.pushsdk.keepalive.account.SyncService;
import com.qihoo.pushsdk.utils.LogUtils;

public class PushKeepaliveManager {

    private static final String TAG = "PushKeepaliveManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile PushKeepaliveManager mInstance;
    /**
     * Held as given for the life of the singleton; only setAccountSyncEnable switches to the
     * application context.
     */
    private Context mContext;

    public static boolean JOB_REBOOT_ENABLE = false;

    public static boolean JOB_ENABLE = true;

    public static boolean ACCOUNT_ENABLE = true;
    
    private PushKeepaliveManager(Context context) {
        this.mContext = context;
    }

    public static PushKeepaliveManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PushKeepaliveManager.class) {
                if (mInstance == null) {
                    mInstance = new PushKeepaliveManager(context);
                }
            }
        }
        return mInstance;
    }

    public void enableJobServiceKeepAlive(boolean enabled) {
        LogUtils.d(TAG, String.format("enableJobServiceKeepAlive enable:%b",enabled));
        initJobService(mContext, enabled);
    }

    private static void initJobService(Context context,boolean enabled) {
        try {
            LogUtils.d(TAG, "initJobService sdk int:" + Build.VERSION.SDK_INT);
            // Below Lollipop the job service component is always disabled, whatever enabled says.
            // From Lollipop on, the helper either enables it and schedules jobs or disables it and
            // cancels them.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentname = new ComponentName(context.getPackageName(),
                        "com.qihoo.pushsdk.cx.keepalive.PushJobSerivce");
                packageManager.setComponentEnabledSetting(componentname, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
            }else{
                PushJobServiceHelper.init(context, enabled);
            }
        } catch(Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void enableAccountSyncKeepAlive(boolean enabled) {
        LogUtils.d(TAG, String.format("enableAccountSyncKeepAlive enable:%b",enabled));
        setAccountSyncEnable(enabled);
        // Disabling only turns the two services off; the account added when enabling is not
        // removed here.
        if(enabled) {
            LogUtils.d(TAG, "enableAccountSyncKeepAlive addPushAccount");
            AccountHelper.addPushAccount(mContext);
        } 
    }

    /**
     * Applies the same state to both services. A failure on the first skips the second and is only
     * logged, and the method returns true either way.
     */
    private boolean setAccountSyncEnable(boolean enable) {
        try {
            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            int enableState = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            pm.setComponentEnabledSetting(new ComponentName(mContext.getApplicationContext().getPackageName(),
                    SyncService.class.getName()), enableState, PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(new ComponentName(mContext.getApplicationContext().getPackageName(),
                AuthenticationService.class.getName()), enableState, PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage(), e);
        }
        return true;
    }
}
