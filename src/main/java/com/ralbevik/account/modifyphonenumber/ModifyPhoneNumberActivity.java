/*
 * Binds or changes the account's phone number: the starting intent supplies a mode, an optional
 * current number, a home id, a uid and a token, and the layout is shaped to match. The entered
 * number and code go to a presenter, which calls back through the view methods. A main-thread
 * handler runs a countdown on the get-code view and blocks repeat requests while a tick is
 * pending. When the presenter calls toActivity, the screen either returns to account-and-safety
 * settings or moves on to the password-setting bind screen. Every finish also closes the register
 * screen.
 */
package com.ralbevik.account.modifyphonenumber;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.gree.base.ToolBarActivity;
import android.gree.common.AppManager;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.LogUtil;
import android.gree.helper.ToastUtil;
import android.gree.protocol.PluginClient;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.login.LoginActivity;
import com.ralbevik.account.modifyphonenumber.presenter.ModifyPhoneNumberPresenter;
import com.ralbevik.account.modifyphonenumber.view.ModifyPhoneNumberView;
import com.ralbevik.account.register.RegisterActivity;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.result.ResultCode;
import com.ralbevik.lib.result.ResultMessage;
import com.ralbevik.setting.accountandsafe.AccountAndSafeActivity;

/**
 * Serves as the presenter's view: the overridden methods expose the input and let the presenter
 * drive dialogs, toasts, the timer and navigation.
 */
public class ModifyPhoneNumberActivity extends ToolBarActivity implements ModifyPhoneNumberView {
    /**
     * Created in initView, so showLoading and hideLoading only work once initView has run.
     */
    private LoadingDialog dialog;
    /**
     * Currently bound number, read from the intent only in mode 0; otherwise it stays null, which
     * showView treats as not yet bound.
     */
    private String phoneNumber;
    private ModifyPhoneNumberPresenter myModifyPhoneNumberPresenter;

    //倒计时定时器
    private final int W_VERIFY_TIMER = 1000;
    /**
     * Starting count for the countdown; startTimer shows it first, and the handler then counts
     * down to 0.
     */
    private final int TIMER_VALUE = 60;
    private LinearLayout llCurrentPhoneNumber; //当前手机号码
    private TextView tvCurrentPhoneNumber; //当前手机号码
    private TextView tvTimer;        //倒计时
    private EditText etPhoneNumber; //手机号码
    private EditText etVerificationCode; //验证码
    private Button btnModifyPhonenumber; //修改电话按钮
    private LinearLayout llBindTip; //提示
    private TextView tvBindPhoneNumTip2;
    /**
     * Mode from the "sourceId" extra, -1 when absent. Modes 1 and 2 show the bind layout, and 0
     * shows the change or first-bind layout depending on phoneNumber. Mode 2 also hides the second
     * tip and swallows the back key. Any other value leaves the layout as inflated.
     */
    private int sourceType;
    /**
     * Home id from the "homeId" extra, 0 when absent; toCaptureActivity treats 0 as a request to
     * use the current home.
     */
    private int HOME_ID = 0;
    private long uid = 0;
    /**
     * Replaced in initView by the "token" extra, which is null when that extra is missing.
     */
    private String token = "";
    /**
     * Checked on every countdown tick; a false value stops the countdown at the next tick, and the
     * flag is then set back to true.
     */
    private boolean isSendSuccessfully = true;

    @Override
    protected int getLayoutRes() {
        return R.layout.account_activity_modify_phonenumber;
    }

    @Override
    protected void initView() {
        // Must run before showView, which reads sourceType and phoneNumber.
        initSourceType();

        HOME_ID = getIntent().getIntExtra("homeId", 0);
        uid = getIntent().getLongExtra("uid", 0);
        token = getIntent().getStringExtra("token");

        llCurrentPhoneNumber = (LinearLayout) findViewById(R.id.ll_current_phoneNumber);
        tvCurrentPhoneNumber = (TextView) findViewById(R.id.tv_current_phoneNumber);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        etPhoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
        etVerificationCode = (EditText) findViewById(R.id.et_verificationCode);
        btnModifyPhonenumber = (Button) findViewById(R.id.btn_modify_phonenumber);
        llBindTip = (LinearLayout) findViewById(R.id.ll_bind_tip);
        tvBindPhoneNumTip2 = (TextView) findViewById(R.id.tv_bindPhoneNum_tip2);

        showView();
        this.dialog = new LoadingDialog(this);
        myModifyPhoneNumberPresenter = new ModifyPhoneNumberPresenter(this,this);
        setListener();
    }

