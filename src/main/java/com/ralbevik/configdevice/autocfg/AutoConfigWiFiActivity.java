/*
 * Collects the router SSID and password for automatic configuration and passes them to
 * AutoConfigWiFiPresenter when Commit is tapped. Through inputWifiName, inputWifiPwd and
 * setRememberCheck the presenter can fill the form, and through startAct it opens
 * AutoConfigResultActivity. That call carries ssid and pwd plus the id and deviceType extras
 * received by this screen. A PermissionHelper requests coarse location: a grant calls
 * presenter.onPermissionGranted, and a refusal closes the screen.
 */
package com.ralbevik.configdevice.autocfg;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.gree.base.ToolBarActivity;
import android.gree.common.PermissionHelper;
import android.gree.helper.DeviceUtils;
import android.gree.helper.ResUtil;
import android.gree.helper.ToastUtil;
import android.gree.request.OnRequestListener;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.autocfg.presenter.AutoConfigWiFiPresenter;
import com.ralbevik.configdevice.autocfg.view.AutoConfigWiFiView;

public class AutoConfigWiFiActivity extends ToolBarActivity implements AutoConfigWiFiView{

    EditText etWifiSsid;
    EditText etWifiPwd;
    CheckBox cbRememberPwd;
    Button btnCommit;
    CheckBox cbPwdLook;
    private AutoConfigWiFiPresenter present;
    private PermissionHelper permissionHelper;

    @Override
    protected int getLayoutRes() {
        return R.layout.configdevice_activity_config_auto_wifi;
    }

    @Override
    protected void initView() {
        findView();
        toolBarBuilder.setTitle(R.string.GR_AddDevice_Auto_Route);
        present = new AutoConfigWiFiPresenter(this);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SSID is passed exactly as typed, while the password is trimmed (see
                // getWifiPwd).
                present.startConfig(getWiFiName(), getWifiPwd());
            }
        });
        findViewById(R.id.tv_remember_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRemember();
            }
        });
        ((TextView) findViewById(R.id.tv_title_tips)).setText(ResUtil.getStr(this,R.string.GR_Select_Router) + " (" + ResUtil.getStr(this, R.string.GR_Unsupport_Mode_WiFi) + ")");
        // The password starts visible. The checkbox is checked and the input type is set together,
        // so they agree from the start.
        etWifiPwd.setTypeface(Typeface.DEFAULT);
        cbPwdLook.setChecked(true);
        etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        cbPwdLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // The typeface is reset after every input-type change so the field keeps the
                // default font in both modes.
                etWifiPwd.setTypeface(Typeface.DEFAULT);
                String pwd = etWifiPwd.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    // The cursor is moved to the end of any existing password after the input type
                    // changes.
                    etWifiPwd.setSelection(pwd.length()); // 光标位置
                }
            }
        });
        // In right-to-left layouts the password text is aligned right and centred vertically.
        if (DeviceUtils.isRtl()) {
            etWifiPwd.setGravity(Gravity.RIGHT| Gravity.CENTER);
        }
        initPermission();
    }

    private void findView() {
        etWifiSsid = (EditText) findViewById(R.id.et_wifi_ssid);
        etWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        cbRememberPwd = (CheckBox) findViewById(R.id.cb_remember_pwd);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        cbPwdLook = (CheckBox) findViewById(R.id.cb_pwd_look);
    }

    private void initPermission() {
        permissionHelper = new PermissionHelper(this,Manifest.permission.ACCESS_COARSE_LOCATION);
        // The location tip's "%s" placeholder is filled with the automatic-configuration label.
        String tips = ResUtil.getStr(this,R.string.GR_Permission_Location).replace("%s",ResUtil.getStr(this,R.string.GR_Automatic_Configuration));
        permissionHelper.setDialogTips(tips);
        permissionHelper.setRightBtnText(R.string.GR_Setting);
        permissionHelper.setLeftBtnText(R.string.GR_Control_Back);
        permissionHelper.setBtnNum(2);
        permissionHelper.setRequestListener(new OnRequestListener() {
            @Override
            public void onOk(String result) {
                present.onPermissionGranted();
            }

            @Override
            public void onFail() {
                // If location permission is refused, this screen closes.
                finish();
            }
        });
    }

    /**
     * 选中/取消选中 按钮
     */
    void checkRemember(){
        // Tapping the label toggles the remember checkbox, the same as tapping the box itself.
        cbRememberPwd.setChecked(!cbRememberPwd.isChecked());
    }

    @Override
    public void inputWifiName(String ssid) {
        etWifiSsid.setText(ssid);
    }

    @Override
    public void inputWifiPwd(String pwd) {
        etWifiPwd.setText(pwd);
    }

    /**
     * Leading and trailing whitespace is removed from the password. The SSID getter below does not
     * trim.
     */
    public String getWifiPwd() {
        return etWifiPwd.getText().toString().trim();
    }

    public String getWiFiName() {
        return etWifiSsid.getText().toString();
    }

    @Override
    public void setRememberCheck(boolean isRemember) {
        cbRememberPwd.setChecked(isRemember);
    }

    @Override
    public boolean isRememberPwd() {
        return cbRememberPwd.isChecked();
    }

    @Override
    public void showToast(int resid) {
        ToastUtil.showLong(this,resid);
    }

    @Override
    public void startAct(String name, String pwd) {
        // This screen stays open. AutoConfigResultActivity closes it later through AppManager on
        // manual fallback or when returning home.
        Intent intent = new Intent(this,AutoConfigResultActivity.class);
        intent.putExtra("ssid",name);
        intent.putExtra("pwd",pwd);
        intent.putExtra("id",getIntent().getIntExtra("id",0));
        intent.putExtra("deviceType",getIntent().getIntExtra("deviceType",0));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        permissionHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears the activity down.
        present.release();
        super.onDestroy();
    }

}
