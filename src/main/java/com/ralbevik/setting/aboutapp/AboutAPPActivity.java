/*
 * About screen that shows the app version, with links to check for updates, rate the app in a
 * market and read the user agreement. Two hidden tap counters switch test modes: counted taps on
 * the blank toolbar area toggle full debug, and counted taps on the icon toggle plugin debug. A
 * tap on one target resets the other target's counter. Debug state lives in HttpApi and the shared
 * preferences, and the suffix on the version label reflects it. Public methods show or hide the
 * loading dialog and the version badge, show toasts, and show a new-version dialog.
 */
package com.ralbevik.setting.aboutapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.gree.api.HttpApi;
import android.gree.base.ToolBarActivity;
import android.gree.common.webview.WebViewActivity;
import android.gree.helper.AppUtil;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ResUtil;
import android.gree.helper.SpUtil;
import android.gree.helper.ToastUtil;
import android.gree.helper.WifiAdminHelper;
import android.gree.protocol.ComponentRegister;
import android.gree.widget.BadgeView;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.bean.VersionMessageBean;
import com.ralbevik.lib.application.GreeAccountApplication;

import java.util.List;

public class AboutAPPActivity extends ToolBarActivity {
    private final String TAG = "GR_Abount_Gree+";
    private ImageView ivIconGree;

    private TextView tvVersionCode;
    private TextView tvCheckNewVersion;
    private TextView tvGotoScore;
    private TextView tvServerAgreement;
    private TextView tvGree;
    /**
     * Number of counted taps (8) that flips a test mode. count and pluginCount are compared to it
     * by equality and reset to 0 when they reach it.
     */
    private static int FLAG = 8;
    /**
     * Counted taps toward the full debug toggle on the toolbar. Any tap on the icon zeroes it.
     */
    private int count;
    /**
     * Counted taps toward the plugin debug toggle on the icon. Any tap on the toolbar area zeroes
     * it.
     */
    private int pluginCount = 0;
    private LoadingDialog loadingDialog;

    private BadgeView newVersionTip;

