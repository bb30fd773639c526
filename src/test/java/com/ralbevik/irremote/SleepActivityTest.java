/*
 * Tests the sleep screen with the service started and power on. The switch, presets 2 and 4, and
 * the DIY preset each send a frame whose sleep byte holds the choice. DIY also opens its
 * eight-hour curve for editing on a five-key pad; edits send nothing until OK, which sends the
 * curve and stores it in the state. The reset dialog brings back the default curve, and switching
 * off sends sleep 0.
 */
package com.ralbevik.irremote;

import android.os.Looper;
import android.view.View;

import com.ralbevik.irremote.state.ACState;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.ralbevik.irremote.IrTestSupport.startService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GreeTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowConsumerIrManager.class)
public class SleepActivityTest {
    private SleepActivity activity;

    private void click(int id) {
        // Idling after the click lets the screen's work finish, so the frame is recorded before
        // frame() reads it.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the DIY pad: 0 centre (OK), 1 up, 2 right, 3 down, 4 left. */
    private void pad(int key) throws InterruptedException {
        float[][] at = {{0.5f, 0.5f}, {0.5f, 0.125f}, {0.875f, 0.5f}, {0.5f, 0.875f}, {0.125f, 0.5f}};
        View pad = activity.findViewById(R.id.diyOkBtn);
        float x = pad.getWidth() * at[key][0], y = pad.getHeight() * at[key][1];
        long t = android.os.SystemClock.uptimeMillis();
        // Action codes 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP.
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, x, y, 0));
        Thread.sleep(100);      // a finger's tap; the key's repeat thread starts meanwhile
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, 1, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int[] frame() {
        return ShadowConsumerIrManager.lastFrame();
    }

    /**
     * These are indexes into the data bytes from lastFrame: the sleep choice is at 17, and the
     * eight hourly DIY temperatures run from 19 to 26.
     */
    private static final int SLEEP = 17, DIY = 19;

    @Test
    public void sleepOnOffPresetsAndTheDiyCurveAreEachSent() throws Exception {
        startService();
        ACState state = ACContollerService.acDevice;
        // Power is set on before the screen is built.
        state.setPower(1);
        activity = Robolectric.buildActivity(SleepActivity.class).setup().windowFocusChanged(true).get();

        click(R.id.switchBtn);
        assertEquals(1, frame()[SLEEP]);
        click(R.id.sleep2Btn);
        assertEquals(2, frame()[SLEEP]);
        click(R.id.sleep4Btn);
        assertEquals(4, frame()[SLEEP]);

        click(R.id.sleep3Btn);          // DIY: sent, and the curve opens for editing at hour 1
        assertEquals(3, frame()[SLEEP]);
        int sent = ShadowConsumerIrManager.patterns.size();
        pad(1);                         // hour 1 up: 25 -> 26
        pad(2);                         // to hour 2
        pad(3);                         // hour 2 down: 26 -> 25
        // Edits made before OK send no frame.
        assertEquals(sent, ShadowConsumerIrManager.patterns.size());
        pad(0);                         // OK sends the edited curve
        int[] curve = new int[8];
        System.arraycopy(frame(), DIY, curve, 0, 8);
        // Hour 1 went from 25 to 26 and hour 2 from 26 to 25; the other hours keep their defaults.
        assertArrayEquals(new int[]{26, 25, 27, 27, 27, 27, 27, 26}, curve);
        assertArrayEquals(curve, state.getDiySleepData());

        click(R.id.sleep3Btn);          // edit again, then reset to the default curve
        // Raises hour 1 again; the reset dialog then discards that edit.
        pad(1);
        click(R.id.sleepTitle_other);
        DiySleepDialog dialog = (DiySleepDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.diyResetOk).performClick();
        pad(0);
        System.arraycopy(frame(), DIY, curve, 0, 8);
        // OK now sends the default curve, with hour 1 back at 25.
        assertArrayEquals(new int[]{25, 26, 27, 27, 27, 27, 27, 26}, curve);

        click(R.id.switchBtn);
        assertEquals(0, frame()[SLEEP]);
        // Switching off sends 0 and clears the stored choice.
        assertEquals(0, state.getSleep());
    }
}
