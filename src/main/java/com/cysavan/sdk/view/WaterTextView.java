/*
 * Draws a touch ripple over a centred TextView: a press records its point and starts an animator
 * whose value becomes the radius, and onDraw paints a circle of that radius over the text.
 */
package com.cysavan.sdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Centred text view that spreads a translucent ripple from the point it is pressed.
 */
public class WaterTextView extends TextView {

    /**
     * White at alpha 64 of 255, about a quarter opaque, so the text stays readable under the
     * circle.
     */
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX;
    private float touchY;
    private float radius;
    private ValueAnimator rippleAnimator;

    public WaterTextView(Context context) {
        this(context, null);
    }

    public WaterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        ripplePaint.setColor(Color.argb(64, 255, 255, 255));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            startRipple();
        }
        // Passing every event on keeps the TextView's own press and click handling.
        return super.onTouchEvent(event);
    }

    private void startRipple() {
        // A new press cancels the running ripple, so only one circle grows at a time.
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        // The radius grows to the larger side: on a 200 by 80 view it goes from 0 to 200 px in 300
        // ms.
        rippleAnimator = ValueAnimator.ofFloat(0, Math.max(getWidth(), getHeight()));
        rippleAnimator.setDuration(300);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The ripple fades out as it grows and is gone at the end.
                radius = animation.getAnimatedFraction() < 1 ? (float) animation.getAnimatedValue() : 0;
                invalidate();
            }
        });
        rippleAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(touchX, touchY, radius, ripplePaint);
        }
    }
}
