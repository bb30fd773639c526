/*
 * Builds a toolbar from one inflated layout and gives fluent setters for its title, left and right
 * text, left and right icons, and the two clickable containers around them. The constructor looks
 * up every child view once and keeps the references, so each setter changes a stored view directly
 * and returns the builder for chaining. Resource-based setters resolve strings and colors through
 * the toolbar's own context. Left or right text of ten or more characters also narrows the title
 * to eight ems.
 */
package android.gree.widget;

import android.content.Context;
import android.gree.common.PicCrop.util.CommonUtil;
import android.gree.helper.DeviceUtils;
import android.gree.helper.LogUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.source.china.R;

/**
 * <p>
 * 描述：通用ToolbarBuilder
 * </p>
 */

public class ToolBarBuilder {

    private Toolbar toolbar;

    private TextView title;

    private TextView leftTv;

    private TextView rightTv;

    private View leftLayout;

    private View rightLayout;

    private View leftIcon;

    private View rightIcon;

    /**
     * The layout is inflated without attaching it to parent, which only supplies layout params, so
     * the caller places the view from getToolbar() itself. Every looked-up id must exist in the
     * layout, or a later setter hits a null reference.
     */
    public ToolBarBuilder(Context context, ViewGroup parent) {
        View layout = LayoutInflater.from(context).inflate(R.layout.widget_toolbar, parent, false);
        toolbar = (Toolbar) layout.findViewById(R.id.toolbar);
        title = (TextView) layout.findViewById(R.id.tv_title);
        leftTv = (TextView) layout.findViewById(R.id.tv_left_btn);
        rightTv = (TextView) layout.findViewById(R.id.tv_right_btn);
        leftLayout = layout.findViewById(R.id.ll_bar_left);
        rightLayout = layout.findViewById(R.id.ll_bar_right);
        leftIcon = layout.findViewById(R.id.v_left_icon);
        rightIcon = layout.findViewById(R.id.v_right_icon);
        if (DeviceUtils.isRtl()) {
            // The flip is set on the view itself, so a background set later by setLeftIconRes is
            // mirrored too.
            leftIcon.setScaleX(-1f); // mirror the back icon for rtl
        }
    }

    public Toolbar getToolbar() {
        if (toolbar == null) {
            LogUtil.e("456","456456");
        }else{
            LogUtil.e("123","123123123");
        }
        return toolbar;
    }

    /**
     * msg must not be null, since its length is read first. Example: "Disconnect" has 10
     * characters, so the title is capped at 8 ems, while a 9-character label leaves the title
     * width alone. The cap stays after the text changes, until setTitleMaxEms is called again.
     */
    public ToolBarBuilder setLeftText(String msg) {
        if (msg.length() >= 10) {
            setTitleMaxEms(8);
        }
        leftTv.setText(msg);
        leftTv.setVisibility(View.VISIBLE);
        return this;
    }

    public ToolBarBuilder setTitleMaxEms(int maxEms) {
        title.setMaxEms(maxEms);
        return this;
    }

    public ToolBarBuilder setLeftTvVisibility(int visibility) {
        leftTv.setVisibility(visibility);
        return this;
    }

    /**
     * The string is resolved through the toolbar's context and then passed to the String overload,
     * which repeats the length check and also makes the text visible.
     */
    public ToolBarBuilder setLeftText(int strId) {
        String str = toolbar.getContext().getString(strId);
        if (str.length() >= 10) {
            setTitleMaxEms(8);
        }
        return setLeftText(str);
    }

    public ToolBarBuilder setLeftTextColor(int colorInt) {
        leftTv.setTextColor(colorInt);
        return this;
    }

    public ToolBarBuilder setLeftTextColorRes(int colorId) {
        int color = ContextCompat.getColor(toolbar.getContext(), colorId);
        return setLeftTextColor(color);
    }

    /**
     * Same rule as the left text: null is not allowed, and ten or more characters cap the title at
     * eight ems. Setting text also makes the view visible, so a hidden right button reappears.
     */
    public ToolBarBuilder setRightText(String msg) {
        if (msg.length() >= 10) {
            setTitleMaxEms(8);
        }
        rightTv.setText(msg);
        rightTv.setVisibility(View.VISIBLE);
        return this;
    }

    public ToolBarBuilder setRightText(int strId) {
        String str = toolbar.getContext().getString(strId);
        return setRightText(str);
    }

