/*
 * Checks four dialog behaviours of the widget package, each on a freshly resumed activity with
 * views read by id from the dialog. ConfirmDialog must call its listener and dismiss itself on the
 * right button, and must hide the left button in one-button mode. BottomCommonDialog must hand out
 * the same content view it shows. DateTimePickDialog in date-only mode must hide the time picker
 * and, on confirm, pass the date the date picker holds.
 */
package android.gree.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.gree.interfaces.OnDateTimeListener;
import android.view.View;

import com.source.china.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class DialogKitTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmDialogTellsItsListenerAndCloses() {
        // A one-element array lets the anonymous listener record which button fired, since a
        // captured local must be effectively final.
        final String[] clicked = new String[1];
        ConfirmDialog dialog = new ConfirmDialog(activity).setTitleInfo("Delete device?")
                .setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        clicked[0] = "left";
                    }

                    @Override
                    public void onRightClick(View v) {
                        clicked[0] = "right";
                    }
                });
        dialog.show();
        assertTrue(dialog.isShowing());

        // Only the right button is clicked, so the array must read right and the dialog must have
        // dismissed itself after calling the listener.
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        assertEquals("right", clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bottomDialogHandsOutTheViewItShows() {
        BottomCommonDialog dialog = new BottomCommonDialog(activity, R.layout.share_getdevice_fail_window);
        // assertSame compares identity, so the view from getContentCommmonView must be the very
        // view the dialog displays, not a second inflation of the layout.
        assertSame(dialog.findViewById(R.id.ll_device_fail), dialog.getContentCommmonView().findViewById(R.id.ll_device_fail));
    }

    @Test
    public void oneButtonConfirmDialogHidesTheLeftButton() {
        // The visibility is read without calling show(), so setBtnNum must apply it to the views
        // at once.
        ConfirmDialog dialog = new ConfirmDialog(activity).setBtnNum(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_left).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_dialog_right).getVisibility());
    }

    @Test
    public void dateDialogHidesTimeAndReturnsThePickedDate() {
        final Date[] picked = new Date[1];
        DateTimePickDialog dialog = new DateTimePickDialog(activity, DateTimePickDialog.DATE);
        dialog.addDateTimeListener(new OnDateTimeListener() {
            @Override
            public void onDateTimeListener(Date d) {
                picked[0] = d;
            }
        });
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.timePicker).getVisibility());
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);

        // Confirm is pressed without touching the pickers, so the date passed on is the picker's
        // starting date.
        dialog.findViewById(R.id.btn_pick_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(picked[0]);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(picked[0]);
        assertEquals(datePicker.getYear(), calendar.get(Calendar.YEAR));
        // The picker month is compared with Calendar.MONTH directly, so it must be zero-based like
        // Calendar's: May is 4 in both.
        assertEquals(datePicker.getMonth(), calendar.get(Calendar.MONTH));
        assertEquals(datePicker.getDay(), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
