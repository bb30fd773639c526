/*
 * Binds the push account's sync adapter for the sync framework, which runs it on the period
 * AccountHelper sets; each sync only asks PushStack to start.
 */
package com.qihoo.pushsdk.keepalive.account;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.qihoo.pushsdk.stack.PushStack;

/**
 * The push account's sync adapter: each sync restarts the push client if it has stopped.
 */
public class SyncService extends Service {

    private SyncAdapter mSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        mSyncAdapter = new SyncAdapter(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter.getSyncAdapterBinder();
    }

    private static class SyncAdapter extends AbstractThreadedSyncAdapter {

        SyncAdapter(Context context) {
            // autoInitialize true lets the framework mark the account syncable itself when its
            // state is unknown.
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
            // onPerformSync runs on the adapter's background thread; the start is posted to the
            // main thread and not awaited, so the sync ends at once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PushStack.getInstance(getContext()).start();
                }
            });
        }
    }
}
