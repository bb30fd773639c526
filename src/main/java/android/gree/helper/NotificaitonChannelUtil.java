/*
 * Notification channel ids: one for APK downloads, one default.
 */
package android.gree.helper;

public class NotificaitonChannelUtil {
    public static final String CHANNEL_ID_APK_DOWNLOAD = "channel_id_apk_download"; //apk更新
    public static final String CHANNEL_ID_DEFAULT = "channel_id_default";
}
