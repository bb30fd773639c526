/*
 * Handles one pushed message per broadcast. The saved flag and the RxBus refresh event carrying
 * the payload are sent first, so they happen even under do-not-disturb. Otherwise a notification
 * with the payload as its text is posted on the default channel. Each notification gets a new id,
 * which is also the PendingIntent request code and the id extra.
 */
package com.talveren.greesmarthome.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.gree.helper.NotificaitonChannelUtil;
import android.gree.helper.SpUtil;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.talveren.greesmarthome.R;

/**
 * Receives each message the push client broadcasts ("com.qihoo.psdk.app.msg", extra "payload"):
 * marks a new system message, so the red dots show, and unless do-not-disturb is on posts a
 * notification whose tap reaches NotificationReceiver as "action.push".
 */
public class PushMessageReceiver extends BroadcastReceiver {
    /** Pushed messages are system messages (type 1 of the message center). */
    private static final int TYPE_SYSTEM = 1;
    /**
     * Counts up within the process and restarts from 0 with it, so ids can repeat after a restart.
     */
    private static int lastNotifyId;

    @Override
    public void onReceive(Context context, Intent intent) {
        String payload = intent.getStringExtra("payload");
        SpUtil.put(context, "new_msg_system", true);
        RxBus.getInstance().post(new Events.MessageEvent(Events.MessageEvent.MESSAGE_REFRESH, payload));
        if ((boolean) SpUtil.get(context, "isSetMessageNotDisturb", false)) {
            return;
        }
        // Distinct ids keep earlier notifications on screen, and as request codes they keep their
        // PendingIntents apart; with FLAG_UPDATE_CURRENT a shared code would overwrite the older
        // extras.
        int notifyId = ++lastNotifyId;
        Intent tap = new Intent(context, NotificationReceiver.class).setAction("action.push")
                .putExtra("id", notifyId).putExtra("type", TYPE_SYSTEM);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = NotificaitonChannelUtil.CHANNEL_ID_DEFAULT;
        // Channels exist from Android O on; creating an existing channel again is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(notifyId, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.share_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(payload)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, notifyId, tap, PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }
}
