/*
 * Runs the email registration screen. It enables the register button only when email, code and
 * password are all non-empty, and enables the code-sending timer text only when the email is
 * non-empty. Tapping the timer asks EmailRegisterPresenter to send a code; the presenter can then
 * call startTimer, which drives a once-per-second countdown through the handler until stopTimer
 * restores the label. Password masking follows the boolean returned by the presenter's
 * togglePasswordHidden and is applied by SetViewBackground. Register and login results come back
 * through the EmailRegisterView methods, which show toasts, the login dialog or close screens.
 */
package com.ralbevik.account.emailregister;

import android.content.Intent;
import android.graphics.Typeface;
import android.gree.base.ToolBarActivity;
import android.gree.common.AppManager;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.ToastUtil;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.emailregister.presenter.EmailRegisterPresenter;
import com.ralbevik.account.emailregister.view.EmailRegisterView;
import com.ralbevik.account.login.LoginActivity;
import com.ralbevik.account.register.RegisterActivity;
import com.ralbevik.lib.result.ResultCode;
import com.ralbevik.lib.result.ResultMessage;

public class EmailRegisterActivity extends ToolBarActivity implements EmailRegisterView {

    private EditText etEmailNumber;

    private EditText etVerificationCode;

    private EditText etPassword;

    private RelativeLayout rlPassword;

    private TextView tvTimer;

    private Button btnRegister;

    private EmailRegisterPresenter mEmailRegisterPresenter;

    private LoadingDialog dialog;

    /**
     * Message `what` code for the countdown, also used by hasMessages and removeMessages. It is
     * only an id; the one-second tick delay is the separate literal passed in handleMessage.
     */
    private final int W_VERIFY_TIMER = 1000;

    /**
     * Starting value, in seconds, for the countdown shown on tvTimer.
     */
    private final int TIMER_VALUE = 60;

    private View vConfirmPwdLook;

    @Override
    protected void initView() {
        toolBarBuilder.setTitle("邮箱注册");
        toolBarBuilder.setRightText(R.string.GR_Login);
        etEmailNumber = (EditText) findViewById(R.id.et_emailNumber);
        etVerificationCode = (EditText) findViewById(R.id.et_verificationCode);
        etPassword = (EditText) findViewById(R.id.et_password);
        rlPassword = (RelativeLayout) findViewById(R.id.rl_password);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        btnRegister = (Button) findViewById(R.id.btn_register);
        vConfirmPwdLook = findViewById(R.id.v_confirm_pwd_look);
        dialog = new LoadingDialog(this);
        mEmailRegisterPresenter = new EmailRegisterPresenter(this, this);
        // true takes the masked branch, so the password starts hidden with the invisible-eye icon.
        SetViewBackground(true);
        setListener();
    }

