/*
 * Shows the progress and outcome of an automatic device configuration run, using the router SSID
 * and password passed in the Intent. initView hands those values to AutoConfigResultPresenter, and
 * the AutoConfigResultView methods here (showProgress, startRegister, configOk, configFail,
 * showBindFailDialog) move the screen through search, register and finish steps. A main-thread
 * Handler carries the UI changes. A PROGRE_W message reschedules itself every second until
 * CONFIG_OUT_TIME, and while one is pending the run counts as in progress for back and toolbar
 * navigation. On success the device names are shown, and a delayed TOHOME_W message closes the
 * configuration flow's screens.
 */
package com.ralbevik.configdevice.autocfg;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.common.AppManager;
import android.gree.helper.ResUtil;
import android.gree.helper.ToastUtil;
import android.gree.protocol.beans.DeviceBean;
import android.gree.widget.ConfirmDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.app.AppDeviceHelper;
import com.ralbevik.configdevice.autocfg.presenter.AutoConfigResultPresenter;
import com.ralbevik.configdevice.autocfg.view.AutoConfigResultView;
import com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity;
import com.ralbevik.configdevice.devicetype.view.CleanerTypeActivity;
import com.ralbevik.configdevice.devicetype.view.HotwaterTypeActivity;
import com.ralbevik.configdevice.devicetype.view.WasherTypeActivity;
import com.ralbevik.configdevice.manualcfg.ManualConfigGuideActivity;

import java.util.ArrayList;
import java.util.List;

public class AutoConfigResultActivity extends ToolBarActivity implements AutoConfigResultView {

    //配置超时时间(毫秒)
    public static final int CONFIG_OUT_TIME = 120 * 1000;

    View vResultDisplay;
    ProgressBar progressBar;
    TextView tvResultDisplay;
    TextView tvSearchDevice;
    View llSearch;
    View llFinish;
    Button btnManual;
    Button btnRetry;
    View vRegisterDevice;
    View vFinish;
    View vSearchDevice;
    View pwSearchDevice;
    View pwRegisterDevice;
    TextView tvRegisterDevice;
    View llRegister;
    View llTipsLayout;
    View scTipsLayout;
    TextView tvFinish;
    View vPointRegister;
    View vPointFinish;
    View vLineFinish;
    View vLineRegister;

    /**
     * Message codes for the handler below: go home, progress tick, success result and register
     * step.
     */
    private static final int TOHOME_W = 0x101;
    private static final int PROGRE_W = 0x102;
    private static final int CONFIGOK_W = 0x103;
    private static final int Register_W = 0x104;

