/*
 * Lets the user change their password through old, new and confirm fields. The confirm button is
 * enabled only while all three fields are non-empty, and three identical text watchers recheck
 * this on every keystroke. Each eye view asks ChangePswPresenter to toggle a visibility flag and
 * passes the returned boolean to the matching Set*ViewBackground method, which switches the field
 * between masked and shown and swaps the icon. The presenter reaches the entered values only
 * through the getters of this view and calls back for toasts, loading and finishing, where
 * finishActivity also closes LoginActivity through AppManager.
 */
package com.ralbevik.account.changepassword;

import android.graphics.Typeface;
import android.gree.base.ToolBarActivity;
import android.gree.common.AppManager;
import android.gree.helper.ToastUtil;
import android.gree.widget.LoadingDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralbevik.account.R;
import com.ralbevik.account.changepassword.presenter.ChangePswPresenter;
import com.ralbevik.account.changepassword.view.ChangePswView;
import com.ralbevik.account.login.LoginActivity;

public class ChangePswActivity extends ToolBarActivity implements ChangePswView {

    private EditText etOldPsw;
    private EditText etNewPsw;
    private EditText etConfirmPsw;
    private RelativeLayout rlOldPsw;
    private RelativeLayout rlNewPsw;
    private View vOldPwdLook;
    private View vNewPwdLook;
    private View vConfirmPwdLook;
    private RelativeLayout rlConfirmPsw;
    private Button btnConfirm;

    private LoadingDialog loadingDialog;
    private ChangePswPresenter mChangePswPresenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.account_activity_changepsw;
    }

    @Override
    protected void initView() {
        //设置标题
        toolBarBuilder.setTitle(R.string.GR_My_Normal_Change_Pass_Word);

        etOldPsw = findViewById(R.id.et_oldPsw);//输入旧密码
        etNewPsw = findViewById(R.id.et_newPsw);//输入新密码
        etConfirmPsw = findViewById(R.id.et_confirmPsw);//确定新密码
        rlOldPsw = findViewById(R.id.rl_oldPsw);
        rlNewPsw = findViewById(R.id.rl_newPsw);
        vOldPwdLook = findViewById(R.id.v_old_pwd_look);
        vNewPwdLook = findViewById(R.id.v_new_pwd_look);
        vConfirmPwdLook = findViewById(R.id.v_confirm_pwd_look);
        rlConfirmPsw = findViewById(R.id.rl_confirmPsw);
        btnConfirm = findViewById(R.id.btn_confirm);
        loadingDialog = new LoadingDialog(this);
        // This activity is passed for both constructor arguments.
        mChangePswPresenter = new ChangePswPresenter(this, this);

        //初始化时不显示密码
        SetOldViewBackground(true);
        SetNewViewBackground(true);
        SetConfirmViewBackground(true);


        setListener();
    }

    private void setListener() {

        // Each watcher checks all three fields, not just its own, so clearing any one disables the
        // button: old "a", new "b", confirm "" leaves it disabled, and typing "c" into confirm
        // enables it.
        etOldPsw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty tests the raw text, so a field holding only spaces counts as
                // filled.
                if (TextUtils.isEmpty(etOldPsw.getText().toString()) || TextUtils.isEmpty(etNewPsw.getText().toString()) ||
                        TextUtils.isEmpty(etConfirmPsw.getText().toString())) {//旧密码、新密码 或 新密码确认
                    btnConfirm.setEnabled(false);
                } else {
                    btnConfirm.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //新密码输入框添加输入监听
        etNewPsw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etOldPsw.getText().toString()) || TextUtils.isEmpty(etNewPsw.getText().toString()) ||
                        TextUtils.isEmpty(etConfirmPsw.getText().toString())) {
                    btnConfirm.setEnabled(false);
                } else {
                    btnConfirm.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        //新密码确认输入框添加输入监听
        etConfirmPsw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etOldPsw.getText().toString()) || TextUtils.isEmpty(etNewPsw.getText().toString()) ||
                        TextUtils.isEmpty(etConfirmPsw.getText().toString())) {
                    btnConfirm.setEnabled(false);
                } else {
                    btnConfirm.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        vOldPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter owns the visibility state; its returned boolean goes straight into
                // the helper, where true means masked.
                SetOldViewBackground(mChangePswPresenter.toggleOldPswVisibility());
            }
        });
        vNewPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetNewViewBackground(mChangePswPresenter.toggleNewPswVisibility());
            }
        });
        vConfirmPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetConfirmViewBackground(mChangePswPresenter.toggleConfirmPswVisibility());
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No values are passed here; the presenter can read them through getOldPsw,
                // getNewPsw and getConfirmPsw.
                mChangePswPresenter.changePassword();
            }
        });
        // Disabled after the listeners are attached, so the button stays off until every field has
        // text.
        btnConfirm.setEnabled(false);
    }

    /**
     * 切换密码显示
     */
    private void SetOldViewBackground(boolean isClicked) {
        int type;
        int icon;
        if (isClicked) {
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            icon = R.drawable.account_icon_eye_invisible;
        } else {
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            icon = R.drawable.account_icon_eye_visible;
        }
        etOldPsw.setInputType(type);
        // Resets the typeface after the input type change, so the font stays the same in both the
        // masked and shown states.
        etOldPsw.setTypeface(Typeface.DEFAULT);
        // Moves the cursor to the end of the existing text after the switch.
        etOldPsw.setSelection(etOldPsw.getText().length());
        vOldPwdLook.setBackgroundResource(icon);
    }

    /**
     * 切换密码显示
     */
    private void SetNewViewBackground(boolean isClicked) {
        int type;
        int icon;
        if (isClicked) {
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            icon = R.drawable.account_icon_eye_invisible;
        } else {
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            icon = R.drawable.account_icon_eye_visible;
        }
        etNewPsw.setInputType(type);
        etNewPsw.setTypeface(Typeface.DEFAULT);
        etNewPsw.setSelection(etNewPsw.getText().length());
        vNewPwdLook.setBackgroundResource(icon);
    }

    /**
     * 切换密码显示
     */
    private void SetConfirmViewBackground(boolean isClicked) {
        int type;
        int icon;
        if (isClicked) {
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            icon = R.drawable.account_icon_eye_invisible;
        } else {
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            icon = R.drawable.account_icon_eye_visible;
        }
        etConfirmPsw.setInputType(type);
        etConfirmPsw.setTypeface(Typeface.DEFAULT);
        etConfirmPsw.setSelection(etConfirmPsw.getText().length());
        vConfirmPwdLook.setBackgroundResource(icon);
    }

    @Override
    public String getOldPsw() {
        // Returns untrimmed text; any spaces the user typed are part of the value.
        return etOldPsw.getText().toString();
    }

    @Override
    public String getNewPsw() {
        return etNewPsw.getText().toString();
    }

    @Override
    public String getConfirmPsw() {
        return etConfirmPsw.getText().toString();
    }

    @Override
    public void showChangePswToast(String str) {
        ToastUtil.showShort(ChangePswActivity.this, str);
    }

    @Override
    public void finishActivity() {
        // Closes any LoginActivity instance that AppManager tracks, then this screen.
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        finish();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }
}
