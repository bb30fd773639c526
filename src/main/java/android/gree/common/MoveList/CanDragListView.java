package android.gree.common.MoveList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place while ListViewScrollUtil is in edit mode.
 * The list does not move rows itself: each time the finger enters another row it reports
 * onChange(from, to), and the listener reorders its data and refreshes the adapter.
 */
public class CanDragListView extends ListView {

    private OnChanageListener onChangeListener;
    /** Row under the finger while dragging. */
    private int dragPosition = INVALID_POSITION;
    private boolean dragging;
    private int downY;

    public CanDragListView(Context context) {
        super(context);
    }

    public CanDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanDragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChangeListener(OnChanageListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * In edit mode a vertical move that starts on a row drags that row; taps still reach the rows.
     * Outside edit mode the list behaves as a plain ListView.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!ListViewScrollUtil.getInstance().isEdit()) {
            dragging = false;
            return super.dispatchTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                dragging = false;
                dragPosition = pointToPosition((int) ev.getX(), y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && dragPosition != INVALID_POSITION
                        && Math.abs(y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    // The rows and the list's own scrolling let go of this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    dragTo((int) ev.getX(), y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dragTo(int x, int y) {
        int to = pointToPosition(x, y);
        if (to != INVALID_POSITION && to != dragPosition) {
            if (onChangeListener != null) {
                onChangeListener.onChange(dragPosition, to);
            }
            dragPosition = to;
        }
        // Near the top or bottom edge the list scrolls on, so rows out of sight can be reached.
        int edge = getHeight() / 8;
        if (y < edge) {
            smoothScrollBy(-edge / 2, 50);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(edge / 2, 50);
        }
    }

    public interface OnChanageListener {
        /**
         * The dragged row moved from position from to position to.
         */
        void onChange(int from, int to);
    }
}
