/*
 * Builds a LoopView in an activity with 100 age items, lays it out at 300 by 600, and moves it
 * with synthetic slow drags. Each drag is followed by a second of main-looper time so the view can
 * settle. A listener collects the reported indices in order, so the later check includes the first
 * result. setInitPosition only moves the selection and reports nothing.
 */
package android.gree.loopview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class LoopViewTest {

    @Test
    public void dragSettlesOnAnItemAndReportsItsIndexWrappingRound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopView loopView = new LoopView(activity);
        List<String> ages = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            ages.add(i + "岁");
        }
        final List<Integer> selected = new ArrayList<>();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selected.add(index);
            }
        });
        loopView.setItems(ages);
        // Position 29 is the item "30岁".
        loopView.setInitPosition(29);
        loopView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        loopView.layout(0, 0, 300, 600);
        assertTrue("setInitPosition does not report", selected.isEmpty());

        // Rows are 40 dp (40 px at density 1): a slow drag up of 85 px moves two rows on.
        slowDrag(loopView, 300, 215);
        // A second of main-looper time lets the settling scroll finish and call the listener.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // 85 px is 2.125 rows, so the view settles two rows on: 29 plus 2 gives 31.
        assertEquals("[31]", selected.toString());

        // Dragging down 75 px from index 0 goes round to the last item.
        loopView.setInitPosition(0);
        // 75 px down is about 1.9 rows, so two rows back from index 0 wrap round 100 items to
        // index 98.
        slowDrag(loopView, 300, 375);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("[31, 98]", selected.toString());
    }

    /**
     * Ten moves 200 ms apart each cover a tenth of the distance, so the drag is too slow to count
     * as a fling.
     */
    private static void slowDrag(View view, float fromY, float toY) {
        // All events share one down time, so the view sees a single gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        // The finger rests before lifting, so there is no fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2600, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
