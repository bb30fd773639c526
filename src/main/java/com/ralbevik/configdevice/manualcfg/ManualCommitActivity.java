/*
 * Runs the result screen of manual hotspot configuration. It builds a ManualCommitPresenter from
 * the hotspot and router details in the launching intent, starts it, and shows a three-step
 * search/register/finish display. The presenter reports back through the ManualCommitView methods,
 * and most of them only post a message to the handler, so view changes happen in handleMessage on
 * the thread that created the activity. A self-rescheduling tick message drives the progress bar
 * and also serves as the "still configuring" flag that back navigation checks. Success shows the
 * device name and returns home after three seconds; failure or timeout stops the presenter and
 * shows the tips layout.
 */
package com.ralbevik.configdevice.manualcfg;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.common.AppManager;
import android.gree.helper.LogUtil;
import android.gree.helper.ResUtil;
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
import com.ralbevik.configdevice.autocfg.AutoConfigGuideActivity;
import com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity;
import com.ralbevik.configdevice.devicetype.view.CleanerTypeActivity;
import com.ralbevik.configdevice.devicetype.view.HotwaterTypeActivity;
import com.ralbevik.configdevice.devicetype.view.WasherTypeActivity;
import com.ralbevik.configdevice.manualcfg.presenter.ManualCommitPresenter;
import com.ralbevik.configdevice.manualcfg.view.ManualCommitView;

public class ManualCommitActivity extends ToolBarActivity implements ManualCommitView{
    /**
     * Message codes for the handler; each handler branch is selected by one of these values, so
     * they must stay distinct.
     */
    private static final int PROGRE_W = 274;
    private static final int LOCKTIPS_W = 277;
    private static final int TOHOME_W = 273;
    private static final int REGISTERTIPS_W = 278;
    private static final int SEACHERTIP_W = 279;
    private static final int CONFIGOK_W = 275;
    private static final int CONFIGFAIL_W = 276;
    private static String TAG = ManualCommitActivity.class.getSimpleName();
    private ManualCommitPresenter presenter;
    /**
     * Delay in milliseconds between two progress ticks.
     */
    private int speed = 1000;
    /**
     * Leave-confirmation dialog, created in initView only when an intent is present and shown by
     * back navigation while a tick is pending.
     */
    private ConfirmDialog confirmDialog;

    ProgressBar progressBar;
    View vResultDisplay;
    TextView tvResultDisplay;
    TextView tvSearchDevice;
    View llSearch;
    TextView tvRegisterDevice;
    View llRegister;
    TextView tvFinish;
    View llFinish;
    Button btnManual;
    Button btnRetry;
    View vRegisterDevice;
    View vFinish;
    View vSearchDevice;
    View pwSearchDevice;
    View pwRegisterDevice;
    View llTipsLayout;
    View scTipsLayout;

    TextView tvTitle;

    View vLineRegister;
    View vLineFinish;
    View vPointRegister;
    View vPointFinish;