    private AutoConfigResultPresenter present;
    private ConfirmDialog confirmDialog;
    /**
     * This handler is created with no Looper argument while the activity is being built, so it
     * handles messages on the main thread. Every UI step it drives runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TOHOME_W:
                    toHome();
                    break;
                case PROGRE_W:
                    // msg.obj holds the previous tick count as an Integer. startUpdate seeds it
                    // with 0.
                    int progress = (Integer) msg.obj;
                    progress++;
                    //超过限定时间或者进入到更新
                    if (progress * 1000 > CONFIG_OUT_TIME) {
                        // This clears any other pending tick so that hasMessages(PROGRE_W) becomes
                        // false. After that, back navigation leaves without asking for
                        // confirmation.
                        handler.removeMessages(PROGRE_W);
                        configFail();
                    } else {
                        updateLineProgress(progress);
                        Message message = Message.obtain();
                        message.what = PROGRE_W;
                        message.obj = progress;
                        // Each tick schedules the next one a second later. The queued message is
                        // what isShowProgress checks.
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;
                case CONFIGOK_W:
                    // msg.obj is the device list posted by configOk.
                    ArrayList<String> devices = (ArrayList<String>) msg.obj;
                    configOk_UpdateUI(devices);
                    break;
                case Register_W:
                    showRegisterTips();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.configdevice_activity_config_auto_result;
    }

    @Override
    protected void initView() {
        findView();
        // The presenter must exist before startConfig. It is also used by configFail and
        // onDestroy.
        present = new AutoConfigResultPresenter(this);
        present.startConfig(getSsid(), getPwd());

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry opens the guide again with the same id and deviceType. This screen is not
                // finished here.
                Intent intent = new Intent(AutoConfigResultActivity.this, AutoConfigGuideActivity.class);
                intent.putExtra("id", getIntent().getIntExtra("id", 0));
                intent.putExtra("deviceType", getIntent().getIntExtra("deviceType", 0));
                startActivity(intent);
            }
        });
        final int id = getIntent().getIntExtra("id", 0);
        // For these id values the manual-configuration button is hidden and gets no listener.
        if (id == 1 || id == 3 || id == 4 || id == 18) {
            btnManual.setVisibility(View.GONE);
        } else {
            btnManual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AutoConfigResultActivity.this, ManualConfigGuideActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("deviceType", getIntent().getIntExtra("deviceType", 0));
                    startActivity(intent);
                    // This closes the Wi-Fi entry screen and this one, so going back from the
                    // manual guide skips both.
                    AppManager.getAppManager().finishActivity(AutoConfigWiFiActivity.class);
                    finish();
                }
            });
        }
        toolBarBuilder.setTitle(R.string.GR_AddDevice_Auto_Config);
        // This dialog is shared by onBackPressed and the toolbar back button. OK (the left button)
        // finishes the activity, and Cancel does nothing further here.
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContentText(R.string.GR_Are_You_Sure_You_Want_To_Leave);
        confirmDialog.setLeftBtnText(R.string.GR_OK);
        confirmDialog.setRightBtnText(R.string.GR_Cancel);
        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                finish();
            }
        });
    }

    private void findView() {
        vResultDisplay = findViewById(R.id.v_result_display);
        progressBar = (ProgressBar) findViewById(R.id.pb_config);
        tvResultDisplay = (TextView) findViewById(R.id.tv_result_display);
        tvSearchDevice = (TextView) findViewById(R.id.tv_search_device);
        llSearch = findViewById(R.id.ll_search);
        tvRegisterDevice = (TextView) findViewById(R.id.tv_register_device);
        llRegister = findViewById(R.id.ll_register);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        llFinish = findViewById(R.id.ll_finish);
        btnManual = (Button) findViewById(R.id.btn_manual);
        btnRetry = (Button) findViewById(R.id.btn_retry);
        vRegisterDevice = findViewById(R.id.v_register_device);
        vFinish = findViewById(R.id.v_finish);
        vSearchDevice = findViewById(R.id.v_search_device);
        pwSearchDevice = findViewById(R.id.pw_search_device);
        pwRegisterDevice = findViewById(R.id.pw_register_device);
        llTipsLayout = findViewById(R.id.ll_tips_layout);
        scTipsLayout = findViewById(R.id.sc_tips_layout);
        vLineRegister = findViewById(R.id.v_line_register);
        vLineFinish = findViewById(R.id.v_line_finish);
        vPointRegister = findViewById(R.id.v_register_point);
        vPointFinish = findViewById(R.id.v_finish_point);
    }

    public String getSsid() {
        Intent extras = getIntent();
        // "" is returned only when there is no Intent. A missing "ssid" extra yields null from
        // getStringExtra.
        return extras != null ? extras.getStringExtra("ssid") : "";
    }

    public String getPwd() {
        Intent extras = getIntent();
        return extras != null ? extras.getStringExtra("pwd") : "";
    }

    @Override
    public void showToast(int resid) {
        ToastUtil.showLong(this, resid);
    }

    @Override
    public void showConfigTips(String tips) {
        // A null or empty tip clears the search label. Any other tip replaces the current text
        // rather than appending to it.
        if (TextUtils.isEmpty(tips)) {
            tvSearchDevice.setText("");
        } else {
            String tvTips = tvSearchDevice.getText().toString();
            tvSearchDevice.setText(tips);
        }
    }

    /**
     * This marks the search step as done by swapping its spinner for its done view. It then
     * colours the register line and labels, and starts the register spinner.
     */
    public void showRegisterTips() {
        pwSearchDevice.setVisibility(View.GONE);
        vSearchDevice.setVisibility(View.VISIBLE);
        vLineRegister.setBackgroundColor(ResUtil.getColor(this,R.color.mainColor));
        vPointRegister.setVisibility(View.GONE);

        pwRegisterDevice.setVisibility(View.VISIBLE);
        tvSearchDevice.setTextColor(ResUtil.getColor(this,R.color.mainColor));
        tvRegisterDevice.setTextColor(ResUtil.getColor(this,R.color.mainColor));
    }

