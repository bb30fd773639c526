/*
 * Shows or hides the soft keyboard through the system InputMethodManager. Each method looks the
 * manager up from the given Context or Activity and acts on one window token or view; nothing is
 * kept between calls.
 */
package android.gree.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * @Description:控制键盘是否显示的工具类
 */
public class KeyBoardUtil {

    /**
     * 打开键盘
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        // HIDE_IMPLICIT_ONLY is the hide flag for the toggle, so a keyboard just forced open by
        // showSoftInput is not hidden again by the toggle.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭键盘
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden by window token, so the EditText must be attached to a window.
        // Flag 0 hides it however it was opened.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 关闭键盘
     *
     * @param activity
     */
    public static void closeKeybord(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, and the call does nothing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
