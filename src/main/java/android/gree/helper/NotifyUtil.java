/*
 * Posts and removes notifications built from a RemoteViews layout. On Android O and later,
 * sendNotification builds against the given channel id and creates that channel before posting.
 * Older versions use the support-library builder without a channel. Every method gets
 * NotificationManager from the Context and identifies a notification by its int id.
 */
package android.gree.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotifyUtil {

    /**
     * 发送消息
     *
     * @param context
     * @param id
     * @param icon
     * @param views
     */
    public static void sendNotification(Context context, int id, int icon, RemoteViews views,
                                        String channelId,
                                        String channelName) {
        Notification mNotification = null;

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // From O on, a notification needs a channel, so this branch both names the channel in the
        // builder and registers it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(context, channelId);
            builder
                    .setOngoing(true)
                    .setCustomContentView(views)
                    .setSmallIcon(icon);

            mNotification = builder.build();

            builder.setOnlyAlertOnce(true);

            // The channel is registered on every call. Registering an id that already exists does
            // not change its importance.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            if (manager != null)
                manager.createNotificationChannel(mChannel);
        } else {
            // The pre-O builder takes no channel. channelId and channelName are unused on this
            // path.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder
                    .setOngoing(true)
                    .setContent(views)
                    .setSmallIcon(icon);

            mNotification = builder.build();
        }

        // Posting again with the same id replaces the earlier notification. setOngoing keeps it
        // from being swiped away, so removing it needs cancelNotification or clearAllNotification.
        manager.notify(id, mNotification);
    }

    /**
     * 消除所有消息
     *
     * @param context
     */
    public static void clearAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, whatever its id.
        manager.cancelAll();
    }

    /**
     * 消除指定消息
     *
     * @param context
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
