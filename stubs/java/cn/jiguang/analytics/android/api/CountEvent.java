// Stand-in for JAnalytics' CountEvent (cn.jiguang.analytics.android.api): a counted custom event.
package cn.jiguang.analytics.android.api;

public class CountEvent extends Event {
    public CountEvent(String eventId) {
        super(eventId);
    }
}
