/*
 * Builds a confirm dialog with a title, a text body or a custom center view, and one or two
 * buttons, set up through chained setters that return the dialog. init() looks up the views by id
 * and wires both buttons. Every setter works on those looked-up views, so none can be called
 * before init() has run. Each button click first calls the matching OnBtnClickListener method, if
 * one is set, and then dismisses the dialog.
 */
package android.gree.widget;

import android.content.Context;
import android.gree.base.BaseDialog;
import android.gree.helper.ResUtil;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.source.china.R;

public class ConfirmDialog extends BaseDialog {
    /**
     * Optional. While it is null, a button click only dismisses the dialog.
     */
    private OnBtnClickListener listener;
    protected LinearLayout rootLayout;
    private TextView titleTV;
    private Button leftBtn, rightBtn;
    protected RelativeLayout contentLayout;
    private FrameLayout btnLayout;
    private View line;
    private TextView contentTV;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_confirm_layout;
    }

    @Override
    protected void init() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        titleTV = (TextView) findViewById(R.id.tv_dialog_title);
        leftBtn = (Button) findViewById(R.id.btn_dialog_left);
        rightBtn = (Button) findViewById(R.id.btn_dialog_right);
        contentLayout = (RelativeLayout) findViewById(R.id.fl_dialog_content);
        btnLayout = (FrameLayout) findViewById(R.id.ll_dialog_btn);
        line = findViewById(R.id.view);
        contentTV = (TextView) findViewById(R.id.tv_dialog_content);

        // The listener runs before dismiss(), so it still sees the dialog showing. dismiss() runs
        // whether or not a listener is set.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(v);
                }
                dismiss();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v);
                }
                dismiss();
            }
        });

    }

    /**
     * Setting a title also makes the title view visible, which undoes an earlier hideTitle().
     */
    public ConfirmDialog setTitleInfo(CharSequence str) {
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText(str);
        return this;
    }

    public ConfirmDialog setTitleInfo(int strId) {
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText(strId);
        return this;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public ConfirmDialog setCanceledOutside(boolean canceledOutside) {
        setCanceledOnTouchOutside(canceledOutside);
        return this;
    }

    public ConfirmDialog setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnBtnClickListener {
        void onLeftClick(View v);

        void onRightClick(View v);
    }

    public ConfirmDialog setLeftBtnText(String str) {
        leftBtn.setText(str);
        return this;
    }

    public ConfirmDialog setLeftBtnText(int strId) {
        leftBtn.setText(strId);
        return this;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. A later setBtnNum call overrides it.
     */
    public ConfirmDialog setLeftBtnInfo(int visibility) {
        leftBtn.setVisibility(visibility);
        return this;
    }

    /**
     * The argument is resolved through ResUtil.getColor with the dialog's context before it is
     * applied, as in the other color setters here.
     */
    public ConfirmDialog setLeftBtnColor(int color) {
        leftBtn.setTextColor(ResUtil.getColor(getContext(), color));
        return this;
    }

    public ConfirmDialog setRightBtnText(String str) {
        rightBtn.setText(str);
        return this;
    }

    public ConfirmDialog setRightBtnText(int strId) {
        rightBtn.setText(strId);
        return this;
    }

    public ConfirmDialog setRightBtnColor(int color) {
        rightBtn.setTextColor(ResUtil.getColor(getContext(), color));
        return this;
    }

    /**
     * 0 hides the whole button bar. 1 keeps only the right button, hides the divider and gives
     * that button a bottom-corner background. Any other value, including 2 or a negative number,
     * shows both buttons and the divider and gives the right button a right-corner background.
     */
    public ConfirmDialog setBtnNum(int num) {
        if (num == 0) {
            btnLayout.setVisibility(View.GONE);
        } else if (num == 1) {
            btnLayout.setVisibility(View.VISIBLE);
            leftBtn.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            rightBtn.setBackgroundResource(R.drawable.selector_corner_bottom);
        } else {
            btnLayout.setVisibility(View.VISIBLE);
            leftBtn.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            rightBtn.setBackgroundResource(R.drawable.selector_corner_right);
        }
        return this;
    }

    public ConfirmDialog hideTitle() {
        titleTV.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog showTitle() {
        titleTV.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Hides the text body and adds v to the content layout without removing earlier children, so
     * each call stacks another view. v must not already have a parent, or addView throws.
     */
    public ConfirmDialog setCenterView(View v) {
        contentTV.setVisibility(View.GONE);
        contentLayout.addView(v);
        return this;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public ConfirmDialog setContentText(CharSequence str) {
        contentTV.setText(str);
        return this;
    }

    public ConfirmDialog setContentTextColor(int color) {
        contentTV.setTextColor(ResUtil.getColor(getContext(), color));
        return this;
    }

    /**
     * This method and the other gravity and size setters return void, so they cannot be chained.
     */
    public void setContentTextLeft() {
        contentTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public ConfirmDialog setContentText(int strId) {
        contentTV.setText(strId);
        return this;
    }

    public ConfirmDialog setLeftBtnTextColor(int color) {
        leftBtn.setTextColor(ResUtil.getColor(getContext(), color));
        return this;
    }

    public ConfirmDialog setRightBtnTextColor(int color) {
        rightBtn.setTextColor(ResUtil.getColor(getContext(), color));
        return this;
    }

    public void setContentTextGravity(int gravity) {
        contentTV.setGravity(gravity);
    }

    public TextView getContentTV() {
        return contentTV;
    }

    /**
     * The size is in dip units, so 16 means 16dp and the user's font scale is not applied.
     */
    public void setContentTVSize(int size) {
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTitleTVSize(int size) {
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setLeftBtnSize(int size) {
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setRightBtnSize(int size) {
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

}
