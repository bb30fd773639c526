/*
 * Builds the account-security screen from the cached account in GreeAccountApplication: it fills
 * the username, phone and email rows, decides which rows are visible, and opens the matching edit
 * screen when a row is tapped. An AccountAndSafePresenter receives this activity as both its
 * context and its AccountAndSafeView. Each onResume asks it to reload the account states, and the
 * view callbacks (loading dialog, toast, setPhoneStates, setMailboxStates) turn the returned state
 * codes into row text. The views, dialog and presenter are only assigned in initView, so every
 * callback depends on initView having run first.
 */
package com.ralbevik.setting.accountandsafe;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ToastUtil;
import android.gree.widget.LoadingDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.changepassword.ChangePswActivity;
import com.ralbevik.account.modifyemail.ModifyEmailActivity;
import com.ralbevik.account.modifyemail.ModifyEmailFirststepActivity;
import com.ralbevik.account.modifyphonenumber.ModifyPhoneNumberActivity;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.setting.accountandsafe.presenter.AccountAndSafePresenter;
import com.ralbevik.setting.accountandsafe.view.AccountAndSafeView;

public class AccountAndSafeActivity extends ToolBarActivity implements AccountAndSafeView {

    private final String TAG = "GR_My_Normal_Account_Security";

    private TextView tvUsername;
    private TextView tvPhone;
    private TextView tvEmail;
    private TextView tvChangePassword;
    private LoadingDialog dialog;
    private RelativeLayout rlEmail;
    private RelativeLayout rlPhone;
    private RelativeLayout rlUsername;
    private TextView tv_username_diver;
    /**
     * Created in initView; onResume calls it unguarded, so it must be set before the first resume.
     */
    private AccountAndSafePresenter mAccountAndSafePresenter;
    private LinearLayout llModifyPassWord;

    @Override
    protected int getLayoutRes() {
        return R.layout.setting_account_safe_layout;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(getString(R.string.GR_My_Normal_Account_Security));
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvChangePassword = (TextView) findViewById(R.id.tv_change_password);
        rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        rlUsername = (RelativeLayout) findViewById(R.id.rl_username);
        tv_username_diver = (TextView) findViewById(R.id.tv_username_diver);
        llModifyPassWord = (LinearLayout) findViewById(R.id.ll_modify_password);
        dialog = new LoadingDialog(this);
        mAccountAndSafePresenter = new AccountAndSafePresenter(AccountAndSafeActivity.this, AccountAndSafeActivity.this);
        // The username row is filled once here from the cached account, unlike phone and email,
        // which refresh on every resume.
        setUserName(GreeAccountApplication.getAccount().getUserName());
        setListener();
    }

    /**
     * Login type 1 hides the username row and its divider and ignores name; any other type shows
     * the name and the divider. The password section is shown only when passwordModifiable is
     * exactly 1; 0 or any other value hides it.
     */
    public void setUserName(String name) {
        if(GreeAccountApplication.getAccount().getLoginType() == 1){
            rlUsername.setVisibility(View.GONE);
            tv_username_diver.setVisibility(View.GONE);
        }else{
            tvUsername.setText(name);
            tv_username_diver.setVisibility(View.VISIBLE);

        }
        if(GreeAccountApplication.getAccount().getPasswordModifiable()==1){
            //当可以修改密码时需显示相应的界面
            llModifyPassWord.setVisibility(View.VISIBLE);
        }else{
            llModifyPassWord.setVisibility(View.GONE);
        }
    }

    /**
     * Each listener reads the account at click time, so it uses phone and email values refreshed
     * after initView rather than the ones cached when the listener was set.
     */
    private void setListener() {
        rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = GreeAccountApplication.getAccount().getUserPhone();
                Intent intent = new Intent(AccountAndSafeActivity.this,ModifyPhoneNumberActivity.class);
                // Tags the intent with this activity's name as its action and passes sourceId 0
                // with the cached phone, which may be null or empty when no phone is bound.
                intent.setAction("com.ralbevik.setting.accountandsafe.AccountAndSafeActivity");
                intent.putExtra("phoneNumber",phoneNumber);
                intent.putExtra("sourceId",0);
                startActivity(intent);
            }
        });
        rlEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int targetId = GreeAccountApplication.getAccount().getEmailState();
                String email = GreeAccountApplication.getAccount().getUserEmail();
                // Only email state 1 opens the first-step screen; state 0 and any unlisted code
                // open ModifyEmailActivity. For example, state 2 falls to default and behaves like
                // 0.
                switch (targetId) {
                    case 0:
                        Intent intent = new Intent(AccountAndSafeActivity.this, ModifyEmailActivity.class);
                        intent.putExtra("email",email);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(AccountAndSafeActivity.this, ModifyEmailFirststepActivity.class);
                        intent1.putExtra("email", email);
                        startActivity(intent1);
                        break;
                    default:
                        Intent intent2 = new Intent(AccountAndSafeActivity.this, ModifyEmailActivity.class);
                        intent2.putExtra("email",email);
                        startActivity(intent2);
                        break;
                }

            }
        });
        tvChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountAndSafeActivity.this, ChangePswActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the phone and email rows show fresh values after
        // returning from an edit screen.
        mAccountAndSafePresenter.loadAccountStates();
        // The page timer starts in onResume and ends in onPause, under the same TAG.
        JAnalyticsHelper.onPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsHelper.onPageEnd(this, TAG);
    }

    @Override
    public void showAccountAndSafeViewToastMsg(String msg) {
        ToastUtil.showLong(this, msg);
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    @Override
    public void showLoading() {
        dialog.show();
    }


    @Override
    public void setMailboxStates(int states) {
        emailStates(states);
    }

    @Override
    public void setPhoneStates(int states) {
        phoneStates(states);
    }

    /**
     * A null or empty phone always shows the unbound label, whatever states is; otherwise state 0
     * shows the not-verified label and any other code shows the number. For example, phone set
     * with states 1 shows the number.
     */
    private void phoneStates(int states) {
        String phone = GreeAccountApplication.getAccount().getUserPhone();
        if (TextUtils.isEmpty(phone)) {
            tvPhone.setText(getString(R.string.GR_My_Normal_UnBind));
        } else {
            switch (states) {
                case 0:
                    tvPhone.setText(getString(R.string.GR_My_Normal_Not_verified));
                    break;
                default:
                    tvPhone.setText(phone);
                    break;
            }
        }
    }

    /**
     * Same rule as phoneStates, applied to the cached email and tvEmail.
     */
    private void emailStates(int states) {
        String email = GreeAccountApplication.getAccount().getUserEmail();
        if (TextUtils.isEmpty(email)) {
            tvEmail.setText(getString(R.string.GR_My_Normal_UnBind));
        } else {
            switch (states) {
                case 0:
                    tvEmail.setText(getString(R.string.GR_My_Normal_Not_verified));
                    break;
                default:
                    tvEmail.setText(email);
                    break;
            }
        }
    }

    /**
     * Returns the row's displayed text, not a numeric state: the unbound label, the not-verified
     * label or the address itself.
     */
    public String getMailboxStates() {
        return tvEmail.getText().toString();
    }

    public String getPhoneStates() {
        return tvPhone.getText().toString();
    }

}
