package android.gree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener, on every scroll, whether it has reached the bottom.
 */
public class ScrollBottomScrollView extends ScrollView {

    private ScrollBottomListener scrollBottomListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollBottomListener == null || getChildCount() == 0) {
            return;
        }
        // At the bottom when the visible part ends at or below the end of the content.
        View content = getChildAt(0);
        boolean isBottom = t + getHeight() - getPaddingBottom() - getPaddingTop() >= content.getMeasuredHeight();
        scrollBottomListener.scrollBottom(isBottom);
    }

    public interface ScrollBottomListener {
        void scrollBottom(boolean isScrollBottom);
    }
}
