/*
 * Runs the forgot-password screen: the user types a phone number or email, asks for a verification
 * code, enters it, and is then sent to ResetPswActivity. The activity implements ForgotPswView, so
 * the presenter built in initView can read both inputs through the getters and drive toasts, the
 * loading dialog, the resend countdown and navigation. Text watchers keep the code label usable
 * only while the account field has text, and the next button only while both fields do. The
 * countdown is a Handler chain that reposts one message per second, and stopTimer cancels it.
 */
package com.ralbevik.account.forgotpassword;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.helper.DeviceUtils;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ResUtil;
import android.gree.helper.ToastUtil;
import android.gree.widget.LoadingDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.forgotpassword.presenter.ForgotPswPresenter;
import com.ralbevik.account.forgotpassword.view.ForgotPswView;
import com.ralbevik.account.resetpassword.ResetPswActivity;
import com.ralbevik.lib.constant.ResultCode;

public class ForgotPswActivity extends ToolBarActivity implements ForgotPswView {

    /**
     * Used as the page name for the paired JAnalyticsHelper onPageStart and onPageEnd calls in
     * onResume and onPause.
     */
    private final String TAG = "GR_My_ForgotPsw_View";

    private EditText etPhoneNumberOrEmail;
    private EditText etVerificationCode;
    private TextView tvTimer;
    private Button btnNext;

