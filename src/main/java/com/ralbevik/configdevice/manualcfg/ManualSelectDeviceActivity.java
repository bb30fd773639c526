/*
 * Lets the user type or pick the name of the device's own Wi-Fi and passes it on to the router
 * step. initView binds the views, sets up a location-permission helper and creates a
 * ManualDevicePresenter with this activity as its ManualDeviceView. The presenter drives the flow
 * and calls back through getWifiName, inputWifiName, startNextAct and showT. onResume forwards to
 * the permission helper, and onDestroy releases the presenter. startNextAct opens
 * ManualSelectRouteActivity and forwards the product id and deviceType received in this activity's
 * own intent.
 */
package com.ralbevik.configdevice.manualcfg;

import android.Manifest;
import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.common.PermissionHelper;
import android.gree.helper.LocationUtil;
import android.gree.helper.ResUtil;
import android.gree.helper.ToastUtil;
import android.gree.request.OnRequestListener;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.catalogcfg.CatalogConfigUtils;
import com.ralbevik.configdevice.manualcfg.presenter.ManualDevicePresenter;
import com.ralbevik.configdevice.manualcfg.view.ManualDeviceView;

public class ManualSelectDeviceActivity extends ToolBarActivity implements ManualDeviceView {


    @Override
    protected int getLayoutRes() {
        return R.layout.configdevice_activity_device_manual;
    }

    /**
     * Bound in findView; the SSID field's text is read by the presenter through getWifiName and
     * also sent on as the "mac" extra.
     */
    EditText etDeviceSsid;
    Button btnNext;
    ImageView ivIcon;

    @Override
    protected void initView() {
        findView();
        toolBarBuilder.setTitle(R.string.GR_AddDevice_AP_Device);

        // Product id from the launching intent, 0 when absent; it picks the device icon and is
        // forwarded again in startNextAct.
        int bindProductId = getIntent().getIntExtra("id", 0);
        ivIcon.setImageResource(CatalogConfigUtils.getIconRes(bindProductId, false));
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        presenter = new ManualDevicePresenter(this);
        permissionHelper = new PermissionHelper(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The location-permission text holds a "%s" placeholder, filled with the
        // manual-configuration label.
        String tips = ResUtil.getStr(this, R.string.GR_Permission_Location)
                .replace("%s", ResUtil.getStr(this, R.string.GR_Manual_Configuration));
        permissionHelper.setDialogTips(tips);
        permissionHelper.setRightBtnText(R.string.GR_Setting);
        permissionHelper.setLeftBtnText(R.string.GR_Control_Back);
        permissionHelper.setBtnNum(2);
        // Granting permission notifies the presenter and then prompts for GPS if it is switched
        // off; refusing closes the screen.
        permissionHelper.setRequestListener(new OnRequestListener() {
            @Override
            public void onOk(String per) {
                presenter.onPermissionGranted();

                if (LocationUtil.isMandGPSClose(ManualSelectDeviceActivity.this)){
                    checkGPS();
                }
            }

            @Override
            public void onFail() {
                finish();
            }

        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onNextClick();
            }
        });
        // The Wi-Fi picker is reached only while GPS is on; otherwise the GPS prompt is shown and
        // the presenter is not called.
        findViewById(R.id.tv_choose_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocationUtil.isMandGPSClose(ManualSelectDeviceActivity.this)){
                    checkGPS();
                }else {
                    presenter.chooseWifi(etDeviceSsid);
                }
            }
        });
    }

    private void findView() {
        etDeviceSsid = findViewById(R.id.et_device_ssid);
        btnNext = findViewById(R.id.btn_next);
        ivIcon = findViewById(R.id.iv_device_icon);
    }

    /**
     * Offers to open the system location settings; the left button does nothing further.
     */
    private void checkGPS() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleInfo(R.string.GR_Open_GPS);
        confirmDialog.setContentText(R.string.GR_Please_Open_GPS);
        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
            @Override
            public void onLeftClick(View v) {

            }
        });
        confirmDialog.show();
    }

    @Override
    protected void initBarLeft() {
        toolBarBuilder.setLeftIconVisibility(View.VISIBLE);
        toolBarBuilder.setLeftLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getWifiName() {
        return etDeviceSsid.getText().toString();
    }

    @Override
    public void inputWifiName(String name) {
        etDeviceSsid.setText(name);
    }

    @Override
    public void startNextAct(String name,int wifiScanType) {
        Intent intent = new Intent(this, ManualSelectRouteActivity.class);
        // The typed device name is lowercased before sending, so "ABC" arrives as "abc".
        intent.putExtra("mac", getWifiName().toLowerCase());
        intent.putExtra("ssid", name);//wifi ssid
        // The key is spelled "sacnType" and must match what ManualSelectRouteActivity reads.
        intent.putExtra("sacnType", wifiScanType);
        intent.putExtra("id", getIntent().getIntExtra("id", 0));
        intent.putExtra("deviceType", getIntent().getIntExtra("deviceType", 0));
        startActivity(intent);
    }

    @Override
    public void showT(int res_id) {
        ToastUtil.showLong(this, res_id);

    }

    public void setRememberPwd(boolean isRemember) {
        //无用
    }

    /**
     * Always reports false.
     */
    public boolean isRememberPwd() { return false; }

    /**
     * These three are assigned in initView; permissionHelper and presenter must exist before
     * onResume and onDestroy run.
     */
    private PermissionHelper permissionHelper;
    private ManualDevicePresenter presenter;
    private LoadingDialog dialog;


    @Override
    public void onDestroy() {
        // Releases the presenter created in initView before the activity is torn down.
        presenter.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Lets the helper re-check the permission when returning, for example from system
        // settings.
        permissionHelper.onResume();
    }
}