    public ToolBarBuilder setRightTextColor(int colorInt) {
        rightTv.setTextColor(colorInt);
        return this;
    }

    public ToolBarBuilder setRightTextColorRes(int colorId) {
        int color = ContextCompat.getColor(toolbar.getContext(), colorId);
        return setRightTextColor(color);
    }

    public ToolBarBuilder setRightTvVisibility(int visibility) {
        rightTv.setVisibility(visibility);
        return this;
    }

    /**
     * The resource becomes the view's background, so it stretches to the icon's current size.
     */
    public ToolBarBuilder setLeftIconRes(int resId) {
        leftIcon.setBackgroundResource(resId);
        leftIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public ToolBarBuilder setLeftIconVisibility(int visibility) {
        leftIcon.setVisibility(visibility);
        return this;
    }

    public ToolBarBuilder setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
        return this;
    }

    public ToolBarBuilder setRightIconRes(int resId) {
        rightIcon.setBackgroundResource(resId);
        rightIcon.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The icon's layout params must be LinearLayout.LayoutParams, so its parent in the layout must
     * be a LinearLayout, or the cast throws. The dp sizes pass through CommonUtil.dip2px before
     * being stored, because layout params hold pixels.
     */
    public ToolBarBuilder setRightIconResSize(Context context, int widthDp, int heightDp) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) rightIcon.getLayoutParams();
        p.width = CommonUtil.dip2px(context,widthDp);
        p.height=CommonUtil.dip2px(context,heightDp);
        rightIcon.setLayoutParams(p);
        return this;
    }

    public ToolBarBuilder setTitle(String msg) {
        title.setText(msg);
        return this;
    }

    public ToolBarBuilder setTitle(int resId) {
        title.setText(resId);
        return this;
    }

    public ToolBarBuilder setTitleTextColor(int colorInt) {
        title.setTextColor(colorInt);
        return this;
    }

    public ToolBarBuilder setTitleTextColorRes(int colorId) {
        int color = ContextCompat.getColor(toolbar.getContext(), colorId);
        title.setTextColor(color);
        return this;
    }

    public ToolBarBuilder setTitleTextVisibility(int visibility) {
        title.setVisibility(visibility);
        return this;
    }

    /**
     * The listener goes on the whole left container, so a tap anywhere inside it reaches it unless
     * a clickable child takes the tap first.
     */
    public ToolBarBuilder setLeftLayoutClick(View.OnClickListener listener){
        setOnclickListener(leftLayout,listener);
        return this;
    }

    public ToolBarBuilder setLeftLayoutVisibility(int visibility){
        leftLayout.setVisibility(visibility);
        return this;
    }

    public ToolBarBuilder setRightLayoutClick(View.OnClickListener listener){
        setOnclickListener(rightLayout,listener);
        return this;
    }

    /**
     * Only the container's enabled state changes; child views keep their own, so listeners set
     * directly on the text or icon stay active.
     */
    public ToolBarBuilder setRightLayoutEnable(boolean enable)
    {
        rightLayout.setEnabled(enable);
        return this;
    }

    public ToolBarBuilder setLeftLayoutEnable(boolean enable)
    {
        leftLayout.setEnabled(enable);
        return this;
    }

    public ToolBarBuilder setRightLayoutVisibility(int visibility){
        rightLayout.setVisibility(visibility);
        return this;
    }

    /**
     * This listener is on the text view itself, separate from the container listener; when both
     * are set, a tap on the text goes to this one.
     */
    public ToolBarBuilder setLeftTextClick(View.OnClickListener listener) {
        setOnclickListener(leftTv, listener);
        return this;
    }

    public ToolBarBuilder setRightTextClick(View.OnClickListener listener) {
        setOnclickListener(rightTv, listener);
        return this;
    }

    public ToolBarBuilder setLeftIconClick(View.OnClickListener listener) {
        setOnclickListener(leftIcon, listener);
        return this;
    }

    public ToolBarBuilder setRightIconClick(View.OnClickListener listener) {
        setOnclickListener(rightIcon, listener);
        return this;
    }

    /**
     * All the click setters go through here; passing null clears the view's listener.
     */
    private void setOnclickListener(View view, View.OnClickListener listener
    ) {
        view.setOnClickListener(listener);
    }

    public TextView getLeftTv(){
        return leftTv;
    }
}