    @Override
    protected void initView() {
        findView();

        tvTitle.setText(R.string.GR_Manual_Configuration);
        btnManual.setVisibility(View.GONE);

        Intent intent = getIntent();
        if(intent != null){
            // Hotspot SSID, router SSID and password, and the two scan types come from the earlier
            // screens; missing ints default to 0 and missing strings arrive as null, and both are
            // handed to the presenter unchanged.
            String modelSSid = intent.getStringExtra("model_ssid");
            int model_scanType = intent.getIntExtra("model_scanType",0);
            String routeSSid = intent.getStringExtra("route_ssid");
            String password = intent.getStringExtra("route_psw");
            int route_scanType = intent.getIntExtra("route_scanType",0);
            presenter = new ManualCommitPresenter(this,modelSSid,model_scanType,routeSSid,password,route_scanType);
            // The presenter starts first; showProgress then posts the first tick with progress 0
            // and resets all three step indicators.
            presenter.startConfig();
            showProgress();
            // Retry opens the guide of the same type again on top of this screen; this screen is not
            // finished here.
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent guide = new Intent(ManualCommitActivity.this,ManualConfigGuideActivity.class);
                    guide.putExtra("id", getIntent().getIntExtra("id", 0));
                    guide.putExtra("deviceType", getIntent().getIntExtra("deviceType", 0));
                    startActivity(guide);
                }
            });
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
                    presenter.stopConfig();
                    finish();
                }
            });
            toolBarBuilder.setTitle(R.string.GR_AddDevice_AP_Config);
        }else{
            // Without an intent there is nothing to configure, so the screen closes at once.
            finish();
        }
    }

    private void findView() {
        progressBar = (ProgressBar) findViewById(R.id.pb_config);
        vResultDisplay = findViewById(R.id.v_result_display);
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
        tvTitle = (TextView) findViewById(R.id.tv_title);
        vLineRegister = findViewById(R.id.v_line_register);
        vLineFinish = findViewById(R.id.v_line_finish);
        vPointRegister = findViewById(R.id.v_register_point);
        vPointFinish = findViewById(R.id.v_finish_point);
    }

    @Override
    public void onDestroy() {
        // Pending messages are cleared and the handler dropped so that a queued tick or the
        // delayed return-home cannot reach views after destruction;
        // removeCallbacksAndMessages(null) also clears the codes not removed by name above.
        presenter.stopConfig();
        handler.removeMessages(PROGRE_W);
        handler.removeMessages(CONFIGFAIL_W);
        handler.removeMessages(CONFIGOK_W);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        progressBar.setProgress(0);
        super.onDestroy();
    }


    /**
     * Carries out every view update posted by the presenter callbacks and by the progress loop.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                if(msg.what == PROGRE_W) {
                    // One tick per "speed" ms; the configuration fails once the progress passes 120
                    int progress = msg.arg1;
                    progressBar.setProgress(progress);
                    // Starting at 0 with one tick per second, the tick carrying 121 arrives about
                    // 121 seconds after start and fails the configuration; that branch schedules
                    // no further tick, so the loop ends there.
                    if (progress > 120) {
                        configFail();
                    } else {
                        progress++;
                        // Each tick posts one new message with the next value, so one tick at a
                        // time is pending while the loop runs.
                        Message msg1 = Message.obtain();
                        msg1.what = PROGRE_W;
                        msg1.arg1 = progress;
                        handler.sendMessageDelayed(msg1, speed);
                    }
                }else if(msg.what == TOHOME_W){
                    LogUtil.e(TAG,"配置结束");
                    ConfigOkToHome();
                }else if(msg.what == CONFIGOK_W){
                    String deviceMac = (String) msg.obj;
                    configOk(deviceMac);
                }else if(msg.what == CONFIGFAIL_W){
                    configFail();
                }else if(msg.what == LOCKTIPS_W){
                    String  tips = (String) msg.obj;
                    int locked = msg.arg1;
                    // A locked value of 0 appends the lock-failure text and 1 the lock-success
                    // text; any other value clears the tip line.
                    if(locked == 0) {
                        tips += ResUtil.getStr(ManualCommitActivity.this, R.string.GR_ConfigSuccess_LockFail);
                    }else if(locked == 1){
                        tips += ResUtil.getStr(ManualCommitActivity.this, R.string.GR_Lock_Success);
                    }else {
                        tips = "";
                    }
                    showConfigTips(tips);
                }else if(msg.what == SEACHERTIP_W){
                    String tips = (String) msg.obj;
                    showConfigTips(tips);
                }else if(msg.what == REGISTERTIPS_W){
                    showRegisterTips();
                }
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.configdevice_activity_config_auto_result;
    }

    @Override
    public void configResult(String deviceMac) {
        Message msg = Message.obtain();
        msg.obj = deviceMac;
        if(deviceMac != null){
            msg.arg1 = 101;
            msg.what = CONFIGOK_W;
        }else{
            msg.what = CONFIGFAIL_W;
        }
        handler.sendMessage(msg);
    }

    /**
     * Asks AppManager to finish each screen of the add-device flow and then finishes this one.
     */
    public void toHome() {
        AppManager.getAppManager().finishActivity(ManualSelectRouteActivity.class);
        AppManager.getAppManager().finishActivity(ManualSelectDeviceActivity.class);
        AppManager.getAppManager().finishActivity(ManualConfigGuideActivity.class);
        AppManager.getAppManager().finishActivity(AutoConfigGuideActivity.class);
        AppManager.getAppManager().finishActivity(CatalogConfigActivity.class);
        AppManager.getAppManager().finishActivity(HotwaterTypeActivity.class);
        AppManager.getAppManager().finishActivity(WasherTypeActivity.class);
        AppManager.getAppManager().finishActivity(CleanerTypeActivity.class);
        finish();
    }

    private void ConfigOkToHome() {
        toHome();
    }

    public void showConfigTips(String tips){
        // Null and empty tips both clear the search step text.
        if(TextUtils.isEmpty(tips)){
            tvSearchDevice.setText("");
        }else {
            tvSearchDevice.setText(tips);
        }
    }

    public void showRegisterTips() {
        // Marks the search step done and makes the register step the active one, with its spinner
        // shown and its text in the main color.
        pwSearchDevice.setVisibility(View.GONE);
        vSearchDevice.setVisibility(View.VISIBLE);
        vLineRegister.setBackgroundColor(ResUtil.getColor(this,R.color.mainColor));
        pwRegisterDevice.setVisibility(View.VISIBLE);
        vRegisterDevice.setVisibility(View.GONE);
        vPointRegister.setVisibility(View.GONE);
        tvRegisterDevice.setTextColor(ResUtil.getColor(this,R.color.mainColor));
    }

    @Override
    public void showRegister(){
        // Posted rather than applied directly so the view change runs on the handler's thread.
        handler.sendEmptyMessage(REGISTERTIPS_W);
    }

    public void lockTips(String tips,int locked) {
        // Posts the tip text together with the lock state, which LOCKTIPS_W combines into one
        // line.
        Message msg = Message.obtain();
        msg.what = LOCKTIPS_W;
        msg.arg1 = locked;
        msg.obj = tips;
        handler.sendMessage(msg);
    }

    @Override
    public void showSeacherTip(String tips) {
        Message msg = Message.obtain();
        msg.what = SEACHERTIP_W;
        msg.obj = tips;
        handler.sendMessage(msg);
    }

    public void configOk(String deviceMac) {
        // The tick loop ends first so the timeout cannot turn a success into configFail. The
        // device name is shown when AppDeviceHelper returns a bean for the MAC, otherwise the MAC
        // itself, and TOHOME_W closes the flow three seconds later.
        stopUpdate();
        doneProgress();
        vResultDisplay.setVisibility(View.VISIBLE);
        tvResultDisplay.setVisibility(View.VISIBLE);
        vResultDisplay.setBackgroundResource(R.drawable.share_icon_finish);
        DeviceBean deviceBean = AppDeviceHelper.getDeviceBean(deviceMac);
        String string = ResUtil.getStr(this,R.string.GR_Auto_success_Tips1) + "\n" + (deviceBean != null ? deviceBean.getDeviceName(): deviceMac);
        tvResultDisplay.setText(string);
        handler.sendEmptyMessageDelayed(TOHOME_W,3000);
    }

    public void configFail() {
        // Reached from CONFIGFAIL_W or from the tick timeout. It stops the presenter and the tick
        // loop, then swaps the step display for the tips layout with the failure icon.
        presenter.stopConfig();
        stopUpdate();
        showTips();
        vResultDisplay.setVisibility(View.VISIBLE);
        tvResultDisplay.setVisibility(View.VISIBLE);
        vResultDisplay.setBackgroundResource(R.drawable.share_icon_malfunction);
        tvResultDisplay.setText(R.string.GR_Auto_failed_Tips3);
    }

    public void hideTips() {
        // Reverses showTips: restores the step rows and lines and hides the result and tips
        // layouts.
        llSearch.setVisibility(View.VISIBLE);
        llRegister.setVisibility(View.VISIBLE);
        llFinish.setVisibility(View.VISIBLE);
        vLineFinish.setVisibility(View.VISIBLE);
        vLineRegister.setVisibility(View.VISIBLE);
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
        vLineFinish.setVisibility(View.GONE);
        vLineRegister.setVisibility(View.GONE);
        llTipsLayout.setVisibility(View.VISIBLE);
        scTipsLayout.setVisibility(View.VISIBLE);
    }

    public void updateLineProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public int getProgress(){
        // The bar value equals the number of ticks elapsed, because every tick writes its own
        // count into it.
        return progressBar.getProgress();
    }

    public void startUpdate() {
        Message msg = Message.obtain();
        msg.what = PROGRE_W;
        // The first tick is sent without delay and carries progress 0.
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    public void stopUpdate() {
        // Removing the pending tick ends the loop, and back navigation then stops asking for
        // confirmation.
        handler.removeMessages(PROGRE_W);
    }

    public void showProgress() {
        // Resets step one to a running spinner and steps two and three to gray, inactive points.
        startUpdate();
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        pwSearchDevice.setVisibility(View.VISIBLE);
        vSearchDevice.setVisibility(View.GONE);

        vLineRegister.setBackgroundColor(ResUtil.getColor(this,R.color.ca_gray));
        pwRegisterDevice.setVisibility(View.GONE);
        vRegisterDevice.setVisibility(View.GONE);
        vPointRegister.setVisibility(View.VISIBLE);
        tvRegisterDevice.setTextColor(ResUtil.getColor(this,R.color.font_6e));
        tvSearchDevice.setText(R.string.GR_Auto_Search_Tip1);

        vLineFinish.setBackgroundColor(ResUtil.getColor(this,R.color.ca_gray));
        tvFinish.setTextColor(ResUtil.getColor(this,R.color.font_6e));
        vFinish.setVisibility(View.GONE);
        vPointFinish.setVisibility(View.VISIBLE);
    }

    public void doneProgress() {
        // Marks the register and finish steps done in the main color and hides the bar.
        progressBar.setVisibility(View.GONE);
        tvSearchDevice.setTextColor(ResUtil.getColor(this,R.color.mainColor));
        vRegisterDevice.setVisibility(View.VISIBLE);
        pwRegisterDevice.setVisibility(View.GONE);
        vPointRegister.setVisibility(View.GONE);
        vLineFinish.setBackgroundColor(ResUtil.getColor(this,R.color.mainColor));
        tvFinish.setTextColor(ResUtil.getColor(this,R.color.mainColor));
        vFinish.setVisibility(View.VISIBLE);
        vPointFinish.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A pending tick means configuration is still running, so leaving needs confirmation; once
        // the loop has ended, back works normally.
        if(!confirmDialog.isShowing() && handler.hasMessages(PROGRE_W)){
            confirmDialog.show();
        }else{
            super.onBackPressed();
        }
    }



    @Override
    protected void initBarLeft() {
        toolBarBuilder.setLeftIconVisibility(View.VISIBLE);
        toolBarBuilder.setLeftLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as back navigation, except that leaving calls finish directly.
                if(!confirmDialog.isShowing() && handler.hasMessages(PROGRE_W)){
                    confirmDialog.show();
                }else{
                    finish();
                }
            }
        });
    }
    @Override
    public void showBindFailDialog(String deviceName) {
        // Ending the tick loop keeps the timeout failure from replacing this dialog. The dialog
        // cannot be cancelled, and its single right button returns home.
        handler.removeMessages(PROGRE_W);
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleInfo(R.string.GR_AddDevice_unbundling);
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                //跳回首页
                toHome();
            }

            @Override
            public void onLeftClick(View v) {

            }
        });
        dialog.setBtnNum(1);
        dialog.setRightBtnTextColor(R.color.mainColor);
        dialog.setRightBtnText(R.string.GR_Know);
        dialog.setContentText(String.format(ResUtil.getStr(this,R.string.GR_AddDevice_unbundlingName),deviceName));
        dialog.setCancelable(false);
        dialog.show();
    }
}