    private void showView() {
        // Bind mode hides the current-number row and shows the bind tip; mode 2 also hides the
        // second tip line.
        if (sourceType == 1 || sourceType == 2) {
            toolBarBuilder.setTitle(R.string.GR_BindToPhone);
            llCurrentPhoneNumber.setVisibility(View.GONE);
            llBindTip.setVisibility(View.VISIBLE);
            btnModifyPhonenumber.setText(R.string.GR_Next_Step);
            if (sourceType == 2) {
                tvBindPhoneNumTip2.setVisibility(View.INVISIBLE);
                btnModifyPhonenumber.setText(R.string.GR_Next_Step);
            }
        } else if (sourceType == 0) {
            // Mode 0 with a known number means a change: the current number is shown and the input
            // is hinted as the new number. With no number it is a first bind, with neither the
            // current-number row nor the tip.
            if (!TextUtils.isEmpty(phoneNumber)) {
                toolBarBuilder.setTitle(R.string.GR_My_Normal_Change_Phone_Number);
                llCurrentPhoneNumber.setVisibility(View.VISIBLE);
                setCurrentTel(phoneNumber);
                etPhoneNumber.setHint(R.string.GR_New_Phone_number);
                llBindTip.setVisibility(View.GONE);
                btnModifyPhonenumber.setText(R.string.GR_Done);
            } else {
                //未绑定过手机
                toolBarBuilder.setTitle(R.string.GR_My_Normal_Bind_Phone_Number);
                llCurrentPhoneNumber.setVisibility(View.GONE);
                llBindTip.setVisibility(View.GONE);
                btnModifyPhonenumber.setText(R.string.GR_Done);
            }
        }
    }

