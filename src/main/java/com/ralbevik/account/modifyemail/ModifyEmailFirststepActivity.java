/*
 * Shows the email passed in the "email" extra and offers a button that opens ModifyEmailActivity.
 */
package com.ralbevik.account.modifyemail;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.lib.application.GreeAccountApplication;

/**
 * 修改邮箱第一步
 *
 */
public class ModifyEmailFirststepActivity extends ToolBarActivity {

	private TextView tvCurrentEmail, tvCurrentEmailNumber;
	private LinearLayout llCurrentEmailNumber;
	private Button btnModifyEmailUrl;
	private String email;

	@Override
	protected int getLayoutRes() {
		return R.layout.account_activity_modify_email_firststep;
	}

	@Override
	protected void initView() {
		toolBarBuilder.setTitle(R.string.GR_My_Normal_Email);
		llCurrentEmailNumber = (LinearLayout) findViewById(R.id.ll_current_emailNumber);
		tvCurrentEmail = (TextView) findViewById(R.id.tv_current_email);
		tvCurrentEmailNumber = (TextView) findViewById(R.id.tv_current_emailNumber);
		btnModifyEmailUrl = (Button) findViewById(R.id.btn_modify_emailUrl);

		Intent intent = getIntent();
		email = intent.getStringExtra("email");
		setCurrentEmail(email);
		setListener();
	}

	private void setListener() {
		btnModifyEmailUrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the address from the application's account rather than the extra, and
				// ModifyEmailActivity combines it with the email state to pick its mode.
				String email = GreeAccountApplication.getAccount().getUserEmail();
				Intent intent = new Intent(ModifyEmailFirststepActivity.this,ModifyEmailActivity.class);
				intent.putExtra("email", email);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fills tvCurrentEmailNumber; tvCurrentEmail is looked up but not set here.
	 */
	public void setCurrentEmail(String emailPhone) {
		tvCurrentEmailNumber.setText(emailPhone);
	}
}
