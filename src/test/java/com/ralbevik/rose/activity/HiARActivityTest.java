/*
 * Tests the AR remote screen for roses. openMain builds a cloud home with the given roses bound,
 * starts both roses on the device server and opens the main screen. openAr then builds
 * HiARActivity and runs the main looper until it settles. Commands go out through the screen's
 * buttons, wheels or setter methods, and the tests check them both in activity.controlData and in
 * each appliance's state map, which changes as commands arrive. The screen polls status on its
 * own, so most tests stop that first and call pollStatus when they want a report. With no rose
 * bound, the screen works on a virtual rose and nothing reaches the devices.
 */
package com.ralbevik.rose.activity;

import static com.ralbevik.headpage.HeadpageStart.closeMain;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevik.headpage.HeadpageStart;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.headpage.main.MainActivity;
import com.ralbevik.irremote.ShadowConsumerIrManager;
import com.ralbevik.rose.R;
import com.ralbevik.rose.fragment.ArFragment;
import com.ralbevik.rose.view.LeftControlView;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.AccountPaths;
import standin.CloudServer;
import standin.DeviceServer;
import standin.HomePaths;

/** The AR remote, opened from the main screen of a home with a rose on the LAN. */
@RunWith(GreeTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class HiARActivityTest {
    /**
     * Both roses share mid 11000 and differ only in mac and name.
     */
    private final DeviceServer.Appliance rose = new DeviceServer.Appliance("c8f742a1b2c3", "11000", "Living room rose", "V1.0.0");
    private final DeviceServer.Appliance bedroom = new DeviceServer.Appliance("c8f742d4e5f6", "11000", "Bedroom rose", "V1.0.0");
    private CloudServer cloud;
    private DeviceServer devices;
    private HomePaths.Home home;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        closeMain(main, devices, cloud);
    }

    /** The AR screen of a home with these roses, all of them on the LAN as the screen's first state has it. */
    private HiARActivity start(DeviceServer.Appliance... bound) throws Exception {
        openMain(bound);
        return openAr();
    }

    private void openMain(DeviceServer.Appliance... bound) throws Exception {
        cloud = startCloud();
        home = HomePaths.of(cloud).addHome("Flat", AccountPaths.of(cloud).addAccount("ann", "13800000001", "", "secret1").uid);
        // Both roses start with SetTem 22 and WdSpd 4, bound or not, so every test reads the same
        // first state.
        for (DeviceServer.Appliance appliance : Arrays.asList(rose, bedroom)) {
            appliance.state.put("SetTem", 22);
            appliance.state.put("WdSpd", 4);
        }
        // Only the roses passed in are bound to the home. Both are still started on the device
        // server, so an unbound rose is on the LAN but not in the home.
        for (DeviceServer.Appliance appliance : bound) {
            HomePaths.of(cloud).addDevice(home, appliance.mac, "", appliance.mid).addProperty("barCode", "634860000042");
        }
        devices = startDevices(rose, bedroom);
        signIn(cloud, "13800000001", "secret1");
        main = HeadpageStart.openMain(bound);
    }

    private HiARActivity openAr() {
        ActivityController<HiARActivity> controller = Robolectric.buildActivity(HiARActivity.class).setup();
        // Runs the tasks that setup posted, so the screen's first state is in place before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The screen without its status polling, whose answers would cross the commands: the test polls itself. */
    private static HiARActivity withoutPolling(HiARActivity activity) {
        // stopPolling is private, so it is reached by reflection.
        ReflectionHelpers.callInstanceMethod(activity, "stopPolling");
        return activity;
    }

    /** Opens one of the left panel's wheels, turns it to the item and lets it settle. */
    private void pick(HiARActivity activity, int buttonId, int listId, int count, int index) {
        activity.findViewById(buttonId).performClick();
        // Lets the wheel open before its list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = (ListView) activity.findViewById(listId);
        // Puts the row three above the wanted item at the top, leaving the item three rows below.
        // count * 1000 is a multiple of count, so the position lands far from the list's start on
        // the same item. Example: count 5 and index 4 give 5001, which is item 1, with item 4
        // three rows below.
        list.setSelection(count * 1000 + index - 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((LeftControlView) activity.findViewById(R.id.ar16_left_control)).settleScrolling();
        // After settleScrolling stops the wheel, this wait lets the screen take up the item it
        // rests on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void controlsChangeTheRoseOfTheHome() throws Exception {
        openMain(rose);
        // A rose bound meanwhile reaches the screen with the home's devices the screen asks for.
        waitUntil(() -> AccountApi.getDevice(bedroom.mac) != null);
        // Binds the bedroom rose only after the device lookup knows it, so the screen lists two
        // roses once it reads the home.
        HomePaths.of(cloud).addDevice(home, bedroom.mac, "", bedroom.mid).addProperty("barCode", "636630000007");
        HiARActivity activity = withoutPolling(openAr());
        // The rose bound first is the first item in the list.
        assertEquals("Living room rose", ((ListView) activity.findViewById(R.id.ar16_device_list)).getItemAtPosition(0));
        activity.findViewById(R.id.controlSwitch).performClick();
        // Switching on waits until both roses are in the model list and power reads on.
        waitUntil(() -> activity.controlData.devicesModelList.size() == 2 && activity.controlData.powerOn);

        activity.findViewById(R.id.controlTemAdd).performClick();
        // The plus button raises 22 to 23.
        waitUntil(() -> activity.controlData.temperature == 23);
        activity.findViewById(R.id.controlLight).performClick();
        // The light key appears in the rose's state only once the command arrives; it is checked
        // as 0 below.
        waitUntil(() -> rose.state.containsKey("Lig"));
        activity.findViewById(R.id.ar16_rotation).performClick();
        waitUntil(() -> !activity.controlData.bottomRotationOn);
        // Mode wheel item 4 of 5 gives mode 5, which the rose receives as Mod 4.
        pick(activity, R.id.controlMode, R.id.modeList, 5, 4);
        waitUntil(() -> activity.controlData.mode == 5);
        // Wind wheel item 6 of 7 gives speed 7, which the rose receives as Tur 1.
        pick(activity, R.id.controlSpeed, R.id.windSpeedList, 7, 6);
        waitUntil(() -> activity.controlData.windSpeed == 7);

        // Checks the living-room rose, which got every command: power 1, 23 degrees, light 0,
        // swing 0.
        assertEquals(1, rose.state.get("Pow"));
        assertEquals(23, rose.state.get("SetTem"));
        assertEquals(0, rose.state.get("Lig"));
        assertEquals(0, rose.state.get("SwingLfRig"));
        assertEquals(4, rose.state.get("Mod"));
        assertEquals(1, rose.state.get("Tur"));
        assertTrue(activity.findViewById(R.id.controlSwitch).isSelected());
        assertEquals("23 °C", ((TextView) activity.findViewById(R.id.ar16_temperature)).getText().toString());

        // The device's own report shows on the screen.
        rose.state.put("SetTem", 28);
        // Reads the rose's report once, since the screen's own polling is off.
        activity.pollStatus();
        waitUntil(() -> "28 °C".equals(((TextView) activity.findViewById(R.id.ar16_temperature)).getText().toString()));

        // The rose picked in the list shows its own state at once, and gets the commands.
        bedroom.state.put("SetTem", 18);
        // Finds the bedroom rose's index in the model list, whichever order the two arrived in.
        int picked = rose.mac.equals(activity.controlData.devicesModelList.get(0).mac) ? 1 : 0;
        ((ListView) activity.findViewById(R.id.ar16_device_list)).performItemClick(null, picked, picked);
        waitUntil(() -> "18 °C".equals(((TextView) activity.findViewById(R.id.ar16_temperature)).getText().toString()));
        activity.findViewById(R.id.controlTemAdd).performClick();
        waitUntil(() -> Integer.valueOf(19).equals(bedroom.state.get("SetTem")));
        // The plus after the switch went to the bedroom rose, 18 to 19, and left the living-room
        // rose at 28.
        assertEquals(28, rose.state.get("SetTem"));
    }

    @Test
    public void autoModeHasNoTurboOnline() throws Exception {
        HiARActivity activity = withoutPolling(start(rose));
        activity.setWindSpeed(3);
        waitUntil(() -> activity.controlData.windSpeed == 3);
        // Before any mode is set, asking for 7 yields 6, and the rose gets WdSpd 5 with Tur 0, the
        // same as after setMode(1) below.
        activity.setWindSpeed(7);
        waitUntil(() -> activity.controlData.windSpeed == 6);
        assertEquals(5, rose.state.get("WdSpd"));
        assertEquals(0, rose.state.get("Tur"));

        activity.setMode(2);
        waitUntil(() -> activity.controlData.mode == 2);
        // In mode 2 a speed of 7 is kept; going back to mode 1 turns it down to 6 and sends Mod 0,
        // Tur 0 and WdSpd 5.
        activity.setWindSpeed(7);
        waitUntil(() -> activity.controlData.windSpeed == 7);
        activity.setMode(1);
        waitUntil(() -> activity.controlData.mode == 1);
        assertEquals(6, activity.controlData.windSpeed);
        assertEquals(0, rose.state.get("Mod"));
        assertEquals(0, rose.state.get("Tur"));
        assertEquals(5, rose.state.get("WdSpd"));
    }

    @Test
    public void virtualRoseWorksOnItsOwnState() throws Exception {
        // With no rose bound, the list shows only the virtual entry, checked by its fixed label.
        HiARActivity activity = start();
        assertEquals("虚拟玫瑰", ((ListView) activity.findViewById(R.id.ar16_device_list)).getItemAtPosition(0));

        activity.findViewById(R.id.controlSwitch).performClick();
        activity.findViewById(R.id.controlTemSub).performClick();
        pick(activity, R.id.controlMode, R.id.modeList, 5, 1);
        pick(activity, R.id.controlSpeed, R.id.windSpeedList, 7, 6);
        // Wheel item 1 gives mode 2 and item 6 gives speed 7, as with a real rose.
        assertEquals(2, activity.controlData.mode);
        assertEquals(7, activity.controlData.windSpeed);
        // Back to auto: no turbo there.
        activity.setMode(1);

        assertTrue(activity.controlData.powerOn);
        // The minus button took 22 to 21.
        assertEquals(21, activity.controlData.temperature, 0);
        assertEquals(1, activity.controlData.mode);
        assertEquals(6, activity.controlData.windSpeed);
        // Pow still 0 on the real rose shows that none of these commands left the screen.
        assertEquals(0, rose.state.get("Pow"));
    }

    @Test
    public void markerInViewDrawsTheModelAndFinishReleasesIt() throws Exception {
        HiARActivity activity = start(rose);
        View hint = activity.findViewById(R.id.ar16_hint);
        ArFragment fragment = (ArFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_ar);
        Camera camera = ReflectionHelpers.getField(fragment, "camera");
        // A 640 by 480 preview frame in a 4:2:0 YUV layout takes 640*480*3/2 bytes; an all-zero
        // frame leaves the hint visible.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertEquals(View.VISIBLE, hint.getVisibility());
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Fills the first 640*240 bytes, the top half of the luminance plane, with a bright value;
        // with that frame the hint is hidden.
        Arrays.fill(frame, 0, 640 * 240, (byte) 200);
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(View.GONE, hint.getVisibility());

        // Finishing unregisters the device listener from DeviceLookup and stops polling, while
        // controlData stays set.
        activity.finish();
        assertTrue(activity.isFinishing());
        List<?> listeners = ReflectionHelpers.getField(DeviceLookup.getInstance(), "listeners");
        assertFalse(listeners.contains(activity.deviceUpdateListener));
        assertFalse(activity.polling);
        assertNotNull(activity.controlData);
    }
}
