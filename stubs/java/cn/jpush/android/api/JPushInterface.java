// Stand-in for JPush (cn.jpush.android.api.JPushInterface): no push service is reached. It answers as a push
// client that has not registered yet (registration id "" until one is set) and keeps the alias, tags and
// stopped state it is given so a caller can see them.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static String registrationId = "";
    private static String alias;
    private static Set<String> tags = Collections.emptySet();
    private static boolean initialized;
    private static boolean stopped;

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
    }

    /** "" until the push service has given this client an id (see {@link #setRegistrationID}). */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    /** What the push service would deliver on registration. */
    public static synchronized void setRegistrationID(Context context, String id) {
        registrationId = id == null ? "" : id;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        Set<String> current;
        synchronized (JPushInterface.class) {
            alias = newAlias;
            current = tags;
        }
        if (callback != null) {
            callback.gotResult(0, newAlias, current);
        }
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        Set<String> kept = newTags == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
        String current;
        synchronized (JPushInterface.class) {
            tags = kept;
            current = alias;
        }
        if (callback != null) {
            callback.gotResult(0, current, kept);
        }
    }

    /** The alias last set, or null. */
    public static synchronized String getAlias(Context context) {
        return alias;
    }

    /** The tags last set. */
    public static synchronized Set<String> getTags(Context context) {
        return tags;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