    @Override
    protected int getLayoutRes() {
        return R.layout.setting_adout_app_layout;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(getString(R.string.GR_Abount_Gree));
        ivIconGree = (ImageView) findViewById(R.id.iv_icon_gree);
        tvVersionCode = (TextView) findViewById(R.id.tv_versionCode);
        tvCheckNewVersion = (TextView) findViewById(R.id.tv_check_new_version);
        tvGotoScore = (TextView) findViewById(R.id.tv_goto_score);
        tvServerAgreement = (TextView) findViewById(R.id.tv_server_agreement);
        tvGree = (TextView) findViewById(R.id.tv_gree);
        loadingDialog = new LoadingDialog(this);
        newVersionTip = new BadgeView(this);
        newVersionTip.setTargetView(tvVersionCode);
        // Blank text gives the right side of the toolbar a wide, invisible tap target for the
        // hidden switch.
        toolBarBuilder.setRightText("                          ");
        toolBarBuilder.setRightLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the icon counter keeps the two sequences separate, so all counted taps
                // must land on one target.
                pluginCount = 0;
                // A tap counts only when isNotFastClick(1500) returns false. A tap that does not
                // count leaves count unchanged rather than resetting it.
                if (!ClickEmojiLengthUtil.isNotFastClick(1500)) {
                    count++;
                }
                if (count == FLAG) {
                    count = 0;
                    //打开或关闭测试模式
                    if (HttpApi.getInstance().isDebug()) {
                        setDebug(false);
                        showVersionName("");
                        GreeAccountApplication.getAccount().setDebugMode(false);
                        ToastUtil.showLong(AboutAPPActivity.this, getString(R.string.GR_About_Switch_Normal));
                    } else {
                        setDebug(true);
                        showVersionName(" debug");
                        GreeAccountApplication.getAccount().setDebugMode(true);
                        ToastUtil.showLong(AboutAPPActivity.this, getString(R.string.GR_About_Switch_Test));
                    }
                }
            }
        });

        setListener();
        initBadgeView();
        initVersionCodeShow();

    }

    private void initBadgeView() {
        newVersionTip.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        newVersionTip.setBadgeMargin(0, 0, 25, 0);
        newVersionTip.setTextSize(12);
        newVersionTip.setText("New");
        // The badge starts INVISIBLE, which keeps its space. showVersionTip and hideVersionTip
        // switch it between VISIBLE and INVISIBLE.
        newVersionTip.setVisibility(View.INVISIBLE);
    }

    private void showVersionName(String str) {
        tvVersionCode.setText(ResUtil.getStr(AboutAPPActivity.this, R.string.GR_Gree) + "  " + AppUtil.getVersionName(AboutAPPActivity.this) + str);
    }

    /**
     * Saves the flag to preferences, sets debug and plugin debug together, and logs out a
     * logged-in user, so no session carries over from the previous mode.
     */
    private void setDebug(boolean test) {
        SpUtil.setIsDebug(AboutAPPActivity.this, test);
        HttpApi.getInstance().setDebug(test);
        HttpApi.getInstance().setPluginDebug(test);
        // Login state comes from the account component through the registry. The result is cast to
        // Boolean and unboxed, so the call has to return a non-null Boolean.
        boolean isLogin = (Boolean) ComponentRegister.getInstance().getComponent("com.ralbevik.account")
                .call("com.ralbevik.account", "isLogin");
        if (isLogin) {
            GreeAccountApplication.getAccount().logout();
        }
    }

    private void setListener() {
        ivIconGree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the toolbar counter so the two hidden sequences stay separate.
                count = 0;
                if (!ClickEmojiLengthUtil.isNotFastClick(1500)) {
                    pluginCount++;
                }
                if (pluginCount == FLAG) {
                    pluginCount = 0;
                    //打开或关闭测试模式
                    if (HttpApi.getInstance().isPluginDebug()) {
                        if (HttpApi.getInstance().isDebug()) {
                            setDebug(false);
                        } else {
                            HttpApi.getInstance().setPluginDebug(false);
                        }
                        ToastUtil.showLong(AboutAPPActivity.this, getString(R.string.GR_About_Switch_Normal_Plugin));
                        showVersionName("");
                    } else {
                        HttpApi.getInstance().setPluginDebug(true);
                        ToastUtil.showLong(AboutAPPActivity.this, getString(R.string.GR_About_Switch_Test_Plugin));
                        showVersionName(" plugin debug");
                    }
                }
            }
        });

        tvCheckNewVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host component to check the APK version. A true result means a download
                // is already running, and then a toast is shown. The Boolean is unboxed in the if,
                // so the call is expected to return non-null.
                Boolean isDownLoading = (Boolean) ComponentRegister.getInstance().getComponent("com.talveren.greesmarthome")
                        .call("com.ralbevik.account", "Host_CheckApkVersion", AboutAPPActivity.this, true);
                if (isDownLoading){
                    ToastUtil.showLong(AboutAPPActivity.this, getString(R.string.GR_DownLoading));
                }
            }
        });
        tvGotoScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this package's market page only if some activity can handle market links.
                // Otherwise it shows a toast.
                if (hasAnyMarketInstalled(AboutAPPActivity.this)) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(AboutAPPActivity.this, R.string.GR_App_Market);
                }
            }
        });
        tvServerAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AboutAPPActivity.this, WebViewActivity.class);
                // The agreement page is loaded from the app's bundled assets rather than from a
                // server.
                intent.putExtra("url", "file:///android_asset/Gree_User_Agreement.html");
                intent.putExtra("title", getString(R.string.GR_My_Normal_GREE_User_Agreemen));
                startActivity(intent);
            }
        });

    }


    public void initVersionCodeShow() {
        // Debug takes precedence over plugin debug. With both on, which setDebug(true) produces,
        // the label shows " debug".
        if (HttpApi.getInstance().isDebug()) {
            showVersionName(" debug");
        } else if (HttpApi.getInstance().isPluginDebug()) {
            showVersionName(" plugin debug");
        } else {
            showVersionName("");
        }
    }

    /**
     * 最新版本的弹窗
     *
     * @param versionMessageBean
     */
    public void showDialog(final VersionMessageBean versionMessageBean) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(AboutAPPActivity.this);
        confirmDialog.setTitleInfo(R.string.GR_Found_New_Version);
        confirmDialog.setRightBtnText(R.string.GR_Control_Click_UpdateNow);
        confirmDialog.setContentTextLeft();
        // Off Wi-Fi, the description is followed by a blank line and the mobile-data download
        // notice.
        if (WifiAdminHelper.isWiFiConnected(this)) {
            confirmDialog.setContentText(versionMessageBean.getDes());
        } else {
            confirmDialog.setContentText(versionMessageBean.getDes() + "\n" + "\n" + getString(R.string.GR_Control_download_no_wifi) + getString(R.string.GR_Control_download_message));
        }
        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

            @Override
            public void onRightClick(View v) {
                // The update button only shows a toast. This method starts no download.
                ToastUtil.showShort(AboutAPPActivity.this, getString(R.string.GR_Update_Title));
            }

            @Override
            public void onLeftClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    public String getVersionCode() {
        // Logs the version code at error level, then reads it again for the return value.
        Log.e("versionCode", AppUtil.getVersionCode(this) + "");
        return AppUtil.getVersionCode(this);
    }


    public void showLoading() {
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    public void showVersionTip() {
        newVersionTip.setVisibility(View.VISIBLE);
    }

    public void hideVersionTip() {
        newVersionTip.setVisibility(View.INVISIBLE);
    }

    public void showToastMessage(int resId){
        ToastUtil.showShort(this,getString(resId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike SettingActivity, page start and end pair with onResume and onPause with no guard
        // flag, so every resume logs a start.
        JAnalyticsHelper.onPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsHelper.onPageEnd(this, TAG);
    }
}
