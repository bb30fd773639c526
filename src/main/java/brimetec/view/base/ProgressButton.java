/*
 * setProgress clamps the value, shows it as a percentage and partial fill only strictly between 0
 * and 100, and calls the finish listener on the step into 100.
 */
package brimetec.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that fills from the left with its progress (0 to 100) and shows the percentage while it
 * runs; reaching 100 calls the finish listener once.
 */
public class ProgressButton extends Button {
    public interface OnFinishListener {
        void onFinish();
    }

    private final Paint fill = new Paint();
    private int progress;
    private OnFinishListener onFinishListener;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.argb(120, 33, 150, 243));
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        int old = this.progress;
        // Clamped: 150 gives 100, -5 gives 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // At 0 and 100 the text is left as it was, so setting 100 after 99 leaves 99%.
        if (this.progress > 0 && this.progress < 100) {
            setText(this.progress + "%");
        }
        invalidate();
        // Only the step into 100 fires: setting 100 twice calls once, and after reset the next 100
        // fires again.
        if (this.progress == 100 && old != 100 && onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    /** Back to no progress. */
    public void reset() {
        // Does not fire the listener or change the text.
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0 && progress < 100) {
            // Width 200 at progress 30 fills 60 pixels; drawn before super so the text stays on
            // top.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
        }
        super.onDraw(canvas);
    }
}
