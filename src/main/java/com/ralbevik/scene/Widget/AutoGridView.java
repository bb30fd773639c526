/*
 * Extends GridView so that it measures tall enough to lay out all of its rows, which suits placing
 * it inside a scrolling parent. The constructors pass straight to GridView.
 */
package com.ralbevik.scene.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class AutoGridView extends GridView {

    public AutoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30 bits a MeasureSpec keeps for size. AT_MOST with
        // that bound lets GridView report the full height of its content instead of the parent's
        // limit.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