    private LoadingDialog loadingDialog;
    private ForgotPswPresenter mForgotPswPresenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.account_activity_forgotpsw;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_My_Normal_Forgot_Password);
        loadingDialog = new LoadingDialog(this);
        etPhoneNumberOrEmail = (EditText) findViewById(R.id.et_phoneNumberOrEmail);
        etVerificationCode = (EditText) findViewById(R.id.et_verificationCode);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        btnNext = (Button) findViewById(R.id.btn_next);
        // Built before setListener runs, because the click listeners set there call straight into
        // the presenter.
        mForgotPswPresenter = new ForgotPswPresenter(this, this);
        setListener();
    }

    private void setListener() {
        toolBarBuilder.setLeftLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JAnalyticsHelper.onCountEvent(ForgotPswActivity.this, "GR_My_ForgotPsw_Get_Verification_Code_Button_click");
                mForgotPswPresenter.requestVerificationCode();
            }
        });

        etPhoneNumberOrEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(etPhoneNumberOrEmail.getText().toString()) && !TextUtils.isEmpty(etVerificationCode.getText().toString()))
                    btnNext.setEnabled(true);
                else
                    btnNext.setEnabled(false);
                // The code-request label can only be tapped while an account has been typed.
                if (TextUtils.isEmpty(etPhoneNumberOrEmail.getText().toString())) {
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
                if (!TextUtils.isEmpty(etPhoneNumberOrEmail.getText().toString()) && !TextUtils.isEmpty(etVerificationCode.getText().toString()))
                    btnNext.setEnabled(true);
                else
                    btnNext.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JAnalyticsHelper.onCountEvent(ForgotPswActivity.this, "GR_My_ForgotPsw_Conform_Button_click");
                mForgotPswPresenter.verifyCode();
            }
        });
        // Starts disabled because the watchers fire only on later edits, not on the initial empty
        // state.
        btnNext.setEnabled(false);
    }

    /**
     * Makes the button look pressed while it cannot be clicked, and restores the normal look when
     * it can.
     */
    private void btnClickable(boolean able) {
        if (able) {
            btnNext.setPressed(false);
            btnNext.setClickable(true);
        } else {
            btnNext.setPressed(true);
            btnNext.setClickable(false);
        }
    }

    @Override
    public String getPhoneNumberOrEmail() {
        return etPhoneNumberOrEmail.getText().toString();
    }

    @Override
    public String getVerification() {
        return etVerificationCode.getText().toString();
    }

    @Override
    public void setVerification() {
        // Clearing the field also fires the code watcher, which disables the next button.
        etVerificationCode.setText("");
    }

    /**
     * Returns a fixed region name, whatever the device settings are.
     */
    public String getLocalArea() {
        return "中国";
    }

    @Override
    public void showForgotPswToast(String text) {
        ToastUtil.showShort(this, text);
    }

    @Override
    public void showForgotPswToast(int resultCode) {
        // Maps presenter result codes to toasts; the three network-timeout codes share one
        // message, and a code matching no branch shows nothing.
        if (ResultCode.NETWORK_TIMEOUT_ON_SEND == resultCode) {
            ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);
        } else if (ResultCode.SEND_CODE_SUCCESS == resultCode) {
            ToastUtil.showLong(this, R.string.GR_Warning_Send_Code_Success);
        } else if (ResultCode.NETWORK_TIMEOUT_ON_VERIFY == resultCode) {
            ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);
        } else if (ResultCode.VERIFY_SUCCESS == resultCode) {
            ToastUtil.showLong(this, R.string.GR_Fpsw_SuccessValidate);
        } else if (ResultCode.VERIFY_FAIL == resultCode) {
            ToastUtil.showLong(this, R.string.GR_Fpsw_FailValidate);
        } else if (ResultCode.PHONE_OR_EMAIL_EMPTY == resultCode) {
            // When DeviceUtils.isZn_CN is true, the message names both phone and email; otherwise
            // it names email alone.
            if (DeviceUtils.isZn_CN(this))
                ToastUtil.showLong(this, R.string.GR_Warning_Phone_Email_Empty);
            else
                ToastUtil.showLong(this, R.string.GR_Warning_Email_Cannot_Be_Empty);
        } else if (ResultCode.WRONG_EMAIL_OR_PHONE == resultCode) {
            if (DeviceUtils.isZn_CN(this))
                ToastUtil.showLong(this, R.string.GR_Warning_Wrong_Email_Phone);
            else
                ToastUtil.showLong(this, R.string.GR_My_Warning__Email_Out_Format);
        } else if (ResultCode.ENTER_PHONE_OR_EMAIL == resultCode) {
            ToastUtil.showShort(this, R.string.GR_My_Normal_Enter_Registration_Mobile_Email_Number);
        } else if (ResultCode.NETWORK_TIMEOUT_ON_RESET == resultCode) {
            ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);
        } else if (ResultCode.GET_CODE_FIRST == resultCode) {
            // A literal string instead of a resource, so it reads the same in every locale.
            ToastUtil.showLong(this, "先获取验证码");
        }else if(ResultCode.PHONE_FORMAT_ERROR == resultCode){
            ToastUtil.showLong(this, R.string.GR_My_Warning_Phone_Number_Format_Error);
        }
    }

    @Override
    public void toResetPswResetActivity(String contactWay, long emailId, String account) {
        Intent resetPswResetActivity = new Intent(this, ResetPswActivity.class);
        // Only a null contactWay together with a non-zero emailId takes the email path. Anything
        // else goes down the phone path, with contactWay passed as smsId: for example, null and 0
        // sends "tel" with a null "smsId".
        if (contactWay == null && emailId != 0) {
            resetPswResetActivity.putExtra("emailId", emailId);
            resetPswResetActivity.putExtra("email", account);
        } else {
            resetPswResetActivity.putExtra("tel", account);
            resetPswResetActivity.putExtra("smsId", contactWay);
        }
        startActivity(resetPswResetActivity);
        // Cancels any pending countdown messages before this screen finishes.
        stopTimer();
        finish();
    }

    @Override
    public void showProgressDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void startTimer() {
        tvTimer.setEnabled(false);
        // The message carries the seconds left in obj and starts at 60, so the first tick one
        // second later shows 59.
        Message message = Message.obtain();
        message.what = MSG_W;
        message.obj = 60;
        // Drops any countdown already queued, so a second request restarts the count instead of
        // running two chains at once.
        handler.removeMessages(MSG_W);
        handler.sendMessageDelayed(message, 1000);
    }

    public void stopTimer() {
        tvTimer.setEnabled(true);
        handler.removeMessages(MSG_W);
    }

    private static final int MSG_W = 123;

    // Counts the resend timer down once per second, carrying the remaining seconds in msg.obj
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_W) {
                // Each tick subtracts one and reposts while the result is still at least 0.
                // Starting from 60, the label shows 59 down to 0. On the tick after 0, arg becomes
                // -1 and the else branch resets the label, about 61 seconds after startTimer.
                int arg = ((Integer) msg.obj).intValue() - 1;
                if (arg >= 0) {
                    Message message = Message.obtain();
                    message.obj = arg;
                    message.what = MSG_W;
                    handler.sendMessageDelayed(message, 1000);
                    // The label shows the remaining count followed by the localized seconds
                    // suffix, in red while counting; it turns blue once the "regain" text returns.
                    tvTimer.setText(arg + ResUtil.getStr(ForgotPswActivity.this, R.string.GR_Scene_Delay_Second));
                    tvTimer.setTextColor(0xFFFF0202);
                } else {
                    // Re-enables the label and clears queued messages before the text is swapped
                    // back.
                    stopTimer();
                    tvTimer.setText(R.string.GR_My_Normal_Regain);
                    tvTimer.setTextColor(0xFF00AEFF);
                }
            }
            // Runs for every message, including ones whose what is not MSG_W.
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Removes queued countdown messages so the handler does not update tvTimer after the
        // activity is destroyed.
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started, under the same TAG.
        JAnalyticsHelper.onPageEnd(this, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsHelper.onPageStart(this, TAG);
    }

}
