/*
 * Checks the helpers shared by many screens. ToastUtil is checked through ShadowToast,
 * VibratorHelper and SpUtil through stored preferences, and SettingHelper with the weather and
 * location it keeps across instances. GsonHelper parsing and ClickEmojiLengthUtil's status-array
 * rewrite are checked as well. Values written in one step are read back through a fresh call or
 * instance, so these tests rely on storage rather than on object state.
 */
package android.gree.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.gree.corelibrary.SettingHelper;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.source.china.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The helpers every screen uses: toasts, stored settings, JSON. */
@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void toastShowsTheTextOfTheStringResource() {
        ToastUtil.showLong(context, R.string.GR_Network_Error);
        // Runs any work ToastUtil posted to the main looper before the latest toast is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        // Empty text shows nothing, so the count stays at the one toast shown above.
        ToastUtil.showShort(context, "");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void storedSettingsAreReadBackByTheirType() {
        // The vibrator setting reads false until it has been set.
        assertFalse(VibratorHelper.isVibrator(context));
        VibratorHelper.setVibrator(context, true);
        assertTrue(VibratorHelper.isVibrator(context));

        // 1234567890123 is beyond int range; reading it back with a long default returns the full
        // value, so the default's type chooses the read.
        SpUtil.put(context, "AA:BB", 1234567890123L);
        assertEquals(1234567890123L, (long) SpUtil.get(context, "AA:BB", 0L));
        // A key that is absent returns the default given, here 7.
        assertEquals(7, (int) SpUtil.get(context, "join_new homeId", 7));
        SpUtil.put(context, "join_new homeId", 12);
        // After remove, the read falls back to the default even though 12 was stored.
        SpUtil.remove(context, "join_new homeId");
        assertEquals(0, (int) SpUtil.get(context, "join_new homeId", 0));

        // hasNewMsg follows the boolean stored under new_msg_home and is false while that key is
        // absent.
        assertFalse(SpUtil.hasNewMsg(context));
        SpUtil.put(context, "new_msg_home", true);
        assertTrue(SpUtil.hasNewMsg(context));
        SpUtil.put(context, "new_msg_home", false);
        assertFalse(SpUtil.hasNewMsg(context));
    }

    @Test
    public void weatherSavedByOneHomePageIsShownByTheNext() {
        // Nothing is stored yet, so the weather reads null.
        assertNull(new SettingHelper(context).getWeatherInfo());
        SettingHelper first = new SettingHelper(context);
        first.putWeatherInfo("{\"tmp\":\"21\"}");
        first.saveLocationInfo("Zhuhai");

        // A new SettingHelper sees the first one's weather and location, so both are kept in
        // storage and not in the instance.
        SettingHelper next = new SettingHelper(context);
        assertEquals("21", GsonHelper.parse(next.getWeatherInfo(), JsonObject.class).get("tmp").getAsString());
        assertEquals("Zhuhai", next.getLocationInfo());
    }

    @Test
    public void jsonRoundTrips() {
        // The device panel's power switch rewrites one position of the status array.
        assertEquals("[1,1.0,1]", ClickEmojiLengthUtil.modifyQueryDataPow("[1,0,1]", 1, true));

        List<Item> items = new ArrayList<>();
        items.add(new Item("ac", 2));
        items.add(new Item("fan", 3));
        // The list goes to JSON and back with its order and both fields kept.
        List<Item> back = GsonHelper.parseListToArraryList(GsonHelper.toJson(items), Item.class);
        assertEquals(2, back.size());
        assertEquals("fan", back.get(1).name);
        assertEquals(3, back.get(1).count);

        // Malformed JSON gives null instead of an exception, and so does a JSON object where a
        // list is expected.
        assertNull(GsonHelper.parse("not json {", JsonObject.class));
        assertNull(GsonHelper.parseListToArraryList("{\"a\":1}", Item.class));
    }

    /**
     * Plain fields that Gson reads and writes by reflection for the list round trip.
     */
    static class Item {
        String name;
        int count;

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }
}
