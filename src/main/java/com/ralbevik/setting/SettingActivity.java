/*
 * Settings screen with links to account security, message settings, feedback, help and the about
 * page, plus a vibration toggle and logout. initView binds the views, draws the vibration icon
 * from the stored preference, shows the logout row only for a logged-in user, and then wires the
 * listeners. Each click reads login state fresh from the shared account's user id, so pages that
 * need an account send a logged-out user to LoginActivity instead. Analytics page timing is paired
 * between onResume and onStop through pageStarted.
 */
package com.ralbevik.setting;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.common.webview.WebViewActivity;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.AppUtil;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.VibratorHelper;
import android.gree.widget.ConfirmDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.login.LoginActivity;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.setting.aboutapp.AboutAPPActivity;
import com.ralbevik.setting.accountandsafe.AccountAndSafeActivity;
import com.ralbevik.setting.feedback.FeedBackActivity;
import com.ralbevik.setting.messagesetting.MessageSettingActivity;

import java.util.Locale;

public class SettingActivity extends ToolBarActivity {
    /**
     * Page name used for both the analytics start call in onResume and the end call in onStop.
     */
    private final String TAG = "GR_Setting";
    private TextView tvAccountSafe;
    private TextView tvMessage;
    private TextView tvFeedback;
    private TextView tvHelp;
    private TextView tvAboutAPP;
    private LinearLayout llSetting1;
    private LinearLayout llQuitLogin;

    private TextView tvQuitLogin;
    private TextView tvVibrate;
    /**
     * Local copy of the vibration preference. Each tap flips it and writes it back.
     */
    boolean isVibrate;
    /**
     * True between a logged page start and its end, so repeated onResume calls without an onStop
     * log only one start.
     */
    private boolean pageStarted;

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(getString(R.string.GR_Setting));
        tvAccountSafe = (TextView) findViewById(R.id.tv_account_safe);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        tvHelp = (TextView) findViewById(R.id.tv_help);
        tvAboutAPP = (TextView) findViewById(R.id.tv_about_APP);
        tvQuitLogin = (TextView) findViewById(R.id.tv_quit_login);
        llSetting1 = (LinearLayout) findViewById(R.id.ll_setting1);
        llQuitLogin = (LinearLayout) findViewById(R.id.ll_quit_login);
        tvVibrate = (TextView) findViewById(R.id.tv_vibrate);

        // The saved setting is read before drawing, so the icon matches the stored value when the
        // screen opens.
        isVibrate = VibratorHelper.isVibrator(this);
        chooseVibrate(isVibrate);

        // Logout row visibility is decided only here, when the views are built.
        if (isUserLogin()) {
            llQuitLogin.setVisibility(View.VISIBLE);
        } else {
            llQuitLogin.setVisibility(View.GONE);
        }

        setListener();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.setting_home_layout;
    }

    private void setListener() {
        tvAccountSafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JAnalyticsHelper.onCountEvent(SettingActivity.this, "GR_My_Normal_Account_Security_click");
                // The security page needs an account. A user without one is sent to login instead.
                if (isUserLogin()) {
                    startActivity(new Intent(SettingActivity.this, AccountAndSafeActivity.class));
                } else {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                }
            }
        });
        tvMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JAnalyticsHelper.onCountEvent(SettingActivity.this, "GR_My_Normal_Message_Set_click");
                startActivity(new Intent(SettingActivity.this, MessageSettingActivity.class));

            }
        });
        tvFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                JAnalyticsHelper.onCountEvent(SettingActivity.this, "GR_My_Normal_Feed_Back_click");
                if (isUserLogin()) {
                    startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
                } else {
                    Intent loginIntent = new Intent(SettingActivity.this, LoginActivity.class);
                    // Unlike the security case, this login intent carries the feedback page's
                    // class name as its action.
                    loginIntent.setAction("com.ralbevik.setting.feedback.FeedBackActivity");
                    startActivity(loginIntent);
                }
            }
        });
        tvHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JAnalyticsHelper.onCountEvent(SettingActivity.this, "GR_My_Normal_Help_click");
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.GR_My_Normal_Help));
                // The URL is the help base, then the device language code, then "&version=" and
                // the app version name, for example base + "en" + "&version=" + name. The base
                // therefore has to end with a query key for the language.
                intent.putExtra("url", ApiUrls.HELP_CONTENT_URL + Locale.getDefault().getLanguage() + "&version=" + AppUtil.getVersionName(SettingActivity.this));
                startActivity(intent);
            }
        });
        tvAboutAPP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JAnalyticsHelper.onCountEvent(SettingActivity.this, "GR_Abount_Gree+_click");
                startActivity(new Intent(SettingActivity.this, AboutAPPActivity.class));
            }
        });

        llQuitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logout is counted and the dialog shown only when isNotFastClick(500) returns
                // true, which guards against repeated taps opening it twice.
                if (ClickEmojiLengthUtil.isNotFastClick(500)) {
                    JAnalyticsHelper.onCountEvent(SettingActivity.this, "GR_Log_Out_click");
                    showDialog();
                }

            }
        });

        tvVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip, save, then redraw from the saved value rather than the local flag, so the
                // icon shows what was actually stored.
                isVibrate = !isVibrate;
                VibratorHelper.setVibrator(getApplicationContext(), isVibrate);
                chooseVibrate(VibratorHelper.isVibrator(getApplicationContext()));
            }
        });
    }

    private boolean isUserLogin() {
        // Any user id above 0 counts as logged in. An id of 0 or less means there is no account.
        return GreeAccountApplication.getAccount().getUserId() > 0;
    }

    /**
     * Puts the on or off drawable at the end side of the text at its own intrinsic size. The
     * start, top and bottom drawables are cleared.
     */
    private void chooseVibrate(boolean b) {
        if (b) {
            tvVibrate.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.setting_vibrate_on), null);
        } else {
            tvVibrate.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.setting_vibrate_off), null);
        }
    }

    public void showDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContentText(R.string.GR_My_Alert_Logout);
        confirmDialog.hideTitle();
        // The left button confirms logout and the right button cancels. Both use the main color.
        confirmDialog.setLeftBtnText(R.string.GR_OK);
        confirmDialog.setRightBtnText(R.string.GR_Cancel);
        confirmDialog.setLeftBtnTextColor(R.color.mainColor);
        confirmDialog.setRightBtnTextColor(R.color.mainColor);
        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                // Logs out the shared account, then closes this screen.
                GreeAccountApplication.getAccount().logout();
                finish();
            }
        });
        confirmDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!pageStarted) {
            pageStarted = true;
            JAnalyticsHelper.onPageStart(this, TAG);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ending only after a logged start keeps the start and end calls paired, even when onStop
        // arrives without a matching onResume.
        if (pageStarted) {
            pageStarted = false;
            JAnalyticsHelper.onPageEnd(this, TAG);
        }
    }
}
