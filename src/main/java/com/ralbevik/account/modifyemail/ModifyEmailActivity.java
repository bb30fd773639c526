/*
 * Drives one screen that binds, verifies or changes the account email, choosing its mode from the
 * account's email state and the optional "email" intent extra. Text watchers keep the send-code
 * link and the submit button enabled only when the needed fields are filled. Clicks go to
 * ModifyEmailPresenter, which reads input back through the ModifyEmailView getters and drives the
 * UI through the callbacks below. A main-thread Handler runs the resend countdown by re-posting
 * one message per second until the count drops below zero.
 */
package com.ralbevik.account.modifyemail;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.modifyemail.presenter.ModifyEmailPresenter;
import com.ralbevik.account.modifyemail.view.ModifyEmailView;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.result.ResultCode;
import com.ralbevik.lib.result.ResultMessage;
import com.ralbevik.setting.accountandsafe.AccountAndSafeActivity;

public class ModifyEmailActivity extends ToolBarActivity implements ModifyEmailView{

	private TextView tvCurrentEmail, tvTimer, tvEmail;
	private EditText etEmail, etVerificationCode;
	private LinearLayout llCurrentEmailNumber, llBindEmailTips;
	private Button btnModifyEmail;
	private LoadingDialog dialog;
	private ModifyEmailPresenter myModifyEmailPresenter;
	private String email;
	@Override
	protected int getLayoutRes() {
		return R.layout.account_activity_modify_email;
	}

	@Override
	protected void initView() {
		tvCurrentEmail = (TextView) findViewById(R.id.tv_current_email);
		tvTimer = (TextView) findViewById(R.id.tv_timer);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		etEmail = (EditText) findViewById(R.id.et_email);
		etVerificationCode = (EditText) findViewById(R.id.et_verificationCode);
		llCurrentEmailNumber = (LinearLayout) findViewById(R.id.ll_current_emailNumber);
		llBindEmailTips = (LinearLayout) findViewById(R.id.ll_bindEmailTips);
		btnModifyEmail = (Button) findViewById(R.id.btn_modify_email);
		
		Intent intent = getIntent();
		// Null when the extra is absent; ModifyEmailFirststepActivity puts the account's stored
		// address here.
		email = intent.getStringExtra("email");
		// Both calls read email, so it must be assigned first; setListener runs last and leaves
		// the submit button disabled until a watcher fires.
		verifyEmailState();
		isEmailNull(email);
		
		dialog = new LoadingDialog(ModifyEmailActivity.this);
		myModifyEmailPresenter = new ModifyEmailPresenter(this, ModifyEmailActivity.this);
		setListener();
	}
	
	/**
	 * Three modes: state 0 with no email is bind (empty input), state 0 with an email is verify
	 * (address shown read-only in tvEmail), any other state is change (current address shown,
	 * input asks for the new one).
	 */
	private void isEmailNull(String email) {
		if (GreeAccountApplication.getAccount().getEmailState() == 0) {
			if (TextUtils.isEmpty(email)) {//email==null,普通账号
				toolBarBuilder.setTitle(R.string.GR_My_Normal_Bind_Email_Address);
				llCurrentEmailNumber.setVisibility(View.GONE);
				llBindEmailTips.setVisibility(View.VISIBLE);
			} else {//登陆发现邮箱没有认证
				toolBarBuilder.setTitle(R.string.GR_My_Normal_Validate_Email_Address);
				llCurrentEmailNumber.setVisibility(View.VISIBLE);
				etEmail.setVisibility(View.GONE);
				tvEmail.setVisibility(View.VISIBLE);
				setCurrentEmail(email);
				tvEmail.setText(email);
			}
		} else {//用户自己点击修改邮箱
			toolBarBuilder.setTitle(R.string.GR_My_Normal_Change_Email_Address);
			llCurrentEmailNumber.setVisibility(View.VISIBLE);
			etEmail.setHint(R.string.GR_New_Email);
			setCurrentEmail(email);
		}
	}
	
	/**
	 * In verify mode etEmail is hidden and its watcher never fires, so the send-code link must be
	 * enabled here up front.
	 */
	private void verifyEmailState() {
		if (GreeAccountApplication.getAccount().getEmailState() == 0 && !TextUtils.isEmpty(email)) {
			tvTimer.setEnabled(true);
		}
	}