    public void setListener() {
        // The phone field also controls the get-code view, which is disabled while the field is
        // empty.
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //设置按钮亮白
                if (!TextUtils.isEmpty(etPhoneNumber.getText().toString()) &&
                        !TextUtils.isEmpty(etVerificationCode.getText().toString())) {
                    btnModifyPhonenumber.setEnabled(true);
                } else {
                    btnModifyPhonenumber.setEnabled(false);
                }
                //设置获取验证码出现或消失
                if (TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
                    tvTimer.setEnabled(false);
                } else {
                    tvTimer.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The code field only affects the submit button. Both watchers apply the same rule, so the
        // button is enabled only when neither field is empty, whichever field was edited last.
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //设置按钮亮白
                if (!TextUtils.isEmpty(etPhoneNumber.getText().toString()) &&
                        !TextUtils.isEmpty(etVerificationCode.getText().toString())) {
                    btnModifyPhonenumber.setEnabled(true);
                } else {
                    btnModifyPhonenumber.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
                if (!handler.hasMessages(W_VERIFY_TIMER)) {
                    myModifyPhoneNumberPresenter.sendVerificationCode();
                }

            }
        });
        btnModifyPhonenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验验证码
                myModifyPhoneNumberPresenter.verifyCode();
            }
        });
        // Starts disabled until the watchers see text in both fields.
        btnModifyPhonenumber.setEnabled(false);
        // The right toolbar action closes this screen, the register screen (through finish) and
        // the login screen.
        toolBarBuilder.setRightLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppManager.getAppManager().finishActivity(LoginActivity.class);
            }
        });
    }

    @Override
    public void showIsToLoginDialog() {
        // Uses the same message as the BIND_PHONE_ERROR_1 toast. Login logs the account out and
        // opens login prefilled with the typed number and with third-party login hidden, then
        // closes this screen. Cancel only dismisses the dialog.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContentText(R.string.GR_Bindphone_Error_Message1);
        confirmDialog.showTitle();
        confirmDialog.setLeftBtnText(R.string.GR_Cancel);
        confirmDialog.setRightBtnText(R.string.GR_Login);
        confirmDialog.setRightBtnColor(R.color.blue);
        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View view) {
                GreeAccountApplication.getAccount().logout();
                Log.i("GR_My_Login_View", "go to login");
                Intent intent = new Intent(ModifyPhoneNumberActivity.this,LoginActivity.class);
                intent.putExtra("phoneNumber",etPhoneNumber.getText().toString());
                intent.putExtra("showThirdLogin",false);
                startActivity(intent);
                ModifyPhoneNumberActivity.this.finish();
            }
            @Override
            public void onLeftClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    @Override
    public String getCurrentTel() {
        // Returns the number taken from the intent, not the one being typed; it is null outside
        // mode 0.
        return phoneNumber;
    }

    public void setCurrentTel(String currentPhoneNumber) {
        tvCurrentPhoneNumber.setText(currentPhoneNumber);
    }

    @Override
    public String getPhoneNumber() {
        // Not trimmed, unlike getInputCode.
        return etPhoneNumber.getText().toString();
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        etPhoneNumber.setText(phoneNumber);
    }

    @Override
    public String getInputCode() {
        // Trimmed, so surrounding spaces are dropped before the presenter gets the code.
        return etVerificationCode.getText().toString().trim();
    }

    @Override
    public void startTimer() {
        // Posts the first tick with no delay and shows the full count; the handler carries on from
        // there.
        sendMsg(TIMER_VALUE, 0);
        updateTimer(TIMER_VALUE);

    }

    @Override
    public void stopTimer() {
        tvTimer.setText("重新获取");
        tvTimer.setTextColor(0xff00aeff);
        // Removing the pending tick both ends the countdown and reopens the get-code tap check.
        handler.removeMessages(W_VERIFY_TIMER);
    }

    public void updateTimer(int count) {
        tvTimer.setText(count + " s");
        tvTimer.setTextColor(0xffff0202);
    }


    /**
     * Built with the no-argument constructor, so ticks run on the looper of the thread that
     * creates the activity. Example: arg 60 arrives at once and shows 59, and each later tick
     * comes 1000 ms after the one before. Arg 1 shows 0 and posts arg 0, which becomes -1 and
     * stops the timer about 60 s after the start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == W_VERIFY_TIMER) {
                int count = msg.arg1;
                count--;
                // A false send flag stops the countdown early. The flag is then reset so the next
                // countdown is not stopped at once.
                if (count >= 0 && isSendSuccessfully()) {
                    sendMsg(count, W_VERIFY_TIMER);
                    updateTimer(count);
                } else {
                    stopTimer();
                    setSendSuccessfully(true);
                }
            }
        }
    };

    /**
     * W_VERIFY_TIMER tags every tick so hasMessages and removeMessages can find it. The handler
     * also passes it as the 1000 ms delay between ticks.
     */
    public void sendMsg(int count, int delay) {
        Message msg = Message.obtain();
        msg.arg1 = count;
        msg.what = W_VERIFY_TIMER;
        handler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void toBackActivity() {
        // Opens account-and-safety settings as a new activity and closes this screen.
        Intent intent = new Intent(this, AccountAndSafeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a short toast for text, while the int overload shows a long toast of a string
     * resource.
     */
    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    @Override
    public void showToast(int errorMessage) {
        ToastUtil.showLong(this,errorMessage);
    }
    @Override
    public void showModifyTelToastMsg(String msg) {
        ToastUtil.showLong(this, msg);
    }

    @Override
    public void showModifyTelToastMsg(int code) {
        // Only these three codes produce a message; any other code shows nothing.
        if (ResultCode.NETWORK_TIMEOUT == code) {
            ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);
        }else if (ResultCode.BIND_PHONE_ERROR_2 == code) {
            ToastUtil.showLong(this, R.string.GR_Bindphone_Error_Message2);
        }else if (ResultCode.BIND_PHONE_ERROR_1 == code) {
            ToastUtil.showLong(this, R.string.GR_Bindphone_Error_Message1);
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
    public void toastMsg(int code) {
        // ResultMessage turns the code into text, so no fixed resource is needed here.
        ToastUtil.showLong(this, ResultMessage.getMessage(this,code));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so none fire after the views are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every close of this screen, including the toolbar, dialog and permission paths, also
        // closes the register screen through the app manager.
        super.finish();
        AppManager.getAppManager().finishActivity(RegisterActivity.class);
    }

    @Override
    protected void initBarLeft() {
        toolBarBuilder.setLeftIconVisibility(View.VISIBLE);
        toolBarBuilder.setLeftLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSourceType() {
        Intent intent = getIntent();
        // The default of -1 matches none of the modes in showView.
        sourceType = intent.getIntExtra("sourceId", -1);
        if(sourceType == 0) {
            // Read only in mode 0, the only mode whose layout uses the current number.
            phoneNumber = intent.getStringExtra("phoneNumber");
        }

    }

    @Override
    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void toActivity(String msgId) {
        // Compares the starting intent's action with the account-and-safety class name. If they
        // match, the screen returns there; otherwise it continues to the password-setting bind
        // screen with msgId. Both branches then close this screen and the login screen.
        if ("com.ralbevik.setting.accountandsafe.AccountAndSafeActivity".equals(this.getIntent().getAction())) {
            toBackActivity();
        } else {
            toPhoneBindActivity(msgId);
        }
        finish();
        AppManager.getAppManager().finishActivity(LoginActivity.class);
    }

    public void toPhoneBindActivity(String msgId) {
        Intent intent = new Intent(this, BindPhoneSettingPswActivity.class);
        LogUtil.d("toBindActivity", "toPhoneBindActivity-success");
        // These keys are capitalised differently from the ones this screen reads, so the receiving
        // screen must use these exact names.
        intent.putExtra("PhoneNumber", getPhoneNumber());
        intent.putExtra("MsgId", msgId);
        intent.putExtra("sourceType", getSourceType());
        intent.putExtra("HomeId", HOME_ID);
        intent.putExtra("uid", getUid());
        intent.putExtra("token", getToken());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1, a granted permission starts the scanner and a refusal shows the
        // camera-permission toast. For any request code, this screen and the login screen are
        // closed afterwards.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toCaptureActivity();
            } else {
                ToastUtil.showLong(GreeAccountApplication.getAppContext(), R.string.GR_Permission_Camera);
            }
        }
        finish();
        AppManager.getAppManager().finishActivity(LoginActivity.class);
    }

    public void toCaptureActivity() {
        // The plugin client resolves the scanner activity by its class name.
        Intent intent = PluginClient
                .getInstance()
                .getActivityIntent(ModifyPhoneNumberActivity.this, "", "android.gree.widget.zxing.view.CaptureActivity");
        LogUtil.i("homeId", "-------->" + this.getIntent().getStringExtra("homeId"));
        // A value of 0 means no home id was passed, so the current home's id is used.
        if (HOME_ID == 0) {
            intent.putExtra("homeId", GreeAccountApplication.getCurrentHome().getId());
        } else {
            intent.putExtra("homeId", HOME_ID);
        }
        startActivity(intent);
        // Records a count event under this key once the scanner has been started.
        JAnalyticsHelper.onCountEvent(GreeAccountApplication.getAppContext(), "GR_Home_Invited_click");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In mode 2 the back-key release is consumed instead of passed to the superclass, so back
        // does not leave this step; the toolbar actions still can.
        if (sourceType == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public String getToken() {
        return this.token;
    }

    public Long getUid() {
        return uid;
    }

    public boolean isSendSuccessfully() {
        return isSendSuccessfully;
    }

    public void setSendSuccessfully(boolean sendSuccessfully) {
        isSendSuccessfully = sendSuccessfully;
    }
}
