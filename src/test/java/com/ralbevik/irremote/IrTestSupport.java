package com.ralbevik.irremote;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Starts the remote's service as the system would for the screen's bindService, and presses keys. */
public final class IrTestSupport {
    private IrTestSupport() {
    }

    public static ACContollerService startService() {
        Application app = RuntimeEnvironment.getApplication();
        ACContollerService service = Robolectric.setupService(ACContollerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ACContollerService.class), service.onBind(new Intent()));
        return service;
    }

    /** A tap at the view's centre. */
    public static void press(View view) {
        touch(view, 0.5f, 0.5f);
    }

    /** A tap at a point given as fractions of the view's width and height. */
    public static void touch(View view, float fx, float fy) {
        float x = view.getWidth() * fx;
        float y = view.getHeight() * fy;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the remote's own toast (a custom view). */
    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString();
    }
}
