/*
 * Screen where the user types a new password twice and hands the reset to a presenter. The
 * launching Intent supplies an email id, email, phone number and SMS id. These are exposed through
 * the view getters, together with the two typed passwords, to the presenter built with this
 * activity. Text watchers on both fields keep the confirm button enabled only while both fields
 * hold text. Pressing the button calls the presenter, and results come back through the toast,
 * loading and navigation callbacks. A tap area beside each field switches it between masked and
 * plain text.
 */
package com.ralbevik.account.resetpassword;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.common.AppManager;
import android.gree.helper.ToastUtil;
import android.gree.widget.LoadingDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralbevik.account.R;
import com.ralbevik.account.login.LoginActivity;
import com.ralbevik.account.register.RegisterActivity;
import com.ralbevik.account.resetpassword.presenter.ResetPswPresenter;
import com.ralbevik.account.resetpassword.view.ResetPswView;
import com.ralbevik.lib.constant.ResultCode;

public class ResetPswActivity extends ToolBarActivity implements ResetPswView {

    private EditText etNewPsw;
    private CheckBox cbNewPwdLook;
    private RelativeLayout rlCbNewPwdLook;
    private EditText etConfirmPsw;
    private CheckBox cbConfirmPwdLook;
    private RelativeLayout rlCbConfirmPwdLook;
    private Button btnConfirm;
    private ResetPswPresenter mResetPswPresenter;
    private long emailId;
    private String email;
    private String tel;
    private String smsId;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.account_activity_resetpsw;
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        // emailId falls back to 0 when the extra is absent, and the string extras are null when
        // absent. The getters below return these values unchanged.
        emailId = intent.getLongExtra("emailId", 0);
        email = intent.getStringExtra("email");
        tel = intent.getStringExtra("tel");
        smsId = intent.getStringExtra("smsId");
        toolBarBuilder.setTitle(R.string.GR_My_Normal_Reset_Password);
        loadingDialog = new LoadingDialog(this);
        // Keeps the soft keyboard from popping up when the window gains focus, so the user taps a
        // field to start typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        etNewPsw = (EditText) findViewById(R.id.et_newPsw);
        etConfirmPsw = (EditText) findViewById(R.id.et_confirmPsw);
        cbNewPwdLook = (CheckBox) findViewById(R.id.cb_new_pwd_look);
        cbConfirmPwdLook = (CheckBox) findViewById(R.id.cb_confirm_pwd_look);
        rlCbNewPwdLook = (RelativeLayout) findViewById(R.id.rl_cb_new_pwd_look);
        rlCbConfirmPwdLook = (RelativeLayout) findViewById(R.id.rl_cb_confirm_pwd_look);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        mResetPswPresenter = new ResetPswPresenter(this, this);

        // Listeners are attached only after every view is bound, because setListener dereferences
        // each of these fields.
        this.setListener();
    }

    private void setListener() {
        etNewPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers check both fields rather than the changed text s, so an edit in
                // either field re-evaluates the pair. For example, new "abc" with an empty confirm
                // gives a disabled button. Only emptiness is checked here; mismatch, length and
                // emoji cases reach the user as status codes in showResetPswToast.
                if (!TextUtils.isEmpty(etNewPsw.getText().toString()) && !(TextUtils.isEmpty(etConfirmPsw.getText().toString()))) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The click lands on the surrounding layout, not the checkbox, so showOrHidePwd flips the
        // checkbox state itself.
        rlCbNewPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePwd(etNewPsw, cbNewPwdLook);
            }
        });

        etConfirmPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(etNewPsw.getText().toString()) && !(TextUtils.isEmpty(etConfirmPsw.getText().toString()))) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rlCbConfirmPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePwd(etConfirmPsw, cbConfirmPwdLook);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResetPswPresenter.resetPassword();
            }
        });

        // Text watchers fire only on edits, so the starting state of the button for an empty form
        // has to be set here.
        btnConfirm.setEnabled(false);
    }

    /**
     * 显示或者隐藏输入框密码
     */
    private void showOrHidePwd(EditText editText, CheckBox cbPwdLook) {
        // The state is read before flipping it: checked means the text is currently visible, so it
        // gets masked. For example, an unchecked box becomes checked and the password is shown in
        // plain text.
        boolean isChecked = cbPwdLook.isChecked();
        cbPwdLook.setChecked(!isChecked);
        if (isChecked) {
            //隐藏密码
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            //显示密码
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation method is swapped.
        editText.setSelection(editText.getText().length());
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
    public void showResetPswToast(String errorMessage) {
        ToastUtil.showShort(this, errorMessage);
    }

    @Override
    public void showResetPswToast(int statusCode) {
        // Each known status code maps to one long toast; any code not listed here shows nothing.
        if ( statusCode == ResultCode.NETWORK_TIMEOUT) {
            ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);
        } else  if (statusCode == ResultCode.RESET_PSW_SUCCESS){
            ToastUtil.showLong(this, R.string.GR_My_Normal_Reset_Password_Successfully);
        } else if (statusCode == ResultCode.RESET_PSW_FAILED) {
            ToastUtil.showLong(this, R.string.GR_My_Normal_Resetting_Password_Failed);
        } else if (statusCode == ResultCode.PSW_EMPTY) {
            ToastUtil.showLong(this, R.string.GR_Warning_Input_Password);
        } else if (statusCode == ResultCode.PSW_INCONSISTENT) {
            ToastUtil.showLong(this, R.string.GR_My_Normal_Password_Inconsistency);
        } else if (statusCode == ResultCode.PSW_HAS_EMOJI) {
            ToastUtil.showLong(this, R.string.GR_Pwd_Exist_Emo);
        } else if (statusCode == ResultCode.PSW_TOO_LONG) {
            ToastUtil.showLong(this, R.string.GR_My_Normal_Password_Length_More_Than_20_bits);
        } else if (statusCode == ResultCode.PSW_LENGTH_INVALID) {
            // Unlike the other branches, this message is a literal string rather than a string
            // resource.
            ToastUtil.showLong(this, "密码长度为6-20位");
        }
    }

    /**
     * Closes only this screen, whereas toMineActivity also closes the login and register screens.
     */
    public void finishActivity() {
        finish();
    }

    @Override
    public long getEmailId() {
        return emailId;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getTel() {
        return tel;
    }

    @Override
    public String getSmsId() {
        return smsId;
    }

    @Override
    public void toMineActivity() {
        // Asks AppManager to finish any open login and register screens before closing this one.
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        AppManager.getAppManager().finishActivity(RegisterActivity.class);
        finish();
    }

    @Override
    public void showLoading() {
        // showLoading and hideLoading share the single dialog created in initView.
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }
}
