/*
 * Shows live update progress for the device named by the "mac" extra. The activity registers
 * itself as the progress listener of the firmware update manager in initView and unregisters in
 * onDestroy. Every callback carries a mac, and those for other devices are ignored. On success or
 * failure it shows the message, then calls isUpdateFirmwareCompleted and firmwareUpdateAll again
 * with the device's current status bean.
 */
package com.ralbevik.headpage.deviceedit;

import android.gree.base.ToolBarActivity;
import android.gree.helper.ToastUtil;
import android.gree.widget.LoadingDialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.bean.FirmwareUpdateStatusBean;
import com.ralbevik.headpage.deviceedit.listener.FirmwareUpdateProgressListener;

/**
 * 固件升级-多模块-升级进度
 */
public class FirmwareUpdateMultiModuleProgressActivity extends ToolBarActivity implements FirmwareUpdateProgressListener {
    private ImageView iv_update_checking;
    private TextView tv_updating;
    private TextView tv_updating_percent_progress;

    @Override
    protected int getLayoutRes() {
        return R.layout.headpage_activity_firmware_update_multi_module_progress;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Control_Normal_Firmware_Update);
        mac = getIntent().getStringExtra("mac");
        findView();
        loadingDialog = new LoadingDialog(this);
        // Without this registration no progress callbacks arrive. It is paired with
        // removeUpdatePerListener in onDestroy.
        MyApplication.getFirmwareUpdateManager().addUpdatePerListener(this);
    }

    private void findView() {
        iv_update_checking = findViewById(R.id.iv_update_checking);
        tv_updating = findViewById(R.id.tv_updating);
        tv_updating_percent_progress = findViewById(R.id.tv_updating_percent_progress);
        // The linear interpolator keeps the spinner turning at a constant speed instead of easing
        // at each cycle.
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.loading_ani_bg);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        if (rotate != null) {
            iv_update_checking.startAnimation(rotate);
        }
    }

    private String mac;
    @Override
    public void onSuccess(String info, String mac) {
        // The comparison is called on the callback's mac, not on the field, so a null mac from the
        // manager would throw here.
        if(mac.equals(this.mac)) {
            showToastMsg(info);
            FirmwareUpdateStatusBean deviceUpdateStatusBean = MyApplication.getFirmwareUpdateManager().getDeviceStatusByMac(mac);
            if (deviceUpdateStatusBean != null) {
                // The same two manager calls follow both success and failure, provided a status
                // bean still exists for this mac.
                MyApplication.getFirmwareUpdateManager().isUpdateFirmwareCompleted(this.mac);
                MyApplication.getFirmwareUpdateManager().firmwareUpdateAll(deviceUpdateStatusBean);
            }
        }
    }

    @Override
    public void onFailed(String errorInfo, String mac) {
        if(mac.equals(this.mac)) {
            showToastMsg(errorInfo);
            FirmwareUpdateStatusBean deviceUpdateStatusBean = MyApplication.getFirmwareUpdateManager().getDeviceStatusByMac(mac);
            if (deviceUpdateStatusBean != null) {
                MyApplication.getFirmwareUpdateManager().isUpdateFirmwareCompleted(this.mac);
                MyApplication.getFirmwareUpdateManager().firmwareUpdateAll(deviceUpdateStatusBean);
            }
        }
    }

    @Override
    public void onUpdateUI(int percent, final String model, String mac) {
        if(mac.equals(this.mac)) {
            // The model text and percent replace the previous values, e.g. percent 45 shows "45%".
            tv_updating.setText(model);
            tv_updating_percent_progress.setText(percent + "%");
        }
    }

    @Override
    public void netConnectExp() {
        ToastUtil.showLong(this, "网络请求超时");
    }

    public void showToastMsg(String msg) {
        ToastUtil.showLong(this, msg);
    }

    private LoadingDialog loadingDialog;

    /**
     * loadingDialog is created in initView, so these two methods must not be called before it.
     */
    public void showProgressDialog() {
        loadingDialog.show();
    }

    public void dismissProgressDialog() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The removal takes no argument; it runs after super.onDestroy so no further callbacks
        // reach this finished screen.
        MyApplication.getFirmwareUpdateManager().removeUpdatePerListener();
    }
}