    @Override
    public void startRegister() {
        // The change is posted to the handler so the views are updated on the main thread.
        this.handler.sendEmptyMessage(Register_W);
    }

    @Override
    public void configOk(List<String> devices) {
        // Ticks are stopped first so the timeout cannot call configFail after success. The result
        // is shown next, and the flow closes 4000 ms later through TOHOME_W.
        handler.removeMessages(PROGRE_W);
        Message message = Message.obtain();
        message.what = CONFIGOK_W;
        message.obj = devices;
        handler.sendMessage(message);
        handler.sendEmptyMessageDelayed(TOHOME_W, 4000);
    }

    /**
     * The text starts with the success title and a newline. Names are then appended, separated by
     * single spaces, and entries with no DeviceBean are skipped. For example, names "A" and "B"
     * give "title\nA B". If no bean is found, only the title and newline remain.
     */
    private void configOk_UpdateUI(ArrayList<String> list) {
        doneProgress();
        vResultDisplay.setVisibility(View.VISIBLE);
        tvResultDisplay.setVisibility(View.VISIBLE);
        vResultDisplay.setBackgroundResource(R.drawable.share_icon_finish);
        String deviceName = ResUtil.getStr(this, R.string.GR_Auto_success_Tips1)+"\n";
        for (int i = 0; i < list.size(); i++) {
            DeviceBean deviceBean = AppDeviceHelper.getDeviceBean(list.get(i));
            if (deviceBean != null) {
                String name = deviceBean.getDeviceName();
                if (deviceName.endsWith("\n")){
                    deviceName += name;
                }else {
                    deviceName += " " + name;
                }
            }
        }
        tvResultDisplay.setText(deviceName);
    }

    @Override
    public void configFail() {
        // This stops ticking, cancels the presenter run, swaps the step rows for the tips layout
        // and shows the failure icon and message.
        handler.removeMessages(PROGRE_W);
        present.cancel();
        showTips();
        vResultDisplay.setVisibility(View.VISIBLE);
        tvResultDisplay.setVisibility(View.VISIBLE);
        vResultDisplay.setBackgroundResource(R.drawable.share_icon_malfunction);
        tvResultDisplay.setText(R.string.GR_Auto_failed_Tips3);
    }

    /**
     * This is the reverse of showTips: the step rows and lines return, and the result and tips
     * views are hidden.
     */
    public void hideTips() {
        llSearch.setVisibility(View.VISIBLE);
        llRegister.setVisibility(View.VISIBLE);
        llFinish.setVisibility(View.VISIBLE);
        vLineRegister.setVisibility(View.VISIBLE);
        vLineFinish.setVisibility(View.VISIBLE);
        vResultDisplay.setVisibility(View.GONE);
        tvResultDisplay.setVisibility(View.GONE);
        llTipsLayout.setVisibility(View.GONE);
        scTipsLayout.setVisibility(View.GONE);
    }

    public void showTips() {
        progressBar.setVisibility(View.GONE);
        llSearch.setVisibility(View.GONE);
        llRegister.setVisibility(View.GONE);
        llFinish.setVisibility(View.GONE);
        vLineRegister.setVisibility(View.GONE);
        vLineFinish.setVisibility(View.GONE);
        llTipsLayout.setVisibility(View.VISIBLE);
        scTipsLayout.setVisibility(View.VISIBLE);
    }

    public void updateLineProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * The progress bar holds the current tick count set by updateLineProgress.
     */
    @Override
    public int getProgress() {
        return progressBar.getProgress();
    }

