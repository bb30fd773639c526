/*
 * Drives the device catalogue and its model pickers under Robolectric, checking which screen each
 * tap starts and which extras it carries. Taps go through the click helper, which fires the list's
 * item listener and takes the intent that tap started. An intent taken from one screen is then
 * used to build the next screen, so the catalogue id and picked model flow on to the guide. The
 * last screen built in each test is checked for the text it shows for those extras.
 */
package com.ralbevik.configdevice.catalogcfg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.autocfg.AutoConfigGuideActivity;
import com.ralbevik.configdevice.devicetype.view.CleanerTypeActivity;
import com.ralbevik.configdevice.devicetype.view.HotwaterTypeActivity;
import com.ralbevik.configdevice.devicetype.view.WasherTypeActivity;
import com.ralbevik.configdevice.manualcfg.ManualConfigGuideActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import android.app.Activity;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class CatalogConfigActivityTest {

    /**
     * Passing a null view and an id equal to the position still runs the item click listener. The
     * intent is taken off the shadow's started-activity queue, so each call returns only what its
     * own tap started, or null if the tap started nothing.
     */
    private static Intent click(Activity activity, int listId, int position) {
        android.widget.AbsListView list = activity.findViewById(listId);
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachTypeLeadsToItsGuideOrModelPicker() {
        CatalogConfigActivity catalog = Robolectric.setupActivity(CatalogConfigActivity.class);
        GridView grid = catalog.findViewById(R.id.gv_catalog);
        // Nineteen entries; the positions tapped below rely on this order.
        assertEquals(19, grid.getAdapter().getCount());

        // Positions 5, 7 and 10 open a model picker, 17 opens the manual guide and 0 goes straight
        // to the automatic guide.
        assertEquals(HotwaterTypeActivity.class.getName(), click(catalog, R.id.gv_catalog, 5).getComponent().getClassName());
        assertEquals(CleanerTypeActivity.class.getName(), click(catalog, R.id.gv_catalog, 7).getComponent().getClassName());
        // The washer intent is kept so the picker below is built with exactly the extras the
        // catalogue tap put in it.
        Intent washer = click(catalog, R.id.gv_catalog, 10);
        assertEquals(WasherTypeActivity.class.getName(), washer.getComponent().getClassName());
        assertEquals(ManualConfigGuideActivity.class.getName(), click(catalog, R.id.gv_catalog, 17).getComponent().getClassName());
        Intent ac = click(catalog, R.id.gv_catalog, 0);
        assertEquals(AutoConfigGuideActivity.class.getName(), ac.getComponent().getClassName());

        // The washer picker sends the picked model on to the automatic guide with the catalogue id.
        WasherTypeActivity picker = Robolectric.buildActivity(WasherTypeActivity.class, washer).setup().get();
        // The washer picker lists two models.
        ListView models = picker.findViewById(R.id.lv_choose_devicetype);
        assertEquals(2, models.getAdapter().getCount());
        // Tapping the second model, at position 1, starts the guide with deviceType 1 and passes
        // on the id 10 from the catalogue tap.
        Intent guide = click(picker, R.id.lv_choose_devicetype, 1);
        assertEquals(AutoConfigGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(10, guide.getIntExtra("id", -1));
        assertEquals(1, guide.getIntExtra("deviceType", -1));

        // The guide built from that intent shows a washer-specific reset title, so the id it
        // received selects the tips.
        AutoConfigGuideActivity shown = Robolectric.buildActivity(AutoConfigGuideActivity.class, guide).setup().get();
        assertEquals("Reset the Washer", ((TextView) shown.findViewById(R.id.tv_tips_title)).getText().toString());
    }

    @Test
    public void theAGenerationWaterHeaterIsConfiguredThroughItsHotspot() {
        // Only the id extra is set, as the catalogue's water heater entry at position 5 would pass
        // it.
        Intent intent = new Intent().putExtra("id", 5);
        HotwaterTypeActivity picker = Robolectric.buildActivity(HotwaterTypeActivity.class, intent).setup().get();
        // The two generations part here: the A-generation row leads to the manual guide, and the
        // second generation to the automatic guide with deviceType 1.
        picker.findViewById(R.id.ll_hotwater_a_generation).performClick();
        Intent manual = shadowOf(picker).getNextStartedActivity();
        assertEquals(ManualConfigGuideActivity.class.getName(), manual.getComponent().getClassName());
        picker.findViewById(R.id.ll_hotwater_two_generation).performClick();
        Intent auto = shadowOf(picker).getNextStartedActivity();
        assertEquals(AutoConfigGuideActivity.class.getName(), auto.getComponent().getClassName());
        assertEquals(1, auto.getIntExtra("deviceType", -1));

        // The manual guide, built from the A-generation intent, explains that this heater is
        // configured only through its hotspot.
        ManualConfigGuideActivity guide = Robolectric.buildActivity(ManualConfigGuideActivity.class, manual).setup().get();
        assertEquals("The A-generation water heater is configured through its hotspot only.",
                ((TextView) guide.findViewById(R.id.tv_tips_content)).getText().toString());
    }
}
