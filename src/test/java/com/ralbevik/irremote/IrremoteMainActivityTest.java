/*
 * Drives the remote's main screen with ACContollerService started and bound, and with
 * ShadowConsumerIrManager recording every IR transmission in order. State is read through the
 * static ACContollerService.acDevice, which the screen's keys change and the service stores. The
 * main test presses each key and requires that the state changes, that exactly one frame is sent,
 * and that the frame equals getCommand(); it then restarts the service to show the state survives.
 * The other tests cover keys the screen refuses, a mode change made by another binder client, and
 * the text of the sleep tip.
 */
package com.ralbevik.irremote;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ralbevik.irremote.aidl.ACControllerInterface;
import com.ralbevik.irremote.state.ACState;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.ralbevik.irremote.IrTestSupport.press;
import static com.ralbevik.irremote.IrTestSupport.toastText;
import static com.ralbevik.irremote.IrTestSupport.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GreeTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowConsumerIrManager.class)
public class IrremoteMainActivityTest {
    /** The state's slot of the settings all modes share. */
    private static final int SHARED = 5;

    private ACContollerService service;
    private ActivityController<IrremoteMainActivity> controller;
    private IrremoteMainActivity activity;

    @Before
    public void setUp() {
        // The service is started first so that the activity's bindService finds it when setup()
        // runs.
        service = IrTestSupport.startService();
        controller = Robolectric.buildActivity(IrremoteMainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        // Runs 200 ms of posted main-looper work, letting the screen finish starting before any
        // key is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private ACState state() {
        // Read on each call rather than cached, so after the service is restarted this returns
        // whatever acDevice then holds.
        return ACContollerService.acDevice;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void eachKeyChangesTheStateSendsItsFrameAndTheStateIsKept() {
        // Power goes on first; byte 0 of the decoded data bytes then reads 1.
        press(view(R.id.powerBtn));
        assertEquals(1, state().getPower());
        assertEquals(1, ShadowConsumerIrManager.lastFrame()[0]);

        View pad = view(R.id.speedBtn);
        // Each row holds a view, the touch point as fractions of its width and height, and a label
        // for messages. The speed pad's top, centre, right and left points map to temperature,
        // fan, up-down swing and left-right swing.
        Object[][] keys = {
                {pad, 0.5f, 0.125f, "temp"}, {pad, 0.5f, 0.5f, "fan"}, {pad, 0.875f, 0.5f, "udSwing"},
                {pad, 0.125f, 0.5f, "lrSwing"}, {view(R.id.lampBtn), 0.5f, 0.5f, "lamp"},
                {view(R.id.healthBtn), 0.5f, 0.5f, "health"}, {view(R.id.refreshBtn), 0.5f, 0.5f, "refresh"},
                {view(R.id.dryBtn), 0.5f, 0.5f, "dry"}, {view(R.id.heatBtn), 0.5f, 0.5f, "heat"},
                {view(R.id.muteBtn), 0.5f, 0.5f, "mute"}, {view(R.id.superWindBtn), 0.5f, 0.5f, "superWind"},
                {view(R.id.tempDisplayBtn), 0.5f, 0.5f, "tempDisplay"}, {view(R.id.modeBtn), 0.5f, 0.5f, "mode"}};
        for (Object[] key : keys) {
            int sent = ShadowConsumerIrManager.patterns.size();
            // Both the current mode's slot and the shared slot are saved, because a key passes if
            // it changes either one.
            byte[] before = state().getModeBytes(state().getSlot());
            byte[] shared = state().getModeBytes(SHARED);
            touch((View) key[0], (Float) key[1], (Float) key[2]);
            assertTrue(key[3] + " changes the state", !java.util.Arrays.equals(before, state().getModeBytes(state().getSlot()))
                    || !java.util.Arrays.equals(shared, state().getModeBytes(SHARED)));
            assertEquals(key[3] + " sends one frame", sent + 1, ShadowConsumerIrManager.patterns.size());
            // The frame just sent must match the command built from the state after the key.
            assertArrayEquals(key[3] + " frame follows the state", state().getCommand(),
                    ShadowConsumerIrManager.patterns.get(sent));
        }
        int[] frame = ShadowConsumerIrManager.lastFrame();
        assertEquals(2, frame[1]);      // mode: cool -> dry
        // The temperature stored for mode 1 is still 27 after the mode moves to dry.
        assertEquals(27, state().getTemperature(1));

        press(view(R.id.timersBtn));    // timer setting
        press(view(R.id.timersBtn));    // commit: 0.5 h
        assertEquals(5, state().getTimers());
        // The committed timer reads 5 both in the state and in frame byte 4.
        assertEquals(5, ShadowConsumerIrManager.lastFrame()[4]);

        // kept: a new service reads back what the screen and the old service stored
        controller.pause().stop();
        // The old service is destroyed before a new one starts, so mode 2, temperature 27 and lamp
        // 1 must come back from storage.
        service.onDestroy();
        IrTestSupport.startService();
        assertEquals(2, state().getMode());
        assertEquals(27, state().getTemperature(1));
        assertEquals(1, state().getLamp());
    }

    @Test
    public void temperatureBeyondTheRangeIsRefusedWithATip() {
        press(view(R.id.powerBtn));
        // At 30 the up key is refused: the value stays 30 and the range tip is shown.
        state().setTemp(30);
        touch(view(R.id.speedBtn), 0.5f, 0.125f);
        assertEquals(30, state().getTemp());
        assertEquals(activity.getString(R.string.temp_tip2), toastText().trim());

        state().setMode(0);     // auto keeps its own temperature
        // A touch at the bottom of the pad in auto mode leaves the temperature at 26, not at the
        // 30 set above.
        touch(view(R.id.speedBtn), 0.5f, 0.875f);
        assertEquals(26, state().getTemp());
    }

    @Test
    public void fanInDryModeIsRefusedAndNotSent() {
        press(view(R.id.powerBtn));
        // One mode press after power-on gives dry, which is mode 2.
        press(view(R.id.modeBtn));
        assertEquals(2, state().getMode());
        int sent = ShadowConsumerIrManager.patterns.size();
        touch(view(R.id.speedBtn), 0.5f, 0.5f);
        assertEquals(0, state().getFanSpeed());
        // The refused fan key sends nothing, so the frame count is unchanged.
        assertEquals(sent, ShadowConsumerIrManager.patterns.size());
        assertEquals(activity.getString(R.string.speed_tip1), toastText().trim());
    }

    @Test
    public void afterTheScreenStopsAndComesBackTheServiceStillTellsItOfChanges() throws Exception {
        // Cycles the screen through stop and back to resume before the outside change arrives.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // another client of the service changes the mode
        ACControllerInterface.Stub.asInterface(service.onBind(null)).setMode(4);
        // Idling delivers the service's notice to the screen.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView modeIco = (ImageView) view(R.id.modeIco);
        // The mode icon is compared by resource id, looked up by name for mode 4.
        assertEquals(activity.getResources().getIdentifier("irremote_modeico_4", "drawable", activity.getPackageName()),
                shadowOf(modeIco.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sleepTipNamesTheModeOnlyWhereSleepIsNotOffered() {
        press(view(R.id.powerBtn));
        state().setSleep(7);    // an out-of-range stored value
        press(view(R.id.sleepBtn));
        // In the mode the screen starts in, the tip does not contain sleep_tip1.
        assertFalse(toastText().contains(activity.getString(R.string.sleep_tip1).trim()));

        state().setMode(3);
        state().setSleep(7);
        press(view(R.id.sleepBtn));
        // In mode 3 the tip is the mode's own tip followed by sleep_tip1.
        assertEquals(activity.getString(R.string.mode3_tip) + activity.getString(R.string.sleep_tip1), toastText().trim());
        assertNotEquals(0, ShadowConsumerIrManager.patterns.size());
    }
}
