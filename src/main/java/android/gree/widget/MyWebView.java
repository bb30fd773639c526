package android.gree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its vertical scroll position, so a page header can fade with it.
 */
public class MyWebView extends WebView {

    private OnScrollChangedListenerCallBack mOnScrollChangedListenerCallBack;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmOnScrollChangedListenerCallBack(OnScrollChangedListenerCallBack callBack) {
        this.mOnScrollChangedListenerCallBack = callBack;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListenerCallBack != null) {
            mOnScrollChangedListenerCallBack.onScrollChanged(t);
        }
    }

    public interface OnScrollChangedListenerCallBack {
        /**
         * @param scrollY the new vertical scroll position in pixels
         */
        void onScrollChanged(int scrollY);
    }
}
