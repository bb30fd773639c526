package android.gree.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.source.china.R;

/**
 * Vertical wheel of the numbers 0 .. count-1, shown with two digits ("07"), that wraps round.
 * Dragging moves the numbers; the one nearest the centre is the current one at every moment of
 * the drag, and on release the wheel settles on it.
 */
public class PickerView extends View {

    /** Rows drawn above and below the centre row. */
    private static final int SIDE_ROWS = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;
    /** Drag offset of the centre row from the middle, in pixels, within half a row. */
    private float offset;
    private float lastY;
    /** The largest text size is the view height divided by this. */
    private float textSizeScale = 6f;
    private int chooseColor;
    private final int otherColor;
    private ValueAnimator settle;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        chooseColor = getResources().getColor(R.color.screens2_picker_choose);
        otherColor = getResources().getColor(R.color.screens2_picker_other);
    }

    /**
     * Shows the numbers 0 .. count-1 with selected at the centre.
     */
    public void setData(int count, int selected) {
        this.count = count;
        this.current = count > 0 ? ((selected % count) + count) % count : 0;
        offset = 0;
        invalidate();
    }

    public int getCurrentPostion() {
        return current;
    }

    /**
     * Draws the centre number in the colour of the security (robot) screens.
     */
    public void setSecureChooseTextColor() {
        chooseColor = getResources().getColor(R.color.screens2_picker_secure_choose);
        invalidate();
    }

    /**
     * Sets how many times the largest text fits into the view height; smaller is bigger text.
     */
    public void setCaculateTextSize(float scale) {
        if (scale > 0) {
            textSizeScale = scale;
            invalidate();
        }
    }

    private float maxTextSize() {
        return getHeight() / textSizeScale;
    }

    private float rowHeight() {
        return maxTextSize() * 1.6f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleToCentre();
                break;
        }
        return true;
    }

    /**
     * Moves the numbers by dy pixels (down is positive). Each time the offset passes half a row the
     * next number up or down becomes the current one.
     */
    private void moveBy(float dy) {
        float row = rowHeight();
        if (row <= 0) {
            return;
        }
        offset += dy;
        while (offset > row / 2f) {
            current = (current - 1 + count) % count;
            offset -= row;
        }
        while (offset < -row / 2f) {
            current = (current + 1) % count;
            offset += row;
        }
        invalidate();
    }

    private void settleToCentre() {
        settle = ValueAnimator.ofFloat(offset, 0f);
        settle.setDuration(150);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settle.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        float row = rowHeight();
        float max = maxTextSize();
        float centreY = getHeight() / 2f;
        for (int i = -SIDE_ROWS; i <= SIDE_ROWS; i++) {
            int value = ((current + i) % count + count) % count;
            float distance = i * row + offset;
            // Text shrinks to half size and fades with distance from the centre.
            float scale = Math.max(0f, 1f - Math.abs(distance) / (row * (SIDE_ROWS + 1)));
            paint.setTextSize(max * (0.5f + 0.5f * scale));
            paint.setColor(i == 0 ? chooseColor : otherColor);
            paint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = centreY + distance - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(value < 10 ? "0" + value : String.valueOf(value), getWidth() / 2f, baseline, paint);
        }
    }
}
