/*
 * Tests the three manual configuration screens: hotspot entry, router entry and the commit screen.
 * ConfigTestEnv runs two appliances and stands in for the phone's Wi-Fi, and each test opens its
 * screen directly with the extras the previous screen would send. Before every test the phone has
 * joined the Kitchen AC's hotspot with coarse location already granted. tearDown stops the
 * environment, so each test starts with fresh appliances. The commit test checks both the
 * appliance's new settings and that the other waiting appliance is left untouched.
 */
package com.ralbevik.configdevice.manualcfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevik.configdevice.ConfigTestEnv;
import com.ralbevik.configdevice.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceServer;

@RunWith(GreeTestRunner.class)
public class ManualConfigTest {
    /**
     * This appliance is the one whose hotspot is joined; the hotspot screen shows GR-BEEF for it.
     */
    private static final String MAC = "c8f74201beef";

    /**
     * JUnit builds a new test instance for every test, so each test gets its own environment.
     */
    private final ConfigTestEnv env = new ConfigTestEnv();
    /**
     * Kept so the commit test can read the Wi-Fi name and lock the appliance received.
     */
    private DeviceServer.Appliance appliance;

    @Before
    public void setUp() throws Exception {
        appliance = ConfigTestEnv.newAppliance(MAC, "Kitchen AC");
        // A second appliance waits too: only the one whose hotspot the phone joined may take the settings.
        env.start(ConfigTestEnv.newAppliance("c8f74201f00d", "Hall AC"), appliance);
        // The permission is granted before the hotspot is joined, so every screen opened later
        // already has it.
        shadowOf((Application) env.context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Joining this hotspot is what the hotspot screen prefills and what the commit screen
        // talks to.
        env.joinWifi(appliance.hotspot());
    }

    @After
    public void tearDown() throws InterruptedException {
        env.stop();
    }

    /**
     * Reads the shown text of any TextView by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly with no key events, so a screen's validation runs only when its
     * button is clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theHotspotScreenTakesTheJoinedHotspotOnly() {
        Intent intent = new Intent(env.context, ManualSelectDeviceActivity.class).putExtra("id", 8).putExtra("deviceType", 1);
        ManualSelectDeviceActivity device = Robolectric.buildActivity(ManualSelectDeviceActivity.class, intent).setup().get();
        // The field is prefilled with the name of the joined hotspot.
        assertEquals("GR-BEEF", text(device, R.id.et_device_ssid));

        // A name without the GR- prefix is refused with a toast, and no next screen starts.
        type(device, R.id.et_device_ssid, "HomeWiFi");
        device.findViewById(R.id.btn_next).performClick();
        assertEquals("That is not an appliance hotspot: its name starts with GR-", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(device).getNextStartedActivity());

        // With the joined hotspot's name the router screen starts, receiving the ssid and the
        // catalogue id 8.
        type(device, R.id.et_device_ssid, "GR-BEEF");
        device.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(device).getNextStartedActivity();
        assertEquals(ManualSelectRouteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GR-BEEF", next.getStringExtra("ssid"));
        assertEquals(8, next.getIntExtra("id", -1));
    }

    @Test
    public void theRouterScreenShowsItsValidationMessages() {
        Intent intent = new Intent(env.context, ManualSelectRouteActivity.class).putExtra("ssid", "GR-BEEF").putExtra("id", 8);
        ManualSelectRouteActivity route = Robolectric.buildActivity(ManualSelectRouteActivity.class, intent).setup().get();

        // The checks run in this order: empty router name, a router name equal to the appliance
        // hotspot, then a password under 8 characters ("1234" has 4). Each failure shows its toast
        // and starts nothing.
        route.findViewById(R.id.btn_commit).performClick();
        assertEquals("Enter the router's Wi-Fi name", ShadowToast.getTextOfLatestToast());
        type(route, R.id.et_config_ssid, "GR-BEEF");
        route.findViewById(R.id.btn_commit).performClick();
        assertEquals("Choose the router's Wi-Fi, not the appliance's hotspot", ShadowToast.getTextOfLatestToast());
        type(route, R.id.et_config_ssid, "HomeWiFi");
        type(route, R.id.et_config_pwd, "1234");
        route.findViewById(R.id.btn_commit).performClick();
        assertEquals("The Wi-Fi password must have at least 8 characters", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(route).getNextStartedActivity());

        // "secret123" has 9 characters and passes; the three values go on renamed as model_ssid,
        // route_ssid and route_psw.
        type(route, R.id.et_config_pwd, "secret123");
        route.findViewById(R.id.btn_commit).performClick();
        Intent next = shadowOf(route).getNextStartedActivity();
        assertEquals(ManualCommitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GR-BEEF", next.getStringExtra("model_ssid"));
        assertEquals("HomeWiFi", next.getStringExtra("route_ssid"));
        assertEquals("secret123", next.getStringExtra("route_psw"));
    }

    @Test
    public void theApplianceGetsOnWiFiThroughItsHotspotLockedAndInTheHome() throws Exception {
        // The commit screen is started directly with every extra the router screen and the
        // catalogue would supply.
        Intent intent = new Intent(env.context, ManualCommitActivity.class).putExtra("model_ssid", "GR-BEEF")
                .putExtra("route_ssid", "HomeWiFi").putExtra("route_psw", "secret123").putExtra("id", 8).putExtra("deviceType", 1);
        ManualCommitActivity commit = Robolectric.buildActivity(ManualCommitActivity.class, intent).setup().get();

        // The result text only changes once the exchange with the appliance completes, so the test
        // polls until the name appears.
        ConfigTestEnv.await("the result", () -> text(commit, R.id.tv_result_display).contains("Kitchen AC"));
        assertEquals("Added:\nKitchen AC", text(commit, R.id.tv_result_display));
        assertEquals("Found Kitchen AC, locked to this account", text(commit, R.id.tv_search_device));
        // Only the joined appliance takes the router name, is locked with value 1 and is added to
        // the home; the Hall AC's ssid stays null.
        assertEquals("HomeWiFi", appliance.ssid);
        assertEquals(1, appliance.lock);
        assertTrue(env.homeHas(MAC));
        assertNull(env.devices.appliance("c8f74201f00d").ssid);

        // Retry goes back to the manual guide and keeps the id and deviceType, so the guide shows
        // the same appliance's tips.
        commit.findViewById(R.id.btn_retry).performClick();
        Intent guide = shadowOf(commit).getNextStartedActivity();
        assertEquals(ManualConfigGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(8, guide.getIntExtra("id", -1));
        assertEquals(1, guide.getIntExtra("deviceType", -1));
    }
}
