/*
 * Last step of binding a phone: the user sets a password and ticks the user agreement before
 * binding. Extras (phone number, message id, source type, uid, token) go to
 * ModifyPhoneNumberPresenter, which performs the bind and toggles password visibility. The bind
 * button is enabled only while the agreement flag is set and the password field is non-empty, kept
 * in sync by the text watcher and the agreement toggle. Leaving is blocked: the toolbar's left
 * area is hidden and the back key is ignored, so toActivity is the way out.
 */
package com.ralbevik.account.modifyphonenumber;

import android.content.Intent;
import android.graphics.Color;
import android.gree.base.ToolBarActivity;
import android.gree.common.AppManager;
import android.gree.common.webview.WebViewActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.login.LoginActivity;
import com.ralbevik.account.modifyphonenumber.presenter.ModifyPhoneNumberPresenter;
import com.ralbevik.account.register.RegisterActivity;

public class BindPhoneSettingPswActivity extends ToolBarActivity{
	private EditText et_set_psw;
	private Button bt_bind;
	private TextView tv_phoneNumber;
	private CheckBox cb_new_pwd_look;
	private RelativeLayout rl_new_pwd_look, rvChooseAgreement;
	private LinearLayout ll_user_agreement;
	private TextView tv_reading_agree;
	private String phoneNumber,smsId;
	private ModifyPhoneNumberPresenter presenter;
	private ImageView ivAgreement, ivChoose;
	/**
	 * -1 when the extra is missing.
	 */
	private int sourceType;
	/**
	 * Starts false, so the button stays disabled until the agreement is ticked.
	 */
	private boolean mChoosedAgreement = false;

	@Override
	protected int getLayoutRes() {
		return R.layout.account_activity_bindphone_settingpsw;
	}

	@Override
	protected void initView() {
		toolBarBuilder.setTitle(R.string.GR_My_Normal_Bind_Phone);
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("PhoneNumber");
		smsId = intent.getStringExtra("MsgId");
		sourceType = intent.getIntExtra("sourceType",-1);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		tv_phoneNumber.setText(phoneNumber);
		rvChooseAgreement = (RelativeLayout) findViewById(R.id.rv_choose_agreement);
		ivAgreement = (ImageView) findViewById(R.id.iv_agreement);
		ivChoose = (ImageView) findViewById(R.id.iv_choose);
		rl_new_pwd_look = (RelativeLayout) findViewById(R.id.rl_new_pwd_look);
		cb_new_pwd_look = (CheckBox) findViewById(R.id.cb_new_pwd_look);
		et_set_psw = (EditText) findViewById(R.id.et_set_psw);
		bt_bind = (Button) findViewById(R.id.bt_bind);
		ll_user_agreement = (LinearLayout) findViewById(R.id.ll_user_agreement);
		tv_reading_agree = (TextView) findViewById(R.id.tv_reading_agree);
		
		toolBarBuilder.setLeftLayoutVisibility(View.INVISIBLE);
		// uid falls back to 0 and token to null when those extras are absent.
		presenter = new ModifyPhoneNumberPresenter(this, phoneNumber, smsId,sourceType, intent.getLongExtra("uid", 0), intent.getStringExtra("token"));
		
		//协议部分
		String str = getString(R.string.GR_My_Normal_Bind_Means_Agreed_GREE_Agreement);
		// The span covers the first occurrence of the agreement title inside the full string; the
		// localized string must contain it, or indexOf gives -1 and setSpan throws.
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BindPhoneSettingPswActivity.this, WebViewActivity.class);
				intent.putExtra("url", "file:///android_asset/Gree_User_Agreement.html");
				intent.putExtra("title", getString(R.string.GR_My_Normal_GREE_User_Agreemen));
				startActivity(intent);
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Drops the underline so only the colour span marks the link.
				ds.setUnderlineText(false);
			}
		}, str.indexOf(getString(R.string.GR_My_Normal_User_Agreement)), str.indexOf(getString(R.string.GR_My_Normal_User_Agreement))+getString(R.string.GR_My_Normal_User_Agreement).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00aeff")), str.indexOf(getString(R.string.GR_My_Normal_User_Agreement)), str.indexOf(getString(R.string.GR_My_Normal_User_Agreement))+getString(R.string.GR_My_Normal_User_Agreement).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_reading_agree.setText(spannableString);
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		tv_reading_agree.setMovementMethod(LinkMovementMethod.getInstance());
		setListerner();
	}
	
	private void setListerner() {
		bt_bind.setEnabled(false);
		bt_bind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				presenter.bindPhone();
			}
		});
		
		et_set_psw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both conditions are checked here because typing can happen before or after
				// ticking the agreement.
				if (mChoosedAgreement && !TextUtils.isEmpty(et_set_psw.getText().toString())) {
					bt_bind.setEnabled(true);
				} else {
					bt_bind.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//设置密码是否可见
		rl_new_pwd_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				presenter.togglePasswordVisibility(et_set_psw, cb_new_pwd_look);
			}
		});
		
		rvChooseAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The branch tests the old flag value, which is flipped only at the end; ticking
				// enables the button only with a non-empty password, while unticking always
				// disables it.
				if (!mChoosedAgreement) {
					ivChoose.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(et_set_psw.getText().toString())) {
						bt_bind.setEnabled(true);
					}
				} else {
					ivChoose.setVisibility(View.GONE);
					bt_bind.setEnabled(false);
				}
				mChoosedAgreement = !mChoosedAgreement;
			}
		});
	}
	
	/**
	 * Closes the login, register and modify-phone screens through AppManager, then this one.
	 */
	public void toActivity() {
		//结束掉登录、注册和修改手机号页面
		AppManager.getAppManager().finishActivity(LoginActivity.class);
		AppManager.getAppManager().finishActivity(RegisterActivity.class);
		AppManager.getAppManager().finishActivity(ModifyPhoneNumberActivity.class);
		finish();
	}
	
	/**
	 * 获取设置密码输入框里的值
	 */
	public String getPsw() {
		// The enable check uses untrimmed text, so a password of only spaces enables the button
		// but yields an empty string here.
		return et_set_psw.getText().toString().trim();
	}

	@Override
	public void onBackPressed() {
		//忽略掉系统自带的返回键
	}
	
}
