/*
 * Exercises automatic configuration against two appliances on loopback: one already online and one
 * reset and waiting for Wi-Fi settings. The result screen is started with the router's name and
 * password and a guide id. It sends the settings, binds the appliance and adds it to the current
 * home. Tests cover a fresh appliance, one already in the device list, a locked one and one that
 * never answers until the time-out, and two more drive the router screen and a guide screen
 * directly. ConfigTestEnv supplies the servers and is stopped after each test.
 */
package com.ralbevik.configdevice.autocfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.gree.corelibrary.CoreLib;
import android.gree.protocol.beans.DeviceBean;
import android.gree.widget.zxing.AcUmatchDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevik.configdevice.ConfigTestEnv;
import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.autocfg.presenter.AutoConfigWiFiPresenter;
import com.ralbevik.headpage.HeadpageStart;
import com.ralbevik.headpage.deviceedit.DeviceEditActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.DeviceServer;

@RunWith(GreeTestRunner.class)
public class AutoConfigTest {
    /**
     * The waiting appliance's mac, the only one the tests expect to be configured.
     */
    private static final String MAC = "c8f74201c0de";

    private final ConfigTestEnv env = new ConfigTestEnv();
    private DeviceServer.Appliance appliance;

    @Before
    public void setUp() throws Exception {
        appliance = ConfigTestEnv.newAppliance(MAC, "Study AC");
        // Another appliance is online beside it: only the waiting one takes the Wi-Fi settings.
        env.start(new DeviceServer.Appliance("c8f74201a11e", "10001", "Hall AC", "V1.0.0"), appliance);
    }