    private void setListener() {
        etEmailNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same three-field check is repeated in every watcher, because editing any one
                // field can make the form complete or incomplete. Only this email watcher also
                // toggles tvTimer.
                if (!TextUtils.isEmpty(etEmailNumber.getText().toString())
                        && !TextUtils.isEmpty(etVerificationCode.getText().toString())
                        && !TextUtils.isEmpty(etPassword.getText().toString())) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }
                if (TextUtils.isEmpty(etEmailNumber.getText().toString())) {
                    tvTimer.setEnabled(false);
                } else {
                    tvTimer.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(etEmailNumber.getText().toString())
                        && !TextUtils.isEmpty(etVerificationCode.getText().toString())
                        && !TextUtils.isEmpty(etPassword.getText().toString())) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(etEmailNumber.getText().toString())
                        && !TextUtils.isEmpty(etVerificationCode.getText().toString())
                        && !TextUtils.isEmpty(etPassword.getText().toString())) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Asks AppManager to finish LoginActivity, then starts a new one and closes this screen.
        toolBarBuilder.setRightLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(LoginActivity.class);
                startActivity(new Intent(EmailRegisterActivity.this, LoginActivity.class));
                finish();
            }
        });
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending W_VERIFY_TIMER message means a countdown is running, so taps during it
                // send nothing. Once stopTimer removes the message, taps work again.
                if (!handler.hasMessages(W_VERIFY_TIMER)) {
                    mEmailRegisterPresenter.sendVerificationCode();
                }
            }
        });
        vConfirmPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter's returned flag is used as isTransform: true masks the password
                // and false shows it.
                SetViewBackground(mEmailRegisterPresenter.togglePasswordHidden());
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmailRegisterPresenter.register();
            }
        });
        btnRegister.setEnabled(false);
    }

    /**
     * Setting the input type can change the font and move the caret, so the default typeface is
     * applied again and the caret is put after the last character. The eye icon is swapped to
     * match.
     */
    private void SetViewBackground(boolean isTransform) {
        int inputType;
        int resId;
        if (isTransform) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            resId = R.drawable.account_icon_eye_invisible;
        } else {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            resId = R.drawable.account_icon_eye_visible;
        }
        etPassword.setInputType(inputType);
        etPassword.setTypeface(Typeface.DEFAULT);
        etPassword.setSelection(etPassword.getText().length());
        vConfirmPwdLook.setBackgroundResource(resId);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.account_activity_email_register;
    }

    @Override
    protected void onDestroy() {
        // Drops any queued countdown message so the handler does not update views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public String getUserEmail() {
        return etEmailNumber.getText().toString();
    }

    @Override
    public String getUserName() {
        // Email registration sends no user name, and the region is the fixed string below.
        return "";
    }

    @Override
    public String getPsw() {
        return etPassword.getText().toString();
    }

    @Override
    public String getRegionValue() {
        return "中国";
    }

    @Override
    public void toMainActivity() {
        // Closes the login and register screens and this one. No new activity is started here.
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        AppManager.getAppManager().finishActivity(RegisterActivity.class);
        finish();
    }

    @Override
    public void toLoginActivity() {
        // The dialog is shown only when ClickEmojiLengthUtil.isNotFastClick(500) returns true;
        // otherwise the call does nothing.
        if (ClickEmojiLengthUtil.isNotFastClick(500)) {
            showDialog();
        }
    }

    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    @Override
    public void showToast(int strId) {
        ToastUtil.showLong(this, strId);
    }

    @Override
    public void toastMsg(int resultCode) {
        ToastUtil.showLong(this, ResultMessage.getMessage(this, resultCode));
    }

    public void showRegisterToastMsg(String msg) {

    }

    @Override
    public void showRegisterToastMsg(int resultCode) {
        // Only NETWORK_TIMEOUT produces a toast; every other result code is silently ignored.
        if (ResultCode.NETWORK_TIMEOUT == resultCode) {
            ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);
        }
    }

    public void setLocalArea(String s) {

    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    @Override
    public void stopTimer() {
        tvTimer.setText(R.string.GR_My_Normal_Get_Validation_Coder);
        handler.removeMessages(W_VERIFY_TIMER);
    }

    public void updateTimer(int time) {
        String timerStr = time + " S";
        // Sets a fixed opaque ARGB colour on every tick; stopTimer changes only the text.
        tvTimer.setTextColor(0xFFFF0202);
        tvTimer.setText(timerStr);
    }

    /**
     * arg1 carries the seconds value to handle next, and time is the delay in milliseconds.
     */
    public void sendMsg(int param, int time) {
        Message msg = Message.obtain();
        msg.arg1 = param;
        msg.what = W_VERIFY_TIMER;
        handler.sendMessageDelayed(msg, time);
    }

    @Override
    public void startTimer() {
        // Trace: a message with 60 is posted with no delay, and "60 S" is shown. The handler turns
        // 60 into 59, shows "59 S" at once and posts 59 for one second later. The message with 1
        // shows "0 S" at about 59 s, and the message with 0 reaches -1 at about 60 s, which calls
        // stopTimer.
        sendMsg(TIMER_VALUE, 0);
        updateTimer(TIMER_VALUE);
    }

    @Override
    public String getInputCode() {
        return etVerificationCode.getText().toString().trim();
    }

    public void showDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContentText(R.string.GR_Email_Registered_To_Login);
        confirmDialog.hideTitle();
        confirmDialog.setLeftBtnText(R.string.GR_Cancel);
        confirmDialog.setRightBtnText(R.string.GR_My_Normal_Login);
        confirmDialog.setRightBtnColor(R.color.blue);
        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(EmailRegisterActivity.this, LoginActivity.class);
                // 将邮箱注册的账号带到登录界面
                intent.putExtra("emailNumber", etEmailNumber.getText().toString());
                startActivity(intent);
                finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * Created during field initialisation, so it uses the looper of the thread constructing the
     * activity. All countdown updates therefore touch views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case W_VERIFY_TIMER:
                    int time = msg.arg1;
                    time -= 1;
                    // Reaching -1 means the value 0 has already been shown for one second, so the
                    // countdown ends here instead of posting again.
                    if (time < 0) {
                        stopTimer();
                    } else {
                        // The next tick is queued before the label is updated. This keeps
                        // hasMessages true for the whole countdown, so the timer text stays
                        // blocked until stopTimer.
                        sendMsg(time, 1000);
                        updateTimer(time);
                    }
                    break;
            }
        }
    };
}
