/*
 * Phone-number registration screen. It reads phone, verification code and password from three
 * fields and passes requests to RegisterPresenter, exposing the RegisterView methods below for the
 * timer, toasts, loading dialog and navigation. The register button is enabled only while the
 * agreement box is ticked and all three fields are non-empty, a rule re-checked by each text
 * watcher and by the agreement toggle. A Handler drives the 60-second code-resend countdown, one
 * message per second, and ends it early when isSendSuccessfully is false. When AppUtil.IsDebugger
 * returns true, an email-registration trigger and a delete-account button are also shown.
 */
package com.ralbevik.account.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.gree.base.ToolBarActivity;
import android.gree.common.AppManager;
import android.gree.common.webview.WebViewActivity;
import android.gree.helper.AppUtil;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ToastUtil;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.deleteaccount.DeleteAccountActivity;
import com.ralbevik.account.emailregister.EmailRegisterActivity;
import com.ralbevik.account.login.LoginActivity;
import com.ralbevik.account.register.presenter.RegisterPresenter;
import com.ralbevik.account.register.view.RegisterView;
import com.ralbevik.lib.result.ResultCode;
import com.ralbevik.lib.result.ResultMessage;

/**
 * 描述：注册页面
 */
public class RegisterActivity extends ToolBarActivity implements RegisterView {
    private final String TAG = "GR_My_Register_View";
    private EditText etPhoneNumber;
    private EditText etVerificationCode;
    private EditText etPassword;
    private LinearLayout llPhoneNumber;
    private LinearLayout llVerificationCode;
    private RelativeLayout rlPassword;
    private LinearLayout llUserAgreement;
    private RelativeLayout rvChooseAgreement;
    private TextView tvTimer;
    private TextView tvReadingAgree;
    private Button btnRegister;
    private ImageView IvTriggerEmailRegister;
    private ImageView ivAgreement;
    private ImageView ivChoose;
    private Button btnDeleteAccount;
    private View vConfirmPwdLook;
    private LinearLayout activityRegister;
    /**
     * Counts clicks on the email-registration trigger that isNotFastClick(1000) rejects.
     * is20Clicks opens the email screen when this reaches FLAG.
     */
    private int count = 0;
    /**
     * Used both as the Handler message code and as the delay in milliseconds between countdown
     * ticks.
     */
    private final int W_VERIFY_TIMER = 1000;
    /**
     * Starting value of the resend countdown, in seconds.
     */
    private final int TIMER_VALUE = 60;
    private static int FLAG = 19;
    private LoadingDialog dialog;
    private RegisterPresenter mRegisterPresenter;
    private boolean mChoosedAgreement = false;
    /**
     * Read on every countdown tick. Setting it to false through setSendSuccessfully ends the
     * countdown at the next tick.
     */
    private boolean isSendSuccessfully = true;
    private static boolean isDebug = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.account_activity_register;
    }

    @Override
    protected void setDefaultStatus() {
        setStatusBarColor(0xfffafafa);
    }

    @Override
    protected void initView() {
        // Lays the content out behind the status bar and asks for dark status-bar icons, to match
        // the light color set in setDefaultStatus.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolBarBuilder.setTitle(R.string.GR_Register);
        toolBarBuilder.setRightText(R.string.GR_Login);
        etPhoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
        etVerificationCode = (EditText) findViewById(R.id.et_verificationCode);
        etPassword = (EditText) findViewById(R.id.et_password);
        llPhoneNumber = (LinearLayout) findViewById(R.id.ll_phoneNumber);
        llVerificationCode = (LinearLayout) findViewById(R.id.ll_verificationCode);
        rlPassword = (RelativeLayout) findViewById(R.id.rl_password);
        llUserAgreement = (LinearLayout) findViewById(R.id.ll_user_agreement);
        rvChooseAgreement = (RelativeLayout) findViewById(R.id.rv_choose_agreement);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        tvReadingAgree = (TextView) findViewById(R.id.tv_reading_agree);
        btnRegister = (Button) findViewById(R.id.btn_register);
        IvTriggerEmailRegister = (ImageView) findViewById(R.id.Iv_trigger_email_register);
        ivAgreement = (ImageView) findViewById(R.id.iv_agreement);
        ivChoose = (ImageView) findViewById(R.id.iv_choose);
        btnDeleteAccount = (Button) findViewById(R.id.btn_delete_account);
        vConfirmPwdLook = findViewById(R.id.v_confirm_pwd_look);
        dialog = new LoadingDialog(this);
        mRegisterPresenter = new RegisterPresenter(this, this);
        // Starts with the password masked and the matching eye icon. Later toggles go through the
        // presenter.
        SetViewBackground(true);

        // Unless IsDebugger returns true, the email trigger and the delete-account button are
        // hidden, so their listeners below are not reachable from the screen.
        isDebug = AppUtil.IsDebugger(this);
        if(!isDebug){
            IvTriggerEmailRegister.setVisibility(View.GONE);
            btnDeleteAccount.setVisibility(View.GONE);
        }
        String string = getBaseContext().getString(R.string.GR_My_Normal_Bind_Means_Agreed_GREE_Agreement);
        SpannableString spannableString = new SpannableString(string);
        //设置点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this,WebViewActivity.class);
                intent.putExtra("url","file:///android_asset/Gree_User_Agreement.html");
                intent.putExtra("title",getString(R.string.GR_My_Normal_GREE_User_Agreemen));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //将字体设置成无下划线
                ds.setUnderlineText(false);
            }
        };
        // Both spans cover only the agreement phrase, from its first index for its length. The
        // agreement string must therefore occur within the sentence string.
        spannableString.setSpan(clickableSpan,string.indexOf(getString(R.string.GR_My_Normal_User_Agreement))
                ,string.indexOf(getString(R.string.GR_My_Normal_User_Agreement))+ getString(R.string.GR_My_Normal_User_Agreement).length()
                ,34);
        //设置文字颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#00aeff"));
        spannableString.setSpan(colorSpan,string.indexOf(getString(R.string.GR_My_Normal_User_Agreement))
                ,string.indexOf(getString(R.string.GR_My_Normal_User_Agreement))+ getString(R.string.GR_My_Normal_User_Agreement).length()
                ,33);
        //添加至控件中
        tvReadingAgree.setText(spannableString);
        // Without LinkMovementMethod, the ClickableSpan would be drawn but would never receive
        // taps.
        tvReadingAgree.setMovementMethod(LinkMovementMethod.getInstance());
        setListener();
    }

    private void setListener() {
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This is the same enable rule as the other two watchers and the agreement toggle:
                // agreement ticked, and phone, code and password all non-empty. Changing the rule
                // means changing all four places.
                if (
                        mChoosedAgreement &&
                        !TextUtils.isEmpty(etPhoneNumber.getText().toString()) &&
                                !TextUtils.isEmpty(etVerificationCode.getText().toString()) &&
                                !TextUtils.isEmpty(etPassword.getText().toString())) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }

                // The code-request link is usable only while a phone number is entered.
                if (TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
                    tvTimer.setEnabled(false);
                } else {
                    tvTimer.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (
                        mChoosedAgreement &&
                        !TextUtils.isEmpty(etPhoneNumber.getText().toString()) &&
                                !TextUtils.isEmpty(etVerificationCode.getText().toString()) &&
                                !TextUtils.isEmpty(etPassword.getText().toString())) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (
                        mChoosedAgreement &&
                        !TextUtils.isEmpty(etPhoneNumber.getText().toString()) &&
                                !TextUtils.isEmpty(etVerificationCode.getText().toString()) &&
                                !TextUtils.isEmpty(etPassword.getText().toString())) {
                    btnRegister.setEnabled(true);
                } else {
                    btnRegister.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        toolBarBuilder.setRightLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            }
        });
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果在60倒计时中则不让请求验证码
                if (!handler.hasMessages(W_VERIFY_TIMER)) {
                    JAnalyticsHelper.onCountEvent(RegisterActivity.this, "GR_My_Register_Get_Verification_Code_Button_click");
                    mRegisterPresenter.getVerificationCode();
                }
            }
        });
        // Disabled until the phone watcher sees text.
        tvTimer.setEnabled(false);
        vConfirmPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The returned flag goes straight to SetViewBackground, where true selects the
                // masked password type.
                boolean result = mRegisterPresenter.togglePasswordVisibility();
                SetViewBackground(result);
            }
        });
        //注册
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JAnalyticsHelper.onCountEvent(RegisterActivity.this, "GR_My_Register_Register_Button_click");
                mRegisterPresenter.register();
            }
        });
        // Starts disabled; only the watchers and the agreement toggle enable it.
        btnRegister.setEnabled(false);
        //打开邮箱注册
        IvTriggerEmailRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is20Clicks()){
                    Intent intent = new Intent(RegisterActivity.this , EmailRegisterActivity.class);
                    startActivity(intent);
                }
            }
        });
        //打开删除账户页面
        btnDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this , DeleteAccountActivity.class);
                startActivity(intent);
            }
        });
        //同意用户协议
        rvChooseAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mChoosedAgreement still holds the old state here and is flipped at the end.
                // Ticking enables the button only if all fields are filled, while unticking always
                // disables it.
                if (!mChoosedAgreement) {
                    ivChoose.setVisibility(View.VISIBLE);
                    if (
                            !TextUtils.isEmpty(etPhoneNumber.getText().toString()) &&
                            !TextUtils.isEmpty(etVerificationCode.getText().toString()) &&
                            !TextUtils.isEmpty(etPassword.getText().toString())) {
                        btnRegister.setEnabled(true);
                    }
                } else {
                    ivChoose.setVisibility(View.GONE);
                    btnRegister.setEnabled(false);
                }
                mChoosedAgreement = !mChoosedAgreement;
            }
        });
    }

    /**
     * true selects the masked password input type and the eye-invisible icon; false selects the
     * visible-password type and the eye-visible icon.
     */
    private void SetViewBackground(boolean result) {
        int inputType;
        int imageId;
        if (result) {
            inputType = (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageId = R.drawable.account_icon_eye_invisible;
        } else {
            inputType = (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageId = R.drawable.account_icon_eye_visible;
        }
        etPassword.setInputType(inputType);
        // Changing the input type can change the font, so the default typeface is set again. The
        // cursor is then moved back to the end of the text.
        etPassword.setTypeface(Typeface.DEFAULT);
        etPassword.setSelection(etPassword.getText().length());
        vConfirmPwdLook.setBackgroundResource(imageId);
    }

    /**
     * A click adds to count only when isNotFastClick(1000) returns false, and true is returned
     * only on the call where count equals FLAG (19). Example: at count 18, a counted click makes
     * 19 and returns true. The next counted click makes 20 and returns false. On the call after
     * that, count exceeds 19 and is reset to 0 before counting again.
     */
    private boolean is20Clicks(){
        if (count > FLAG)
        {
            count = 0;
        }
        if (!ClickEmojiLengthUtil.isNotFastClick(1000))
        {
            count++;
        }
        if(count == FLAG){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Both getUserEmail and getUserName return the phone number field's text.
     */
    @Override
    public String getUserEmail() {
        return etPhoneNumber.getText().toString();
    }

    @Override
    public String getUserName() {
        return etPhoneNumber.getText().toString();
    }

    @Override
    public String getPsw() {
        return etPassword.getText().toString();
    }

    @Override
    public String getRegionValue() {
        // The region is a fixed value rather than being read from the UI.
        return "中国";
    }

    @Override
    public String getInputCode() {
        // Only the code is trimmed; phone and password are returned as typed.
        return etVerificationCode.getText().toString().trim();
    }

    @Override
    public void startTimer() {
        // Posts the first tick with no delay while showing the starting value. That tick then
        // decrements and reschedules itself.
        sendMsg(TIMER_VALUE, 0);
        updateTimer(TIMER_VALUE);
    }

    @Override
    public void stopTimer() {
        tvTimer.setText(R.string.GR_My_Normal_Get_Validation_Coder);
        // Removing pending messages is what ends the countdown and lets the code link accept taps
        // again.
        handler.removeMessages(W_VERIFY_TIMER);
    }

    public void updateTimer(int timer) {
        String time = timer + " s";
        tvTimer.setText(time);
        int color = 0xffff0202;
        tvTimer.setTextColor(color);
    }

    /**
     * Each W_VERIFY_TIMER message carries the seconds left in arg1. Trace: startTimer shows 60 and
     * posts 60, which is handled at once, shows 59 and posts 59 one second later. This repeats
     * down to the message carrying 0, which yields -1 and ends the countdown. A false
     * isSendSuccessfully ends it on any tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == W_VERIFY_TIMER) {
                int timer = msg.arg1;
                timer--;
                if (timer >= 0 && isSendSuccessfully()) {
                    sendMsg(timer, W_VERIFY_TIMER);
                    updateTimer(timer);
                } else {
                    // stopTimer cancels further ticks, and the presenter is told the timer
                    // finished. The regain text and color set afterwards replace the text that
                    // stopTimer wrote.
                    stopTimer();
                    mRegisterPresenter.onTimerFinished();
                    tvTimer.setText(R.string.GR_My_Normal_Regain);
                    int color = 0xff00aeff;
                    tvTimer.setTextColor(color);
                }
            }
        }
    };

    public void sendMsg(int timer, int delayTime) {
        Message msg = Message.obtain();
        msg.arg1 = timer;
        msg.what = W_VERIFY_TIMER;
        handler.sendMessageDelayed(msg, delayTime);
    }

    @Override
    public void toLoginActivity() {
        // Shows the already-registered dialog only when isNotFastClick(500) returns true;
        // otherwise the call does nothing.
        if (ClickEmojiLengthUtil.isNotFastClick(500)) {
            showDialog();
        }
    }

    public void showToast(String toast) {
        ToastUtil.showShort(this, toast);
    }

    @Override
    public void showToast(int toast) {
        ToastUtil.showLong(this, toast);
    }

    public void showRegisterToastMsg(String s) {

    }

    @Override
    public void showRegisterToastMsg(int resultCode) {
        // Only the timeout code produces a message; any other result code is ignored here.
        if (ResultCode.TIMEOUT == resultCode) {
            ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);
        }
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
    public void toastMsg(int msgid) {
        // The numeric id is mapped to text through ResultMessage before being shown.
        ToastUtil.showLong(this, ResultMessage.getMessage(this, msgid));
    }

    @Override
    public void toMineActivity() {
        // Finishes LoginActivity through AppManager, then finishes this screen.
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        finish();
    }

    /**
     * 手机号已注册时提示去登录
     */
    public void showDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContentText(R.string.GR_My_Alter_Phone_Registered_Logged);
        confirmDialog.showTitle();
        confirmDialog.setLeftBtnText(R.string.GR_Cancel);
        confirmDialog.setRightBtnText(R.string.GR_My_Normal_Login);
        confirmDialog.setRightBtnColor(R.color.blue);
        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                // Passes the typed phone number to the login screen under the phoneNumber extra,
                // then closes registration.
                intent.putExtra("phoneNumber", etPhoneNumber.getText().toString());
                startActivity(intent);
                finish();
            }

            @Override
            public void onLeftClick(View view) {

            }
        });
        confirmDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsHelper.onPageEnd(this, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsHelper.onPageStart(this, TAG);
    }

    @Override
    protected void onDestroy() {
        // Drops any queued countdown tick so the Handler does not update views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public boolean isSendSuccessfully() {
        return isSendSuccessfully;
    }

    public void setSendSuccessfully(boolean sendSuccessfully) {
        isSendSuccessfully = sendSuccessfully;
    }

}
