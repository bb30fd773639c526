/*
 * Collects the router's SSID and password for manual setup, after the device's own network was
 * chosen on the previous screen. The device name, device SSID and scan type come in through the
 * launching intent and are exposed to the ManualRoutePresenter through the ManualRouteView
 * getters. The presenter fills the fields, reads them back, handles commit and calls startNextAct.
 * startNextAct hands both device and router values to ManualCommitActivity. A loading dialog's
 * dismissal is reported back to the presenter, and the presenter is released in onDestroy.
 */
package com.ralbevik.configdevice.manualcfg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.gree.base.ToolBarActivity;
import android.gree.helper.LocationUtil;
import android.gree.helper.ResUtil;
import android.gree.helper.ToastUtil;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.manualcfg.presenter.ManualRoutePresenter;
import com.ralbevik.configdevice.manualcfg.view.ManualRouteView;

public class ManualSelectRouteActivity extends ToolBarActivity implements ManualRouteView {
    @Override
    protected int getLayoutRes() {
        return R.layout.configdevice_activity_select_route_manual;
    }

    /**
     * Bound in findView; read and written by the presenter through the view methods below.
     */
    EditText etConfigSsid, etConfigPwd;
    CheckBox cbRememberPwd, cbPwdLook;

    Button btnCommit;
    TextView vWifiChoose;

    /**
     * Filled from the launching intent in initView and read by the presenter through getDeviceMac,
     * getModel_SSID and getModel_ScanType.
     */
    private String model_mac = "";
    private String model_ssid = "";
    private int model_ScanType = 0;

    @Override
    protected void initView() {
        findView();
        toolBarBuilder.setTitle(R.string.GR_AddDevice_AP_Route);

        ((TextView) findViewById(R.id.tv_title_tips)).setText(ResUtil.getStr(this, R.string.GR_Select_Router)
                + "(" + ResUtil.getStr(this, R.string.GR_Unsupport_Mode_WiFi) + ")");

        // Sets the password field's font to the default; it is set again after each input-type
        // change.
        etConfigPwd.setTypeface(Typeface.DEFAULT);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing key, so these fields can end up null
            // rather than keeping their initial value.
            model_mac = intent.getStringExtra("mac");
            model_ssid = intent.getStringExtra("ssid");
            // Key "sacnType" matches the one written by ManualSelectDeviceActivity; the default 0
            // applies when it is absent.
            model_ScanType = intent.getIntExtra("sacnType", 0);
        }

        dialog = new LoadingDialog(ManualSelectRouteActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        presenter = new ManualRoutePresenter(this);

        // As on the device screen, the Wi-Fi picker is used only while GPS is on; otherwise the
        // GPS prompt is shown.
        vWifiChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocationUtil.isMandGPSClose(ManualSelectRouteActivity.this)) {
                    checkGPS();
                } else {
                    presenter.chooseWifi(etConfigSsid);
                }
            }
        });
        // Tapping the label flips the remember checkbox, the same as tapping the box itself.
        findViewById(R.id.tv_remember_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRemember();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCommit();
            }
        });
        // The box is checked before the listener is attached, so the listener does not fire for
        // this initial state; the next line sets the matching visible input type by hand.
        cbPwdLook.setChecked(true);
        etConfigPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        cbPwdLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etConfigPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // Hidden mode needs both the text class and the password variation. Visible
                    // mode uses the text class with the visible-password variation.
                    etConfigPwd.setInputType((InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                }
                // The password variation switches a TextView to a monospace font, so the default
                // typeface is restored after every toggle.
                etConfigPwd.setTypeface(Typeface.DEFAULT);
                String pwdStr = etConfigPwd.getText().toString();
                // Changing the input type moves the cursor, so it is put back at the end of any
                // existing text.
                if (!TextUtils.isEmpty(pwdStr)) {
                    etConfigPwd.setSelection(pwdStr.length());
                }
            }
        });

        // Any dismissal of the loading dialog is reported, whether by code or by the back key,
        // since touches outside it are ignored.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.onDialogDismiss();
            }
        });
    }

    private void findView() {
        etConfigSsid = findViewById(R.id.et_config_ssid);
        vWifiChoose = findViewById(R.id.tv_wifi_choose);
        etConfigPwd = findViewById(R.id.et_config_pwd);
        cbRememberPwd = findViewById(R.id.cb_remember_pwd);

        btnCommit = findViewById(R.id.btn_commit);
        cbPwdLook = findViewById(R.id.cb_pwd_look);
    }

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

    /**
     * Inverts the current checked state.
     */
    void checkRemember() {
        cbRememberPwd.setChecked(!cbRememberPwd.isChecked());
    }

    @Override
    public String getWifiSsid() {
        return etConfigSsid.getText().toString();
    }

    @Override
    public String getWifiPwd() {
        // The password is trimmed, but the SSID above is returned exactly as typed.
        return etConfigPwd.getText().toString().trim();
    }

    @Override
    public void setRememberPwd(boolean isRemember) {
        cbRememberPwd.setChecked(isRemember);
    }

    @Override
    public boolean isRememberPwd() {
        return cbRememberPwd.isChecked();
    }

    @Override
    public void inputWifiName(String name) {
        etConfigSsid.setText(name);
    }

    @Override
    public void inputWifiPwd(String name) {
        etConfigPwd.setText(name);
    }

    @Override
    public void showToast(int res_id) {
        ToastUtil.showLong(this, res_id);
    }

    /**
     * Returns the lowercased device name received as the "mac" extra.
     */
    public String getDeviceMac() {
        return model_mac;
    }

    @Override
    public String getModel_SSID() {
        return model_ssid;
    }

    @Override
    public int getModel_ScanType() {
        return model_ScanType;
    }

    /**
     * Device values go under "model_" keys and router values under "route_" keys; the product id
     * and deviceType are relayed from this activity's intent, with 0 when absent.
     */
    @Override
    public void startNextAct(String ssid, int scanType, String wifiSsid, String wifiPwd, int wifiScanType) {
        Intent intent = new Intent(ManualSelectRouteActivity.this, ManualCommitActivity.class);
        intent.putExtra("model_ssid", ssid);
        intent.putExtra("model_scanType", scanType);

        intent.putExtra("route_ssid", wifiSsid);
        intent.putExtra("route_psw", wifiPwd);
        intent.putExtra("route_scanType", wifiScanType);
        intent.putExtra("id", getIntent().getIntExtra("id", 0));
        intent.putExtra("deviceType", getIntent().getIntExtra("deviceType", 0));
        startActivity(intent);
    }

    public void showT(int res_id) {

    }

    private ManualRoutePresenter presenter;
    private LoadingDialog dialog;

    @Override
    public void onDestroy() {
        // Releases the presenter created in initView before the superclass tears down the
        // activity.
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
    }
}
