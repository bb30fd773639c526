/*
 * Process-wide registry of push terms keyed by appId. The bind, unbind and remove work itself is
 * delegated to an OnTermsStateChange listener, and events arriving before setTermChangeListener is
 * called are skipped. onConnected starts a periodic check on a single-thread scheduler and asks
 * the listener to bind each term that is neither bound (3) nor binding (1). onDisconnected cancels
 * the check and resets every state to 0, so the next connect binds them all again. Bind replies
 * come back through updateBindState: success marks a term bound, while failure drops it and may
 * re-add it under a new register id. The static maps are guarded by synchronizing on each map.
 */
package com.qihoo.pushsdk.term;

import android.content.Context;

import com.qihoo.pushsdk.message.Message;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PushTermManager implements Runnable {
    /**
     * Check period in milliseconds, 60 seconds.
     */
    private static final long checkTermRate = 60000;
    /**
     * Static, so all instances share it; duplicate appIds are rejected in addPushTerm.
     */
    private static final Map<String, PushTerm> mPushTermMap = new HashMap<String, PushTerm>();
    /**
     * Filled by checkService with terms whose service is not running, and handed to the listener
     * on every run.
     */
    private static final Map<String, PushTerm> mInvalidatePushTermMap = new HashMap<String, PushTerm>();

    private static final boolean isEnableTimeCheckAppHeart = true;
    private static final String TAG = "PushTermMananger";

    private Context mContext;
    private static volatile PushTermManager mInstance;
    private ScheduledFuture<?> timeHandle;
    /**
     * A single thread means run never overlaps with itself.
     */
    private final ScheduledExecutorService mScheduleExecutor = Executors.newSingleThreadScheduledExecutor();

    private OnTermsStateChange onTermsStateChange;


    /**
     * Double-checked locking on a volatile field; only the context from the first call is kept,
     * and later contexts are ignored.
     */
    public static PushTermManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PushTermManager.class) {
                if (mInstance == null) {
                    mInstance = new PushTermManager(context);
                }
            }
        }

        return mInstance;
    }

    private PushTermManager(Context context) {
        this.mContext = context;
    }

    public void onConnected() {
        LogUtils.d(TAG, "onConnected start timeHandle");
        if (isEnableTimeCheckAppHeart) {
            // The first check runs 30000 ms after connecting, then every checkTermRate (60 s).
            timeHandle = mScheduleExecutor.scheduleAtFixedRate(this, 30000, checkTermRate, TimeUnit.MILLISECONDS);
        }

        bindAll();
    }

    public void onDisconnected() {
        LogUtils.d(TAG, "onDisconnected stopCheckTerms");
        stopCheckTerms();
        unBindAll(false);
    }

    private void bindAll() {
        LogUtils.d(TAG, "bindAll Term count:" + mPushTermMap.size());
        synchronized (mPushTermMap) {
        for (Map.Entry<String, PushTerm> entry : mPushTermMap.entrySet()) {
            if (null != onTermsStateChange) {
                final int termState = entry.getValue().getTermState();
                LogUtils.d(TAG, "bindAll PushTerm status:" + termState);
                // 3: bound, 1: binding
                if (termState == 3
                        || termState == 1) {
                    LogUtils.d(TAG, "pushTerm is binded or binding,no need bind again");
                    continue;
                }
                onTermsStateChange.onTermNeedBind(entry.getValue());
            }
        }
        }
    }

    private void unBindAll(final boolean isSendUnbind) {
        LogUtils.d(TAG, String.format("unBindAll isSendUnbind:%b",isSendUnbind));
        synchronized (mPushTermMap) {
        for (Map.Entry<String, PushTerm> entry : mPushTermMap.entrySet()) {
            // true asks the listener to send an unbind; false only resets the state to 0 locally
            // without contacting the listener.
            if (isSendUnbind) {
                if (onTermsStateChange != null) {
                    onTermsStateChange.onTermNeedUnBind(entry.getValue());
                }
            } else {
                entry.getValue().setTermState(0);
            }
        }
        }
    }

    public void stopCheckTerms() {
        LogUtils.d(TAG, "stopCheckTerms");
        if (timeHandle != null) {
            // cancel(true) interrupts a check in progress; run tests the interrupt flag before
            // starting work.
            timeHandle.cancel(true);
            timeHandle = null;
        }
    }

    public void addPushTerm(PushTerm pushTerm1) {
        synchronized (mPushTermMap) {
            // A second term with the same appId is ignored and the first one stays; the listener
            // hears only about new insertions.
            if (!mPushTermMap.containsKey(pushTerm1.getAppId())) {
                LogUtils.d(TAG, String.format("addPushTerm appId%s,packageName:%s,registerId:%s", pushTerm1.getAppId(), pushTerm1.getPackageName(), pushTerm1.getRegisterId()));
                mPushTermMap.put(pushTerm1.getAppId(), pushTerm1);
                if (onTermsStateChange != null) {
                    onTermsStateChange.onTermNeedBind(pushTerm1);
                }
            } else {
                LogUtils.d(TAG, String.format("mPushTermMap.containsKey appId:%s,packageName:%s", pushTerm1.getAppId(), pushTerm1.getPackageName()));
            }
        }
    }

    public void reBindPushTerm(PushTerm pushTerm) {
        if (onTermsStateChange != null) {
            onTermsStateChange.checkAndRebind(pushTerm);
        } else {
            LogUtils.d(TAG, "reBindPushTerm onTermsStateChange != null");
        }
    }

    public final PushTerm getPushTerm(final String appId) {
        synchronized (mPushTermMap) {
            return mPushTermMap.get(appId);
        }
    }

    public void removePushTerm(PushTerm pushTerm) {
        if (onTermsStateChange != null) {
            // The listener gets a one-entry map; the local removal below happens whether or not a
            // listener is set.
            Map<String, PushTerm> map = new HashMap<String, PushTerm>();
            map.put(pushTerm.getAppId(), pushTerm);
            onTermsStateChange.onTermNeedRemove(map);
        }

        synchronized (mPushTermMap) {
            mPushTermMap.remove(pushTerm.getAppId());
        }
    }

    public void updateBindState(final String appId, final boolean isBind) {
        synchronized (mPushTermMap) {
            final PushTerm pushTerm = mPushTermMap.get(appId);
            if (pushTerm != null) {
                // On success the term becomes state 3 and its bind time is stamped. On failure it
                // is removed, and if it is flagged for rebind with a non-empty new id, for example
                // "abc", the registerId becomes "abc" and addPushTerm puts it back and requests a
                // bind. The lock is reentrant, so that nested call on this thread does not block.
                // With an empty new id the term stays removed, and the rebind flag is cleared in
                // both cases.
                if (isBind == true) {
                    LogUtils.d(TAG, String.format("appId:%s,registerId:%s is bind success !!!", appId, pushTerm.getRegisterId()));
                    pushTerm.setIsBind(isBind);
                    pushTerm.setTermState(3);
                    pushTerm.setLastestBindTime(System.currentTimeMillis());
                } else  {
                    LogUtils.d(TAG,"remove the appid:"+ appId);
                    mPushTermMap.remove(appId);
                    if (pushTerm.isRebind() == true) {
                        if (onTermsStateChange != null) {
                            final String newRegisterId = pushTerm.getNewRegisterId();
                            if (!TextUtils.isEmpty(newRegisterId)) {
                                pushTerm.setRegisterId(newRegisterId);
                                LogUtils.d(TAG, String.format("need bind again term.registerId:%s", pushTerm.getRegisterId()));
                                addPushTerm(pushTerm);
                            }
                        }
                        pushTerm.setRebind(false);
                    }
                }
            }
        }
    }

    public void updateBindState(final Message message, final boolean isBind) {
        // Reads the "id" and "r" properties; only "r" equal to "0" goes further, and isBind is
        // passed through as given.
        final String appId = message.getPropery("id");
        final String result = message.getPropery("r");
        LogUtils.d(TAG, String.format("updateBindState appId:%s,result:%s",appId,result));

        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(appId)) {
            if (result.equals("0")) {
                LogUtils.d(TAG,String.format("mTermManager.updateBindState(%s,true);",appId));
                updateBindState(appId, isBind);
            }
        }
    }


    public void setTermChangeListener(OnTermsStateChange termChangeListener) {
        // A null listener is rejected with a RuntimeException, leaving any earlier listener in
        // place.
        if (termChangeListener == null) {
            LogUtils.e(TAG, "setTermChangeListener termChangeListener is null");
            throw new RuntimeException("[************ onTermsStateChange is null !!! ************]");
        }
        this.onTermsStateChange = termChangeListener;
    }


    private void checkService() {
        LogUtils.d(TAG, "checkService");
        synchronized (mPushTermMap) {
            for (Map.Entry<String, PushTerm> entry : mPushTermMap.entrySet()) {
                // Looks for the PushTermService class running inside the term's own package.
                boolean isServiceExist = AndroidUtils.isServiceIsRunning(mContext, "com.qihoo.pushsdk.local.PushTermService", entry.getValue().getPackageName());
                if (!isServiceExist) {
                    LogUtils.d(TAG, String.format("term appId:%s will be removed,after the unbind", entry.getValue().getAppId()));
                    final PushTerm pushTerm = entry.getValue();
                    mInvalidatePushTermMap.put(pushTerm.getAppId(), pushTerm);
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            // Work is skipped once cancel(true) has interrupted the scheduler thread.
            if (!Thread.currentThread().isInterrupted()) {
                checkService();

                if (onTermsStateChange != null) {
                    synchronized (mInvalidatePushTermMap) {
                        onTermsStateChange.onTermNeedRemove(mInvalidatePushTermMap);
                    }
                }
            }
        } catch (Exception e) {
            // Catching here matters because an exception escaping a scheduleAtFixedRate task stops
            // all later runs.
            LogUtils.e(TAG, e.getMessage(), e);
        }

    }
}
