// Stand-in for JAnalytics' Event (cn.jiguang.analytics.android.api): the base of the events passed to onEvent.
package cn.jiguang.analytics.android.api;

public abstract class Event {
    private final String eventId;

    protected Event(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
