/*
 * Exercises custom views of the widget package by measuring, laying out, touching and drawing them
 * directly, with no window attached. The tests cover SwitchView's tap and setter notifications,
 * PickerView's drag selection with wrap-around at both ends, and ScrollBottomScrollView's bottom
 * detection. They also cover BadgeView re-parenting its target, NavButton's red dot and tag, and
 * CircleImageView clipping its image to a circle. The layout helper gives a view a fixed size, and
 * the drag helper feeds it a slow sequence of touch events.
 */
package android.gree.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class WidgetKitTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void switchViewTogglesOnTapAndTellsItsListener() {
        SwitchView switchView = new SwitchView(activity);
        final List<Boolean> heard = new ArrayList<>();
        switchView.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOpen) {
                heard.add(isOpen);
            }
        });
        switchView.performClick();
        switchView.performClick();
        // Two taps from the initial off state must report on, then off, in that order.
        assertEquals("[true, false]", heard.toString());
    }

    @Test
    public void switchViewSetOnTellsOnlyChangesAndSetCheckdedIsSilent() {
        SwitchView switchView = new SwitchView(activity);
        final List<Boolean> heard = new ArrayList<>();
        switchView.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOpen) {
                heard.add(isOpen);
            }
        });
        // setCheckded(true) must not notify, and setOn(true) on a switch already on must not
        // notify either, so the first value heard is false from setOn(false); the tap then adds
        // true.
        switchView.setCheckded(true);
        switchView.setOn(true);
        switchView.setOn(false);
        // The tap after setOn(false) turns it on again.
        switchView.performClick();
        assertEquals("[false, true]", heard.toString());
    }

    @Test
    public void pickerViewDragSelectsTheNumberThatReachesTheCentreAndWraps() {
        PickerView picker = new PickerView(activity);
        // Twenty-four numbers, starting with 1 at the centre as the drag result below shows.
        picker.setData(24, 1);
        layout(picker, 300, 600);
        // Rows are 600 / 6 * 1.6 = 160 px; dragging down 330 px brings two earlier numbers in.
        drag(picker, 300, 630);
        // From 1, two steps back gives -1, which wraps to the last number, 23.
        assertEquals(23, picker.getCurrentPostion());

        picker.setCaculateTextSize(4.0F);
        // Rows are now 240 px; dragging up 250 px moves one number on, past 23 to 0.
        drag(picker, 400, 150);
        // From 23, one step forward wraps to 0, so wrapping is checked at both ends of the range.
        assertEquals(0, picker.getCurrentPostion());
    }

    @Test
    public void scrollBottomScrollViewReportsReachingTheBottom() {
        ScrollBottomScrollView scrollView = new ScrollBottomScrollView(activity);
        View content = new View(activity);
        // Content 1000 px tall in a 400 px view can scroll to 600 at most, so 300 is mid-way and
        // 600 is the bottom.
        content.setMinimumHeight(1000);
        scrollView.addView(content);
        layout(scrollView, 300, 400);
        final List<Boolean> heard = new ArrayList<>();
        scrollView.setScrollBottomListener(new ScrollBottomScrollView.ScrollBottomListener() {
            @Override
            public void scrollBottom(boolean isScrollBottom) {
                heard.add(isScrollBottom);
            }
        });
        scrollView.scrollTo(0, 300);
        scrollView.scrollTo(0, 600);
        // One report per scroll: false at 300 and true at 600.
        assertEquals("[false, true]", heard.toString());
    }

    @Test
    public void badgeViewSitsOverItsTargetAndNavButtonShowsItsRedDot() {
        android.widget.LinearLayout row = new android.widget.LinearLayout(activity);
        android.widget.TextView version = new android.widget.TextView(activity);
        row.addView(version);
        BadgeView badge = new BadgeView(activity);
        // setTargetView puts a FrameLayout in the target's old slot in the row and places both the
        // target and the badge inside it, so they share that parent.
        badge.setTargetView(version);
        assertTrue(row.getChildAt(0) instanceof android.widget.FrameLayout);
        assertEquals(badge.getParent(), version.getParent());

        NavButton nav = new NavButton(activity);
        nav.init(android.R.drawable.ic_menu_view, android.R.string.ok, WidgetKitTest.class);
        // A positive count shows the dot and a negative one hides it; zero is not checked here.
        nav.showRedDot(1);
        assertEquals(View.VISIBLE, nav.findViewById(com.source.china.R.id.v_nav_red_dot).getVisibility());
        nav.showRedDot(-1);
        assertEquals(View.GONE, nav.findViewById(com.source.china.R.id.v_nav_red_dot).getVisibility());
        // The tag holds the name of the class passed to init.
        assertEquals(WidgetKitTest.class.getName(), nav.getTag());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleImageViewDrawsOnlyInsideItsCircle() {
        CircleImageView avatar = new CircleImageView(activity);
        avatar.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        avatar.setImageDrawable(new ColorDrawable(Color.RED));
        layout(avatar, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(bitmap));
        // On a 100 px view the circle has radius 50 around (50,50). (50,3) lies 47 px from the
        // centre and is inside. (3,3) and (96,96) are about 65 px away and outside, so those
        // corners stay transparent.
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 3));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(3, 3));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(96, 96));
    }

    /**
     * EXACTLY specs force the given size whatever the view asks for, and layout places it at the
     * origin.
     */
    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Sends a slow drag from fromY to toY in ten steps. */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move comes 100 ms after the last and covers a tenth of the distance, so the
            // drag lasts a second, and the up event follows 100 ms after the final move.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
