package com.qihoo.pushsdk.cx.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.qihoo.pushsdk.stack.PushStack;

/**
 * The keep-alive job (scheduled by PushJobServiceHelper): each run restarts the push client if it has stopped.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushJobSerivce extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        PushStack.getInstance(this).start();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
