/*
 * Shows the current and server firmware versions of three modules (Wi-Fi, inboard, outboard) for
 * one device, keyed by the "mac" intent extra and read from the application-wide firmware update
 * manager. initView reads the mac, binds the views, creates the presenter, fills in the version
 * texts and then picks one of two layouts from the device's red-dot flag. onResume refreshes only
 * the version texts. The single button either returns to DeviceEditActivity or hands the status
 * bean to the presenter. showConfirmDialog, part of the view interface the presenter receives,
 * starts the update for all modules and opens the progress screen.
 */
package com.ralbevik.headpage.deviceedit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.gree.base.ToolBarActivity;
import android.gree.helper.ToastUtil;
import android.gree.widget.ConfirmDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.bean.FirmwareUpdateStatusBean;
import com.ralbevik.headpage.deviceedit.presenter.FirmwareUpdateMultiModulePresenter;
import com.ralbevik.headpage.deviceedit.view.FirmwareUpdateMultiModuleView;

/**
 * 固件升级-多模块
 */
public class FirmwareUpdateMultiModuleActivity extends ToolBarActivity implements FirmwareUpdateMultiModuleView {
    /**
     * Created in initView with this activity as both context and view. It must exist before any
     * server-version method runs, because those call isLatestVersion on it.
     */
    private FirmwareUpdateMultiModulePresenter mFirmwareUpdateMultiModulePresenter;
    @Override
    protected int getLayoutRes() {
        return R.layout.headpage_activity_firmware_update_multi_module;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Control_Normal_Firmware_Update);
        // The mac has to be read before firmwareVersionShow and showDevSer, since both look up the
        // device status by it.
        mac = getIntent().getStringExtra("mac");
        findView();
        // The order matters: findView binds the TextViews that firmwareVersionShow writes to, and
        // the presenter is needed by the server-version checks that firmwareVersionShow triggers.
        mFirmwareUpdateMultiModulePresenter = new FirmwareUpdateMultiModulePresenter(this,this);
        firmwareVersionShow();
        showDevSer();
        setLister();
    }

    /**
     * showDevSer shows or hides most of these rows as a group; llIntroduce and llLine1 are never
     * toggled by it.
     */
    private LinearLayout llWifi, llInboard, llOutboard, llIntroduce, llLine1, llLine2, llLine3, llLine4, llIntroduceLine;
    private TextView tvWifiCurrentVersion, tvInboardCurrentVersion, tvOutboardCurrentVersion, tvLatestVersion;
    private TextView tvWifiServerVersion, tvInboardServerVersion, tvOutboardServerVersion;
    private Button btnFirmUpdate;

    private void findView() {
        tvWifiCurrentVersion = findViewById(R.id.tv_wifi_current_version);
        tvInboardCurrentVersion = findViewById(R.id.tv_inboard_current_version);
        tvOutboardCurrentVersion = findViewById(R.id.tv_outboard_current_version);
        tvLatestVersion = findViewById(R.id.tv_latest_version);
        tvWifiServerVersion = findViewById(R.id.tv_wifi_server_version);
        tvInboardServerVersion = findViewById(R.id.tv_inboard_server_version);
        tvOutboardServerVersion = findViewById(R.id.tv_outboard_server_version);
        llWifi = findViewById(R.id.ll_wifi);
        llInboard = findViewById(R.id.ll_inboard);
        llOutboard = findViewById(R.id.ll_outboard);
        llIntroduce = findViewById(R.id.ll_introduce);
        llLine1 = findViewById(R.id.ll_line1);
        llLine2 = findViewById(R.id.ll_line2);
        llLine3 = findViewById(R.id.ll_line3);
        llLine4 = findViewById(R.id.ll_line4);
        llIntroduceLine = findViewById(R.id.ll_introduce_line);
        btnFirmUpdate = findViewById(R.id.btn_firmUpdate);
    }

    /**
     * This is a snapshot of the device's status. It is reloaded on every firmwareVersionShow call
     * (so on each onResume) and again when the user confirms the update.
     */
    private FirmwareUpdateStatusBean mFirmwareUpdateStatusBean = null;
    private void firmwareVersionShow() {
        // The six version strings are copied into fields so that the text formatting below and the
        // introduce click listener both use the values read here.
        mFirmwareUpdateStatusBean = MyApplication.getFirmwareUpdateManager().getDeviceStatusByMac(mac);
        wifiCur = mFirmwareUpdateStatusBean.getHidCurrentversion();
        inboardCur = mFirmwareUpdateStatusBean.getInHidCurrentversion();
        outboarCur = mFirmwareUpdateStatusBean.getoEEPHidCurrentversion();
        wifiSer = mFirmwareUpdateStatusBean.getHidServerVersion();
        inboardSer = mFirmwareUpdateStatusBean.getInHidServerVersion();
        outboarSer = mFirmwareUpdateStatusBean.getoEEPHidServerVersion();
        wifiCurVersion();
        inboardCurVersion();
        outboardCurVersion();
        wifiSerVersion();
        inboardSerVersion();
        outboardSerVersion();
    }

    private void setLister() {
        llIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirmwareUpdateMultiModuleActivity.this, FirmwareUpdateIntroduceActivity.class);
                // Each module's description is read from the bean at click time, while the server
                // versions come from the fields set by the latest firmwareVersionShow.
                intent.putExtra("des_wifi", mFirmwareUpdateStatusBean.getDes_wifi());
                intent.putExtra("version_wifi", wifiSer);
                intent.putExtra("des_inboard", mFirmwareUpdateStatusBean.getDes_inboard());
                intent.putExtra("version_inboard", inboardSer);
                intent.putExtra("des_outboard", mFirmwareUpdateStatusBean.getDes_outboard());
                intent.putExtra("version_outboard", outboarSer);
                startActivity(intent);
            }
        });

        btnFirmUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's mode is read back from its own label. hideDevSer sets "返回" and
                // displayDevSer sets "立刻升级", so these literals must stay identical; any other
                // label starts an update.
                if (btnFirmUpdate.getText().toString().equals("返回")) {
                    goBack();
                } else {
                    mFirmwareUpdateMultiModulePresenter.startUpdate(mFirmwareUpdateStatusBean);
                }
            }
        });
    }

    @Override
    public void showConfirmDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(R.string.GR_Notice);
        confirmDialog.setContentText(R.string.GR_DevUpd_Update_Confirm);
        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View rightBtn) {
                if (mFirmwareUpdateStatusBean != null) {
                    // The user-action flag is set on the bean held so far. The bean is then
                    // fetched again by mac, and that fresh bean is the one passed to
                    // firmwareUpdateAll.
                    mFirmwareUpdateStatusBean.setUserClickAction(true);
                    mFirmwareUpdateStatusBean = MyApplication.getFirmwareUpdateManager().getDeviceStatusByMac(mac);
                    MyApplication.getFirmwareUpdateManager().firmwareUpdateAll(mFirmwareUpdateStatusBean);
                }
                // The progress screen is opened even when no status bean was held, and the dialog
                // is not dismissed on this path.
                Intent intent = new Intent(FirmwareUpdateMultiModuleActivity.this, FirmwareUpdateMultiModuleProgressActivity.class);
                intent.putExtra("mac", mac);
                startActivity(intent);
            }

            @Override
            public void onLeftClick(View leftBtn) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Filled by firmwareVersionShow. Server values may be "?", which the server-version methods
     * treat as unknown.
     */
    String wifiCur, inboardCur, outboarCur;
    String wifiSer, inboardSer, outboarSer;

    public void wifiCurVersion() {
        // The Wi-Fi version is shown as is with a "V" prefix (e.g. "1.2" gives "V1.2"). The board
        // versions get ".0" appended (e.g. "3" gives "V3.0").
        tvWifiCurrentVersion.setText("V" + wifiCur );
    }
    public void inboardCurVersion() {
        tvInboardCurrentVersion.setText("V" + inboardCur + ".0");
    }
    public void outboardCurVersion() {
        tvOutboardCurrentVersion.setText("V" + outboarCur + ".0");
    }
    public void wifiSerVersion() {
        // "?" leaves the server text blank. Otherwise the presenter compares server against
        // current (the server version is passed first), and a true result replaces the number with
        // "已经是最新".
        if ("?".equals(wifiSer)) {
            tvWifiServerVersion.setText("");
        } else if (mFirmwareUpdateMultiModulePresenter.isLatestVersion(wifiSer,wifiCur)) {
            tvWifiServerVersion.setText("已经是最新");
        } else {
            tvWifiServerVersion.setText("V" + wifiSer);
        }
    }
    public void inboardSerVersion() {
        // Same three cases as the Wi-Fi check, applied to the inboard values.
        if ("?".equals(inboardSer)) {
            tvInboardServerVersion.setText("");
        } else if (mFirmwareUpdateMultiModulePresenter.isLatestVersion(inboardSer,inboardCur)) {
            tvInboardServerVersion.setText("已经是最新");
        } else {
            tvInboardServerVersion.setText("V" + inboardSer);
        }
    }
    public void outboardSerVersion() {
        // Same three cases again, applied to the outboard values.
        if ("?".equals(outboarSer)) {
            tvOutboardServerVersion.setText("");
        } else if (mFirmwareUpdateMultiModulePresenter.isLatestVersion(outboarSer,outboarCur)) {
            tvOutboardServerVersion.setText("已经是最新");
        } else {
            tvOutboardServerVersion.setText("V" + outboarSer);
        }
    }

    private String mac;

    @Override
    public void showToastMsg(String msg) {
        ToastUtil.showLong(this, msg);
    }

    @Override
    protected void onResume() {
        // Only the version texts are refreshed here. showDevSer is not rerun, so the layout mode
        // chosen in initView stays until the activity is recreated.
        firmwareVersionShow();
        super.onResume();
    }

    /**
     * Returns to the device edit screen for the same mac and removes this screen from the back
     * stack.
     */
    public void goBack() {
        Intent intent = new Intent(this, DeviceEditActivity.class);
        intent.putExtra("mac", mac);
        startActivity(intent);
        finish();
    }

    /**
     * true 显示小红点
     * 需要更新
     */
    private boolean redDotInfoShow() {
        // The result is true only when the manager's fresh status for this mac reports redDotInfo
        // == 1. A null cached bean shows a toast and yields false, which leads to the "latest
        // version" layout.
        boolean showDevRedDotFlag = false;
        if (mFirmwareUpdateStatusBean == null) {
            ToastUtil.showLong(this, "deviceUpdateStatusBean为空");
        } else {
            int redDotInfo = MyApplication.getFirmwareUpdateManager().getDeviceStatusByMac(mac).getRedDotInfo();
            if (1 == redDotInfo) {
                showDevRedDotFlag = true;
            }
        }
        return showDevRedDotFlag;
    }

    private void hideDevSer() {
        // This is the "nothing to update" layout: the module rows and their separators are gone
        // and the button turns into a white back button.
        tvLatestVersion.setText("已经是最新版本");
        llWifi.setVisibility(View.GONE);
        llInboard.setVisibility(View.GONE);
        llOutboard.setVisibility(View.GONE);
        llLine2.setVisibility(View.GONE);
        llLine3.setVisibility(View.GONE);
        llLine4.setVisibility(View.GONE);
        llIntroduceLine.setVisibility(View.GONE);
        btnFirmUpdate.setText("返回");
        btnFirmUpdate.setTextColor(Color.BLACK);
        // Both states are white with a 1-pixel border: a white border normally and a blue one when
        // selected, both with a 20-pixel corner radius.
        StateListDrawable buttonDrawable = getSelector(getDrawable(20,Color.WHITE,1,getResources().getColor(R.color.white)),
                getDrawable(20,Color.WHITE,1,getResources().getColor(R.color.blue)));
        btnFirmUpdate.setBackground(buttonDrawable);
    }

    private void displayDevSer() {
        // This is the "update available" layout. It restores every row that hideDevSer hides and
        // also forces tvLatestVersion visible.
        tvLatestVersion.setText("最新版本");
        tvLatestVersion.setVisibility(View.VISIBLE);
        llWifi.setVisibility(View.VISIBLE);
        llInboard.setVisibility(View.VISIBLE);
        llOutboard.setVisibility(View.VISIBLE);
        llLine2.setVisibility(View.VISIBLE);
        llLine3.setVisibility(View.VISIBLE);
        llLine4.setVisibility(View.VISIBLE);
        llIntroduceLine.setVisibility(View.VISIBLE);
        btnFirmUpdate.setText("立刻升级");
        btnFirmUpdate.setTextColor(Color.WHITE);
        // The normal state is filled and bordered with mainColor, and the selected state with
        // blue_item.
        StateListDrawable buttonDrawable = getSelector(getDrawable(20,getResources().getColor(R.color.mainColor),1,getResources().getColor(R.color.mainColor)),
                getDrawable(20,getResources().getColor(R.color.blue_item),1,getResources().getColor(R.color.blue_item)));
        btnFirmUpdate.setBackground(buttonDrawable);
    }

    private void showDevSer() {
        if(redDotInfoShow()) {
            displayDevSer();
        } else {
            hideDevSer();
        }
    }

    /********** 按钮选中状态背景 *******/
    private StateListDrawable getSelector(Drawable noralDrawable, Drawable selectedDrawable){
        // A StateListDrawable uses the first entry whose states match. The empty state set matches
        // everything, so it must be added last as the fallback; added first, it would hide the
        // selected state.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected},selectedDrawable);
        drawable.addState(new int[] { },noralDrawable);
        return drawable;
    }

    /**
     * Builds a rounded rectangle with a solid fill and a stroke of width topWidth in topColor
     * around the whole shape.
     */
    private GradientDrawable getDrawable(int raduis, int color, int topWidth, int topColor){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(raduis);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(topWidth,topColor);
        return gradientDrawable;
    }
}