    @After
    public void tearDown() throws InterruptedException {
        env.stop();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the result screen through its full lifecycle; id selects the guide that a retry
     * reopens, and deviceType 1 is carried over to it.
     */
    private ActivityController<AutoConfigResultActivity> result(int id) {
        Intent intent = new Intent(env.context, AutoConfigResultActivity.class)
                .putExtra("ssid", "HomeWiFi").putExtra("pwd", "secret123").putExtra("id", id).putExtra("deviceType", 1);
        return Robolectric.buildActivity(AutoConfigResultActivity.class, intent).setup();
    }

    @Test
    public void theApplianceGetsOnWiFiAndIntoTheCurrentHome() throws Exception {
        env.joinWifi("HomeWiFi");
        // Joining the Wi-Fi first gives the screen a connected network.
        AutoConfigResultActivity activity = result(0).get();

        // The result is written only after the appliance is found and bound over several network
        // rounds, so the test keeps stepping the looper until it appears.
        ConfigTestEnv.await("the result", () -> text(activity, R.id.tv_result_display).contains("Study AC"));
        assertEquals("Added:\nStudy AC", text(activity, R.id.tv_result_display));
        assertEquals("HomeWiFi", appliance.ssid);
        DeviceBean bound = CoreLib.getInstance().getDeviceLibInstance().getAllDeviceList().get(MAC);
        // The key the client saved matches the one the appliance holds, which shows binding
        // happened.
        assertEquals(appliance.key, bound.getPrivateKey());
        assertTrue(env.homeHas(MAC));
        // The main screen's scan comes round before the user opens the edit page, which shows the router.
        HeadpageStart.scanUntilBound(MAC);
        Intent edit = new Intent(env.context, DeviceEditActivity.class).putExtra("mac", MAC);
        assertEquals("HomeWiFi", text(Robolectric.buildActivity(DeviceEditActivity.class, edit).setup().get(),
                com.ralbevik.headpage.R.id.tv_router_name));

        // Five more seconds of looper time let the screen close itself after success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anApplianceAlreadyInTheListIsConfiguredAgain() throws Exception {
        // Added before, on the old router: the list still holds it with its key.
        DeviceBean known = new DeviceBean();
        known.setMac(MAC);
        known.setDeviceName("Study AC");
        known.setPrivateKey(appliance.key);
        // Putting the device in the core library list under its mac makes the client treat the
        // appliance as already known.
        CoreLib.getInstance().getDeviceLibInstance().getAllDeviceList().put(MAC, known);
        env.joinWifi("HomeWiFi");
        AutoConfigResultActivity activity = result(0).get();

        ConfigTestEnv.await("the result", () -> text(activity, R.id.tv_result_display).contains("Study AC"));
        assertEquals("Added:\nStudy AC", text(activity, R.id.tv_result_display));
        // It still ends up on the new router and in the home.
        assertEquals("HomeWiFi", appliance.ssid);
        assertTrue(env.homeHas(MAC));
    }

    @Test
    public void aLockedApplianceShowsTheBindFailureDialog() throws Exception {
        appliance.lock = 1;
        // The controller is not needed, because the outcome shows as a dialog.
        result(0);

        // The lock is only known after the appliance answers, so the test waits for a dialog to be
        // showing.
        ConfigTestEnv.await("the dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Study AC is locked by another user. Unlock it on the appliance and add it again.",
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // A locked appliance is not added to the home.
        assertFalse(env.homeHas(MAC));
    }

    @Test
    public void aTimeOutShowsTheFailureAndRetryReopensTheSameGuide() throws Exception {
        // An unpowered appliance never answers, so only the time-out ends configuration.
        appliance.powered = false;
        AutoConfigResultActivity activity = result(8).get();

        // Advances the looper 122 seconds so configuration gives up and the failure text is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        assertEquals("Configuration failed", text(activity, R.id.tv_result_display));
        activity.findViewById(R.id.btn_retry).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(AutoConfigGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide id and device type from the result intent are passed back to the guide.
        assertEquals(8, guide.getIntExtra("id", -1));
        assertEquals(1, guide.getIntExtra("deviceType", -1));
    }

    @Test
    public void theRouterScreenRefusesAnEmptyNameAndRemembersThePassword() {
        // The screen reads the connected SSID, which Android gates behind location permission.
        shadowOf((Application) env.context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        env.joinWifi("HomeWiFi");
        Intent intent = new Intent(env.context, AutoConfigWiFiActivity.class).putExtra("id", 0);
        AutoConfigWiFiActivity wifi = Robolectric.buildActivity(AutoConfigWiFiActivity.class, intent).setup().get();
        assertEquals("HomeWiFi", text(wifi, R.id.et_wifi_ssid));

        ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).setText("");
        // An empty name is refused with a toast and nothing is started.
        wifi.findViewById(R.id.btn_commit).performClick();
        assertEquals("Enter the router's Wi-Fi name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wifi).getNextStartedActivity());

        ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).setText("HomeWiFi");
        ((EditText) wifi.findViewById(R.id.et_wifi_pwd)).setText("secret123");
        // Ticking remember-password makes the commit store the password under this SSID.
        wifi.findViewById(R.id.tv_remember_pwd).performClick();
        wifi.findViewById(R.id.btn_commit).performClick();
        Intent next = shadowOf(wifi).getNextStartedActivity();
        assertEquals(AutoConfigResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("secret123", next.getStringExtra("pwd"));
        assertEquals("secret123", AutoConfigWiFiPresenter.getRememberedPwd(env.context, "HomeWiFi"));

        // A new screen with the same intent fills in the stored password for the same SSID.
        AutoConfigWiFiActivity again = Robolectric.buildActivity(AutoConfigWiFiActivity.class, intent).setup().get();
        assertEquals("secret123", text(again, R.id.et_wifi_pwd));
    }

    @Test
    public void theDuctedUnitGuideAsksForTheConnectionSource() {
        // Guide id 2 is a guide whose connection source can be changed through a dialog.
        Intent intent = new Intent(env.context, AutoConfigGuideActivity.class).putExtra("id", 2);
        AutoConfigGuideActivity guide = Robolectric.buildActivity(AutoConfigGuideActivity.class, intent).setup().get();
        guide.findViewById(R.id.tv_change_way).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AcUmatchDialog && dialog.isShowing());
        // Picks the Wi-Fi panel option and then confirms it.
        dialog.findViewById(R.id.GR_Umatch_OpenWiFi_WithWiFi).performClick();
        dialog.findViewById(R.id.btn_dialog_true).performClick();

        ListView steps = guide.findViewById(R.id.lv_config_guide);
        // The step list is rebuilt for the chosen source, so its second item now holds the Wi-Fi
        // panel step text.
        assertEquals(R.string.config12_guide_wifi_panel,
                ((java.util.Map<String, Integer>) steps.getAdapter().getItem(1)).get("content").intValue());
    }
}
