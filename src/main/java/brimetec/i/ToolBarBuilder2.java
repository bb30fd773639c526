/*
 * Inflates the toolbar layout once, keeps its parts in final fields, and lets callers change them
 * through chained setters that each return this. Several setters only forward to others: setBack*
 * to setLeft*, setTitleText to setTitle, and setRightBarClickListener to setRightClickListener.
 * build returns the same Toolbar each time, so setters still take effect after it.
 */
package brimetec.i;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevik.headpage.R;

/**
 * The camera screens' toolbar: a back button on the left (or a "select all" text in its place),
 * the title, and a text button on the right that stays hidden until it gets a text.
 */
public class ToolBarBuilder2 {
    private final Toolbar toolbar;
    private final View leftLayout;
    private final View leftIcon;
    private final TextView selectAll;
    private final TextView title;
    private final View rightLayout;
    private final TextView rightText;

    /** Inflated with parent for its layout params only; the caller adds build()'s Toolbar. */
    public ToolBarBuilder2(Context context, ViewGroup parent) {
        View layout = LayoutInflater.from(context).inflate(R.layout.b17a_toolbar, parent, false);
        toolbar = (Toolbar) layout.findViewById(R.id.toolbar);
        leftLayout = layout.findViewById(R.id.ll_bar_left);
        leftIcon = layout.findViewById(R.id.v_left_icon);
        selectAll = (TextView) layout.findViewById(R.id.tv_select_all);
        title = (TextView) layout.findViewById(R.id.tv_title);
        rightLayout = layout.findViewById(R.id.ll_bar_right);
        rightText = (TextView) layout.findViewById(R.id.tv_right_btn);
    }

    public Toolbar build() {
        return toolbar;
    }

    /** 0 keeps the default back arrow. */
    public ToolBarBuilder2 setLeftIconRes(int resId) {
        if (resId != 0) {
            // The icon is the left view's background; once a non-zero id replaces the arrow, this
            // builder has no way back to the default.
            leftIcon.setBackgroundResource(resId);
        }
        return this;
    }

    public ToolBarBuilder2 setLeftClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
        return this;
    }

    public ToolBarBuilder2 setBackClickListener(View.OnClickListener listener) {
        return setLeftClickListener(listener);
    }

    public ToolBarBuilder2 setLeftVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
        return this;
    }

    public ToolBarBuilder2 setBackVisibility(int visibility) {
        return setLeftVisibility(visibility);
    }

    public ToolBarBuilder2 setTitle(String text) {
        title.setText(text);
        return this;
    }

    public ToolBarBuilder2 setTitle(int resId) {
        title.setText(resId);
        return this;
    }

    public ToolBarBuilder2 setTitleText(int resId) {
        return setTitle(resId);
    }

    public ToolBarBuilder2 setTitleText(String text) {
        return setTitle(text);
    }

    /** Sets the right button's text and shows it. */
    public ToolBarBuilder2 setRightText(String text) {
        rightText.setText(text);
        // Because this shows the area, hiding it with setRightVisibility only holds if that call
        // comes after setting the text.
        rightLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public ToolBarBuilder2 setRightText(int resId) {
        // The id is resolved through the text view's context and passed to setRightText(String),
        // so it shows the right area too.
        return setRightText(rightText.getContext().getString(resId));
    }

    public ToolBarBuilder2 setRightVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
        return this;
    }

    /** The whole right area. */
    public ToolBarBuilder2 setRightClickListener(View.OnClickListener listener) {
        // Covers the padding around the text as well; if setRightTextClickListener is also used,
        // taps on the text itself go to that listener, since a clickable child takes the touch
        // first.
        rightLayout.setOnClickListener(listener);
        return this;
    }

    public ToolBarBuilder2 setRightBarClickListener(View.OnClickListener listener) {
        return setRightClickListener(listener);
    }

    /** The right text alone. */
    public ToolBarBuilder2 setRightTextClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
        return this;
    }

    public ToolBarBuilder2 setSelectAllText(String text) {
        // Only sets the text; showing select-all in place of the back button takes both
        // setSelectAllVisibility and setLeftVisibility.
        selectAll.setText(text);
        return this;
    }

    public ToolBarBuilder2 setSelectAllVisibility(int visibility) {
        selectAll.setVisibility(visibility);
        return this;
    }

    public ToolBarBuilder2 setSelectAllListener(View.OnClickListener listener) {
        selectAll.setOnClickListener(listener);
        return this;
    }

    public TextView getRightTextView() {
        // The live view is returned, so changes through it bypass the builder; setting its text
        // directly does not show the right area.
        return rightText;
    }
}
