/*
 * Starts an endless RotateAnimation of this view from 0 to 360 degrees about its own centre, and
 * clears it to stop. The duration field sets the time of one turn.
 */
package android.gree.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Image that spins round its centre while loading: startRote starts, stopRote stops.
 */
@SuppressLint("AppCompatCustomView")
public class RotateImageView extends ImageView {

    /** One full turn, in milliseconds. */
    private int duration = 1200;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect at the next startRote.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void startRote() {
        // A pivot of 0.5 relative to self is the view's centre.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setRepeatCount(Animation.INFINITE);
        // The linear interpolator keeps the speed even, so each turn joins the next without
        // slowing at 360.
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopRote() {
        // Clearing the animation shows the image at rest, unrotated.
        clearAnimation();
    }
}
