/*
 * Seeds one saved remote, starts the service and the main screen, then picks each entry of the
 * popup menu in turn. Switching between this phone's remote, another brand's remote and the saved
 * remote sets the static ACContollerService.airColType to 0, 1 and 2, and changes the title. The
 * saved remote also sets equipID, sends a valid power frame and stores modes under a key built
 * from its id. The last two entries only start activities, which are checked through the recorded
 * intents.
 */
package com.ralbevik.irremote.menu;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevik.irremote.ACContollerService;
import com.ralbevik.irremote.IrremoteMainActivity;
import com.ralbevik.irremote.R;
import com.ralbevik.irremote.ShadowConsumerIrManager;
import com.ralbevik.irremote.db.EquipDbHelper;
import com.ralbevik.irremote.db.EquipNameData;
import com.ralbevik.irremote.db.EquipNameWriter;
import com.ralbevik.irremote.set.SetActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.ralbevik.irremote.IrTestSupport.press;
import static com.ralbevik.irremote.IrTestSupport.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GreeTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowConsumerIrManager.class)
public class EquipMenuTest {

    private IrremoteMainActivity activity;

    /** Opens the menu from the main screen's menu key and taps the item with this text. */
    private void choose(String text) {
        // Items are matched by exact text; if none matches, the loop ends and the AssertionError
        // names the missing item.
        press(activity.findViewById(R.id.otherBtn));
        // The popup is found through the application shadow's latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        LinearLayout items = (LinearLayout) menu.getContentView().findViewById(R.id.equipMenuItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            if (item.getText().toString().equals(text)) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.titleName)).getText().toString();
    }

    @Test
    public void choosesThisPhonesRemoteAnotherBrandOrASavedRemote() {
        EquipNameData saved = new EquipNameData();
        saved.setId("00:20:59:A0:B4:28:CE");
        saved.setName("Bedroom");
        EquipDbHelper helper = new EquipDbHelper(RuntimeEnvironment.getApplication());
        // The remote is written before the service and screen start, so the menu lists "Bedroom".
        new EquipNameWriter(helper.getWritableDatabase()).save(saved);
        helper.close();
        startService();
        activity = Robolectric.buildActivity(IrremoteMainActivity.class).setup().windowFocusChanged(true).get();

        choose(activity.getString(R.string.otherIrRemoteItem));
        assertEquals(1, ACContollerService.airColType);
        assertEquals(activity.getString(R.string.otherIrRemoteItem), title());
        // Switching to another brand shows at least one toast.
        assertTrue(ShadowToast.shownToastCount() > 0);

        choose("Bedroom");
        assertEquals(2, ACContollerService.airColType);
        assertEquals("Bedroom", title());
        assertEquals("00:20:59:A0:B4:28:CE", ACContollerService.equipID);
        press(activity.findViewById(R.id.powerBtn));
        assertEquals(1, ShadowConsumerIrManager.lastFrame()[0]);
        // The saved remote's modes are kept in the EQUIP_MODES preferences under "mode_" plus its
        // id.
        assertTrue(activity.getSharedPreferences("EQUIP_MODES", 0).contains("mode_00:20:59:A0:B4:28:CE"));

        choose(activity.getString(R.string.irRemoteItem));
        assertEquals(0, ACContollerService.airColType);
        assertEquals(activity.getString(R.string.irRemoteItem), title());

        choose(activity.getString(R.string.irremote_menu_keys));
        // The keys entry opens the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        choose(activity.getString(R.string.irremote_menu_manage));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The manage entry starts SetActivity.
        assertEquals(SetActivity.class.getName(), next.getComponent().getClassName());
    }
}