    @Override
    public void showProgress() {
        // startUpdate only queues the first tick. setProgress(0) therefore runs first, and the
        // first tick then sets the bar to 1. The rest of this method resets all three steps to the
        // search stage.
        startUpdate();
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        tvSearchDevice.setText(R.string.GR_Auto_Search_Tip1);
        pwSearchDevice.setVisibility(View.VISIBLE);
        vSearchDevice.setVisibility(View.GONE);

        tvRegisterDevice.setTextColor(ResUtil.getColor(this,R.color.font_6e));
        vLineRegister.setBackgroundColor(ResUtil.getColor(this,R.color.ca_gray));
        pwRegisterDevice.setVisibility(View.GONE);
        vPointRegister.setVisibility(View.VISIBLE);
        vRegisterDevice.setVisibility(View.GONE);

        tvFinish.setTextColor(ResUtil.getColor(this,R.color.font_6e));
        vLineFinish.setBackgroundColor(ResUtil.getColor(this,R.color.ca_gray));
        vFinish.setVisibility(View.GONE);
        vRegisterDevice.setVisibility(View.GONE);
        vPointFinish.setVisibility(View.VISIBLE);
    }

    /**
     * This marks the register and finish steps as done and hides the progress bar.
     */
    public void doneProgress() {
        progressBar.setVisibility(View.GONE);
        pwRegisterDevice.setVisibility(View.GONE);
        vRegisterDevice.setVisibility(View.VISIBLE);
        vPointFinish.setVisibility(View.GONE);
        vLineFinish.setBackgroundColor(ResUtil.getColor(this,R.color.mainColor));
        tvFinish.setTextColor(ResUtil.getColor(this,R.color.mainColor));
        vFinish.setVisibility(View.VISIBLE);
    }

    public void startUpdate() {
        Message message = Message.obtain();
        message.what = PROGRE_W;
        message.obj = 0;
        handler.sendMessage(message);
    }

    public void exitDialog() {
        confirmDialog.show();
    }

    /**
     * A queued tick means the run has neither finished nor failed.
     */
    public boolean isShowProgress() {
        return handler.hasMessages(PROGRE_W);
    }

    /**
     * This finishes every earlier screen of the configuration flow that is tracked by AppManager,
     * then this activity. It is reached through TOHOME_W or the bind-failure dialog.
     */
    public void toHome() {
        AppManager.getAppManager().finishActivity(AutoConfigWiFiActivity.class);
        AppManager.getAppManager().finishActivity(AutoConfigGuideActivity.class);
        AppManager.getAppManager().finishActivity(CatalogConfigActivity.class);
        AppManager.getAppManager().finishActivity(HotwaterTypeActivity.class);
        AppManager.getAppManager().finishActivity(WasherTypeActivity.class);
        AppManager.getAppManager().finishActivity(CleanerTypeActivity.class);
        finish();
    }

    @Override
    public boolean isDomestic() {
        // This returns false only for id 1 or 3. A missing id defaults to 0, which gives true.
        int id = getIntent().getIntExtra("id",0);
        return id != 1 && id != 3;
    }

    @Override
    public void showBindFailDialog(String name) {
        // Ticks are stopped so the timeout cannot show a failure over this dialog. The dialog has
        // a single button and cannot be cancelled, so the only way out is that button, which leads
        // to toHome.
        handler.removeMessages(PROGRE_W);
        //绘制绑定失败dialog
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleInfo(R.string.GR_AddDevice_unbundling);
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                toHome();
            }

            @Override
            public void onLeftClick(View v) {

            }
        });
        dialog.setBtnNum(1);
        dialog.setRightBtnTextColor(R.color.mainColor);
        dialog.setRightBtnText(R.string.GR_Know);
        dialog.setContentText(String.format(ResUtil.getStr(this,R.string.GR_AddDevice_unbundlingName),name));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) drops every pending message, including a delayed
        // TOHOME_W, so nothing runs on the views after destruction.
        present.cancel();
        present.release();
        handler.removeMessages(PROGRE_W);
        handler.removeCallbacksAndMessages(null);
        progressBar.setProgress(0);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Confirmation is asked only while a run is in progress and the dialog is not already
        // showing. In every other case default back handling applies.
        if (!confirmDialog.isShowing()) {
            if (isShowProgress()) {
                exitDialog();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void initBarLeft() {
        toolBarBuilder.setLeftIconVisibility(View.VISIBLE);
        toolBarBuilder.setLeftLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmDialog.isShowing()) {
                    if (handler.hasMessages(PROGRE_W)) {
                        confirmDialog.show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }
}