	public void setListener() {
		etEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Submit needs both an address and a code; the send-code link below needs only the
				// address.
				if (!TextUtils.isEmpty(etEmail.getText().toString()) && !TextUtils.isEmpty(etVerificationCode.getText().toString())) {
					btnModifyEmail.setEnabled(true);
				} else {
					btnModifyEmail.setEnabled(false);
				}
				
				if (!TextUtils.isEmpty(etEmail.getText().toString())) {
					//修改tvTimer是否可点击的状态
					tvTimer.setEnabled(true);
				} else {
					tvTimer.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		etVerificationCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//状态分为三种1.普通页面输入页面的状态，2.普通页面原始状态，3.重新修改邮箱页面的状态
				if (GreeAccountApplication.getAccount().getEmailState() == 0 && !TextUtils.isEmpty(email)) {//普通页面原始状态
					if (!TextUtils.isEmpty(tvEmail.getText().toString()) && !TextUtils.isEmpty(etVerificationCode.getText().toString())) {
						btnModifyEmail.setEnabled(true);
					} else {
						btnModifyEmail.setEnabled(false);
					}
				} else {//修改页面的状态，普通页面输入状态
					if (!TextUtils.isEmpty(etEmail.getText().toString()) && !TextUtils.isEmpty(etVerificationCode.getText().toString())) {
						btnModifyEmail.setEnabled(true);
					} else {
						btnModifyEmail.setEnabled(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		tvTimer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myModifyEmailPresenter.getVerificationCode();
			}
		});
		
		btnModifyEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//修改邮箱
				myModifyEmailPresenter.modifyEmail();
			}
		});
		
		// Starts disabled because neither watcher has run yet.
		btnModifyEmail.setEnabled(false);
	}
	
	public void setCurrentEmail(String email) {
		tvCurrentEmail.setText(email);
	}
	
	@Override
	public String getCurrentEmail() {
		return tvCurrentEmail.getText().toString();
	}
	
	@Override
	public String getEmail() {
		// Verify mode returns the intent address untouched, other modes the raw etEmail text
		// without trimming, unlike getInputCode.
		int sourceType = GreeAccountApplication.getAccount().getEmailState();
		if (!TextUtils.isEmpty(email) && sourceType == 0) {//普通页面状态
			return email;
		} else {
			return etEmail.getText().toString();
		}
	}
	
	@Override
	public void setEmail(String email) {
		etEmail.setText(email);
	}

	@Override
	public String getInputCode() {
		return etVerificationCode.getText().toString().trim();
	}
	
	/**
	 * Countdown length in one-second ticks.
	 */
	private final int TIMER_VALUE = 60;
	@Override
	public void startTimer() {
		handler.removeMessages(W_VERIFY_TIMER);
		// Delay 0, so the "60 s" label is replaced by "59 s" almost at once; later ticks come at
		// 1000 ms.
		sendMsg(TIMER_VALUE, 0);
		updateTimer(TIMER_VALUE);
	}
	
	@Override
	public void stopTimer() {
		// Cancels any pending tick; tvTimer keeps its enabled state, so the link can be tapped
		// again.
		tvTimer.setText("重新获取");
		tvTimer.setTextColor(0xFF00AEFF);
		handler.removeMessages(W_VERIFY_TIMER);
	}
	
	public void updateTimer(int time) {
		String text = time + " s";
		tvTimer.setText(text);
		tvTimer.setTextColor(0xFFFF0202);
	}
	
	/**
	 * The remaining count travels in arg1, so no field holds the timer state.
	 */
	public void sendMsg(int time, int delayTime) {
		Message msg = Message.obtain();
		msg.arg1 = time;
		msg.what = W_VERIFY_TIMER;
		handler.sendMessageDelayed(msg, delayTime);
	}
	
	private final int W_VERIFY_TIMER = 1000;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Trace: arg1 60 shows 59 and posts 59 after 1 s, and so on until arg1 0 gives -1,
			// which calls stopTimer about 60 s after the first tap.
			if (msg.what == W_VERIFY_TIMER) {
				int time = msg.arg1;
				time -= 1;
				if (time < 0) {
					stopTimer();
				} else {
					sendMsg(time, 1000);
					updateTimer(time);
				}
			}
		}
	};
	
	@Override
	public void toBackActivity() {
	}
	
	/**
	 * 显示提示信息
	 */
	public void showToast(String message) {
		ToastUtil.showLong(this, message);
	}
	
	@Override
	public void showToast(int strId){
		ToastUtil.showLong(this, strId);
	};

	@Override
	public void showModifyEmailToastMsg(String strMessage) {
		ToastUtil.showShort(this, strMessage);
	}
	
	@Override
	public void showModifyEmailToastMsg(int code) {
		// Only the network-timeout code shows a toast; any other code is silently ignored.
		if (ResultCode.NETWORK_TIMEOUT == code)
			ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);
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
	public void toastMsg(final int code) {
		// ResultMessage turns the result code into displayable text.
		ToastUtil.showLong(this,ResultMessage.getMessage(this, code));
	}

	/**
	 * 返回到设置中的账号与安全界面
	 */
	@Override
	public void toBackAccountAndSafeActivity() {
		startActivity(new Intent(ModifyEmailActivity.this, AccountAndSafeActivity.class));
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler doesn't update views of a destroyed activity.
		handler.removeMessages(W_VERIFY_TIMER);
		super.onDestroy();
	}
}
