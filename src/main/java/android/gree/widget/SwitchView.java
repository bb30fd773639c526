package android.gree.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.source.china.R;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it and tells the
 * listener; setOn tells the listener only when the state changes, setCheckded never does.
 */
public class SwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean isOn;
    private OnSwitchStateChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the state from code. The listener hears it when the state really changes.
     */
    public void setOn(boolean on) {
        if (isOn == on) {
            return;
        }
        isOn = on;
        invalidate();
        if (listener != null) {
            listener.onSwitchStateChange(isOn);
        }
    }

    /**
     * Shows a state without telling the listener, for rows that are bound again and again.
     */
    public void setCheckded(boolean checked) {
        isOn = checked;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() <= getWidth()
                && event.getY() >= 0 && event.getY() <= getHeight()) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        isOn = !isOn;
        invalidate();
        if (listener != null) {
            listener.onSwitchStateChange(isOn);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2f;
        track.set(left, top, left + w, top + h);
        paint.setColor(getResources().getColor(isOn ? R.color.screens2_switch_on : R.color.screens2_switch_off));
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb sits at the right end when on, at the left end when off.
        float cx = isOn ? left + w - radius : left + radius;
        paint.setColor(getResources().getColor(R.color.screens2_switch_thumb));
        canvas.drawCircle(cx, top + radius, radius - h / 12f, paint);
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOpen);
    }
}
