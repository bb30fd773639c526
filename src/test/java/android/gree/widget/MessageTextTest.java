/*
 * Checks how push payloads become display text. MsgContentUtil must turn a loc-key and its
 * loc-args into a localized sentence and map message types to titles, and must fall back to the
 * server's raw strings for unknown keys or types. The HomeChange title must also clear a stored
 * flag. TimeUtil's relative chat times are checked against the app clock moved to the present. One
 * test changes the default time zone, and it is restored after each test.
 */
package android.gree.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.gree.helper.SpUtil;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import java.util.TimeZone;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class MessageTextTest {

    /**
     * Read when the test instance is built, before any test body changes the default; JUnit builds
     * a new instance per test, so restoreZone always restores the zone that was in force before.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void inviteMessageNamesInviterHomeAndLocalTime() {
        // Fixing the zone makes the expected text deterministic: the loc-args time 02:30:00 comes
        // out as 10:30:00, eight hours later, in the formatted date.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Context context = RuntimeEnvironment.getApplication();
        JsonObject alert = json("{\"loc-key\":\"GR_Home_User_Invite\","
                + "\"loc-args\":[\"Lily\",\"2024-05-01 02:30:00\",\"Sunny Home\"]}");

        // The last argument, raw, is the fallback text; it must not appear here because the
        // loc-key is known.
        String text = MsgContentUtil.showMsgContentByType(context, alert, new JsonObject(), "HomeUserInvite", "raw");

        assertEquals("Lily invited you to join the home \"Sunny Home\" on 2024年05月01日 10:30:00", text);
        assertEquals("Home invitation", MsgContentUtil.showMsgTitleByType(context, "HomeUserInvite", "raw title"));
    }

    @Test
    public void unknownKeyOrTypeKeepsTheServerText() {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject alert = json("{\"loc-key\":\"GR_No_Such_Text\",\"loc-args\":[\"a\"]}");

        assertEquals("raw", MsgContentUtil.showMsgContentByType(context, alert, new JsonObject(), "Other", "raw"));
        assertEquals("raw title", MsgContentUtil.showMsgTitleByType(context, "Other", "raw title"));
    }

    @Test
    public void homeChangeTitleClearsTheNewHomeMessageFlag() {
        Context context = RuntimeEnvironment.getApplication();
        // The flag is stored as true and read back with a default of true, so a false result can
        // only come from the title call clearing it.
        SpUtil.put(context, "new_msg_home", true);

        assertEquals("Home changed", MsgContentUtil.showMsgTitleByType(context, "HomeChange", "raw"));
        assertFalse((Boolean) SpUtil.get(context, "new_msg_home", true));
    }

    @Test
    public void chatTimesReadRelativeToNow() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's clock, which the app reads, starts near 1970: move it to today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // now comes from the same shadowed clock the app reads, so the ten-second and five-minute
        // offsets below are measured against one source.
        long now = ShadowSystem.currentTimeMillis();

        assertEquals("Just now", TimeUtil.getNewChatTime(context, now - 10 * 1000));
        // A time long past is shown as a full year-month-day hour:minute stamp rather than a
        // relative phrase.
        assertEquals("2020-03-04 05:06", TimeUtil.getNewChatTime(context, TimeUtil.parseDate("2020-03-04 05:06:00").getTime()));

        // Five minutes before now falls on the previous day just after midnight; the assumption
        // skips the last check then, because a different day may be worded differently.
        Assume.assumeTrue(TimeUtil.getTime(now - 5 * 60 * 1000, "yyyyMMdd").equals(TimeUtil.getTime(now, "yyyyMMdd")));
        assertEquals("5 minutes ago", TimeUtil.getNewChatTime(context, now - 5 * 60 * 1000));
    }
}
