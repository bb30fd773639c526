/*
 * Lets the user type a nickname, with the current one from the NICK_TV extra shown as the hint,
 * and hands the typed text back under the "result" extra. The keyboard opens at start and is
 * hidden before a toolbar tap closes the screen.
 */
package brimetec.acticity.faceactivity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ralbevik.headpage.R;

import brimetec.acticity.ToolBarActivityBrimeTec;
import brimetec.h.InputUtil;
import brimetec.util.Logger;

/**
 * Nickname editor. Save returns the text with RESULT_OK. The bar's right area and the back key
 * return null with RESULT_CANCELED.
 */
public class NickEdit extends ToolBarActivityBrimeTec implements View.OnClickListener {

    EditText nick_et;
    String nick;

    protected View getLayoutView() {
        return View.inflate(this, R.layout.activity_nick_edit, null);
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    protected void initView() {
        nick = getIntent().getStringExtra("NICK_TV");
        initThisToolBar();

        nick_et = (EditText) findViewById(R.id.nick_et);
        // The old nickname is only a hint, not the text, so saving without typing returns "". For
        // example, with "Tom" passed in, an untouched save returns "".
        nick_et.setHint(nick);
        InputUtil.showKeyboard(nick_et, this);
    }

    private void initThisToolBar() {
        toolBarBuilder.setTitleText(R.string.GR_Nick_Name);
        toolBarBuilder.setRightText(R.string.GR_Save);
        toolBarBuilder.setRightTextClickListener(this);
        toolBarBuilder.setRightBarClickListener(this);
    }

    protected void setDefaultStatus() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_right_btn) {
            InputUtil.hideKeyboard(this);
            Logger.log(7,nick_et.getText().toString());
            backResult(nick_et.getText().toString(), RESULT_OK);
        } else if (id == R.id.ll_bar_right) {
            InputUtil.hideKeyboard(this);
            backResult(null, RESULT_CANCELED);
        }
    }

    /**
     * Every exit path goes through here, so the caller always gets an intent with a "result"
     * extra, which is null when cancelled.
     */
    private void backResult(String nickname, int resultCode) {
        Logger.log(7,"DATA:" + nickname);
        Intent intent = new Intent();
        intent.putExtra("result", nickname);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Back is handled here and returns false after finishing; every other key goes to the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Logger.log(7,"KEYCODE_BACK");
                backResult(null, RESULT_CANCELED);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
