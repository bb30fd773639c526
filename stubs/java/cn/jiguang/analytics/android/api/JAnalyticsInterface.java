// Stand-in for JAnalytics (cn.jiguang.analytics.android.api.JAnalyticsInterface): nothing is sent anywhere;
// events and page visits are kept in memory so a caller can see what was reported.
package cn.jiguang.analytics.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JAnalyticsInterface {
    private static final List<Event> events = new ArrayList<>();
    private static final List<String> openPages = new ArrayList<>();
    private static final List<String> visitedPages = new ArrayList<>();

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static synchronized void onEvent(Context context, Event event) {
        events.add(event);
    }

    public static synchronized void onPageStart(Context context, String pageName) {
        openPages.add(pageName);
    }

    /** A page counts as visited when its end matches an earlier start. */
    public static synchronized void onPageEnd(Context context, String pageName) {
        if (openPages.remove(pageName)) {
            visitedPages.add(pageName);
        }
    }

    /** The events reported so far, oldest first. */
    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    /** The pages whose start and end were both reported, in the order they ended. */
    public static synchronized List<String> getVisitedPages() {
        return new ArrayList<>(visitedPages);
    }
}
