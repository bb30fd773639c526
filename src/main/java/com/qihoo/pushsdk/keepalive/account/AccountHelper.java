package com.qihoo.pushsdk.keepalive.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.qihoo.pushsdk.utils.LogUtils;

/**
 * The push account: its sync adapter (SyncService) runs periodically and restarts the push client.
 * ACCOUNT_TYPE and AUTHORITY match res/xml/push_authenticator.xml and push_syncadapter.xml.
 */
public class AccountHelper {

    private static final String TAG = "AccountHelper";

    public static final String ACCOUNT_TYPE = "com.talveren.greesmarthome.push";
    public static final String AUTHORITY = "com.talveren.greesmarthome.push.sync";
    /** Seconds between syncs. */
    public static final long SYNC_PERIOD = 60 * 60;

    /** Adds the push account if missing and turns on its automatic, periodic sync. */
    public static void addPushAccount(Context context) {
        try {
            Account account = new Account("Push", ACCOUNT_TYPE);
            AccountManager am = AccountManager.get(context);
            if (am.getAccountsByType(ACCOUNT_TYPE).length == 0) {
                am.addAccountExplicitly(account, null, null);
            }
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
            ContentResolver.addPeriodicSync(account, AUTHORITY, new Bundle(), SYNC_PERIOD);
        } catch (Exception e) {
            LogUtils.e(TAG, "addPushAccount " + e, e);
        }
    }
}
