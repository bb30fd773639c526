/*
 * Turns the push job service component on or off for the app. When on, it registers four
 * JobScheduler jobs that all target that service; when off, it cancels every job the app has
 * scheduled. init and enableOrNot are the entry points, and both do nothing below Lollipop, where
 * JobScheduler is absent. The component is enabled before scheduling because the jobs name it as
 * their target. Each step runs in its own try block, so a failure to change the component state
 * still lets scheduling or cancelling go ahead, and errors are only logged.
 */
package com.qihoo.pushsdk.cx.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qihoo.pushsdk.utils.LogUtils;

public class PushJobServiceHelper {
    
    private static final String TAG = "PushJobServiceHelper";

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void init(Context context, boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PushJobServiceHelper.enableOrNot(enable, context);
        }
    }

    /**
     * 开始调度必须先开启PushJobSerivce服务
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void enableOrNot(boolean enable, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                enableOrDisableService(context, enable);
            } catch (Throwable e) {
                LogUtils.d(TAG, "PushJobSerivce.enableOrNot() PushJobSerivce error, e=" + e.getMessage());
            }

            if (enable) {
                try {
                    PushJobServiceHelper.scheduleJobs(context);
                } catch (Throwable e) {
                    LogUtils.e(TAG, "PushJobSerivce.enableOrNot() PushJobSerivce.scheduleJobs error, e=" + e.getMessage(), e);
                }
            } else {
                try {
                    // 关闭PushJobSerivce时，cancel所有jobs
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    // cancelAll removes every job this app has scheduled, not only the four IDs
                    // used here. A null scheduler throws at this call, and the Throwable is caught
                    // and logged.
                    jobScheduler.cancelAll();
                } catch (Throwable e) {
                    LogUtils.e(TAG, "PushJobSerivce.enableOrNot() jobScheduler.cancelAll error, e=" + e.getMessage());
                }
            }
        }
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the component state changes. A null
     * PackageManager leaves the state unchanged without any log.
     */
    private static void enableOrDisableService(Context context, boolean enable) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context.getPackageName(), PushJobSerivce.class.getName());
        if(pm != null) {
            pm.setComponentEnabledSetting(componentName, enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void scheduleJobs(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each ID from 1 to 4 picks one trigger in schedule's switch. Scheduling an ID again
            // replaces the earlier job with that ID, so enabling repeatedly does not pile up jobs.
            schedule(1, context);
            schedule(2, context);
            schedule(3, context);
            schedule(4, context);
        }
    }

    /**
     * 必须先开启服务PushJobSerivce
     *
     * @param JobId JobService的ID
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void schedule(int JobId, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtils.d(TAG, "scheduleJob(): JobId=" + JobId);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                LogUtils.d(TAG, "PushJobSerivce.schedule() jobScheduler is null");
                return;
            }

            JobInfo.Builder builder = new JobInfo.Builder(JobId,
                    new ComponentName(context.getPackageName(), PushJobSerivce.class.getName()));
            // Job 1 repeats every 120000 ms, which is two minutes. Jobs 2, 3 and 4 run once after
            // at least two minutes and also wait for charging, device idle or an unmetered
            // network, in that order. Any other ID reaches build with no constraint set.
            switch (JobId) {
                case 1:
                    builder.setPeriodic(120000L);
                    break;
                case 2:
                    builder.setMinimumLatency(120000L);
                    builder.setRequiresCharging(true);
                    break;
                case 3:
                    builder.setMinimumLatency(120000L);
                    builder.setRequiresDeviceIdle(true);
                    break;
                case 4:
                    builder.setMinimumLatency(120000L);
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                    break;
            }

            // Persisting across reboot follows the manager's static flag, which starts false. A
            // persisted job also needs the RECEIVE_BOOT_COMPLETED permission.
            if (PushKeepaliveManager.JOB_REBOOT_ENABLE) {
                builder.setPersisted(true);
            }

            int result = jobScheduler.schedule(builder.build());
            // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so a result of zero or
            // less means the job was rejected. The rejection is only logged, and the caller is not
            // told.
            if (result <= 0) {
                LogUtils.d(TAG, "KLServiceHelper.schedule() jobScheduler.schedule result <= 0");
            }
        }
    }
}
