/*
 * Shows the details of one device and offers the actions on it. It finds the device from the "mac"
 * extra and the optional "pmac" extra, then fills in the type ID, version, serial and router SSID.
 * It asks DeviceEditPresenter for the firmware version, which comes back through setVersion and
 * getFirmwareCode. Taps open renaming, firmware fix, feedback, single- or multi-module firmware
 * update, or removal. Removal first asks for confirmation, then either drops the device locally
 * when no home is current, or sends a sub-device or main-device unbind request. After a 200 reply
 * with a non-empty macs array, it removes the device locally and closes this screen and
 * ControlActivity.
 */
package com.ralbevik.headpage.deviceedit;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.gree.api.HttpApi;
import android.gree.base.ToolBarActivity;
import android.gree.common.AppManager;
import android.gree.corelibrary.Bean.Constants;
import android.gree.helper.DeviceUtils;
import android.gree.helper.GsonHelper;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.NetUtil;
import android.gree.helper.ToastUtil;
import android.gree.protocol.PluginClient;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.OnRequestListener;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.bean.FirmwareUpdateStatusBean;
import com.ralbevik.headpage.control.ControlActivity;
import com.ralbevik.headpage.deviceedit.presenter.DeviceEditPresenter;
import com.ralbevik.headpage.deviceedit.view.DeviceEditView;
import com.ralbevik.headpage.service.FirmUpdateService;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DeviceEditView so the presenter can read the MAC and pmac from here and push the
 * firmware version and code back.
 */
public class DeviceEditActivity extends ToolBarActivity implements DeviceEditView{
    /**
     * Used as the page name for the analytics calls in onResume and onPause.
     */
    private final String TAG = "GR_Home_DeviceEdit";
    @Override
    protected int getLayoutRes() {
        return R.layout.headpage_activity_device_edit;
    }

    private TextView etDeviceName;
    private TextView tvFirmwareVersion;
    private LinearLayout llDelDevice;
    private LinearLayout ll_device_name;
    private TextView tvMid;
    private TextView tvVersion;
    private TextView tvMac;
    /**
     * Holds the raw "mac" extra without any gateway suffix; the composite mac@pmac key is built
     * separately wherever it is needed.
     */
    private String macAddress;
    /**
     * Set only by the presenter through getFirmwareCode and passed on to the single-module update
     * screen; it stays null until that callback arrives.
     */
    private String firmwareCode;
    Context context;
    private  DeviceBean device;
    private LinearLayout checkFixLl;
    private LinearLayout mFeedbackLl;
    /**
     * Gateway MAC from the "pmac" extra; null or empty means the device is not a sub-device. The
     * "" initializer is replaced in initView by whatever getStringExtra returns, which is null
     * when the extra is absent.
     */
    private String pmac = "";
    private ServiceConnection connection = null;

    private FirmUpdateService.DownloadBinder firmDownloadBinder;

        @Override
    protected void initView() {
        // Kept so the anonymous listeners and request callbacks below can show toasts.
        context = this;

        // Must run before any setText below, because it binds every view field used here.
        findView();

        // Created before the loadFirmwareVersion call a few lines down, which needs it.
        mDeviceEditPresenter = new DeviceEditPresenter(this,this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        macAddress = getIntent().getStringExtra("mac");
        pmac = getIntent().getStringExtra("pmac");
        // 如果pmac存在，说明是绑定在网关上的子设备
        if(pmac != null && !"".equals(pmac)){
            // A sub-device is looked up in DeviceManager under the key macAddress + "@" + pmac.
            device = DeviceManager.getInstance().getDevice(macAddress+"@"+pmac);
        }
        else{
            // A top-level device is looked up in AccountApi by its plain MAC.
            device = AccountApi.getDevice(macAddress);
        }

        // Created here so the dialog exists before any click can reach showConfirmDialog.
        loading = new LoadingDialog(this);
        // The firmware version is requested only for device state 2 or 3; otherwise the field
        // stays blank, so getFirmwareVersion later returns "".
        if(device.getDeviceState() == 2 || device.getDeviceState() == 3){
            mDeviceEditPresenter.loadFirmwareVersion();//获取当前版本
        }else{
            tvFirmwareVersion.setText("");
        }

        String mid = device.getMid();
        String deviceName = device.getDeviceName();
        // Read once here, then written back onto the bean in onResume and forwarded to the rename
        // screen.
        deviceLockState = device.getDeviceLock();

        toolBarBuilder.setTitle(deviceName);
        etDeviceName.setText(deviceName);

        // When no cached update status exists, currentDevicesVersion stays "". Both setVersion and
        // the firmware-row click handler treat that as single-module, because it has no "-".
        FirmwareUpdateStatusBean firmwareUpdateStatusBean = MyApplication.getFirmwareUpdateManager().getDeviceStatusByMac(macAddress);
        if(firmwareUpdateStatusBean!= null){
            currentDevicesVersion = firmwareUpdateStatusBean.getCurrentDevicesVersion();
        }

        // For a sub-device this gives macAddress + "@" + pmac, otherwise the plain MAC; this
        // lookup goes through AccountApi in both cases.
        String fullMac = TextUtils.isEmpty(pmac) ? macAddress : macAddress + "@" + pmac;
        DeviceBean deviceBean = AccountApi.getDevice(fullMac);
        // The version is looked up by the device's mid and shown with a "V" prefix.
        String v = AccountApi.getVersionByMid(deviceBean.getMid());

        // 如果有SSID，就显示路由器
        if (!TextUtils.isEmpty(deviceBean.getSsid())) {
            findViewById(R.id.v_router_line).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_router_ssid).setVisibility(View.VISIBLE);
            TextView tvRouterName = findViewById(R.id.tv_router_name);
            tvRouterName.setText(deviceBean.getSsid());
        }

        tvMid.setText(getString(R.string.GR_Control_Type_ID)+": " + mid);
        tvVersion.setText(getString(R.string.GR_Control_Version)+": V" + v);
        // The serial line shows fullMac, so a sub-device displays its composite key.
        tvMac.setText(getString(R.string.GR_Control_SerialNumber)+": " + fullMac);
        // Listeners are attached only after the fields above are filled.
        setLister();
        if(DeviceUtils.isRtl()) {
            //如果是 阿语界面
            tvFirmwareVersion.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    private String mid = "";
    private int deviceLockState;
    private DeviceEditPresenter mDeviceEditPresenter;
    /**
     * A "-" in this string marks multi-module firmware. It is refreshed in initView and again on
     * every tap of the firmware row.
     */
    private String currentDevicesVersion = "";

    /**
     * Binds the view fields and forces the type ID and version lines visible.
     */
    private void findView() {
        etDeviceName = findViewById(R.id.et_deviceName);
        tvFirmwareVersion = (TextView) findViewById(R.id.tv_firmwareVersion);
        llDelDevice = (LinearLayout) findViewById(R.id.ll_delDevice);
        tvMid = (TextView) findViewById(R.id.tv_mid);
        ll_device_name = findViewById(R.id.ll_device_name);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvMac = (TextView) findViewById(R.id.tv_mac);
        tvMid.setVisibility(View.VISIBLE);
        tvVersion.setVisibility(View.VISIBLE);
        checkFixLl = findViewById(R.id.ll_check_fix);
        mFeedbackLl = findViewById(R.id.ll_feedback);
    }

    @Override
    protected void onResume() {
        // Repeats the version request with a fresh presenter for state 2 or 3, so the shown
        // firmware version is fetched again every time the screen comes back to the front.
        if(device.getDeviceState() == 2 || device.getDeviceState() == 3){
            mDeviceEditPresenter = new DeviceEditPresenter(this,this);
            mDeviceEditPresenter.loadFirmwareVersion();//获取当前版本
        }
        // Writes the lock state read in initView back onto the bean.
        device.setDeviceLock(deviceLockState);

        // The name is re-read from the bean on every resume, so the title and field follow any
        // change made to the bean while another screen was open.
        String deviceName =  device.getDeviceName();
        etDeviceName.setText(deviceName);
        toolBarBuilder.setTitle(deviceName);
        // Starts the analytics page timer; onPause ends it under the same TAG.
        JAnalyticsHelper.onPageStart(this, TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JAnalyticsHelper.onPageEnd(this, TAG);
        super.onPause();
    }

    /**
     * Wires the click handlers for name, firmware fix, feedback, firmware version and removal.
     */
    private void setLister() {
        ll_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEdit = new Intent(DeviceEditActivity.this, EditDeviceNameActivity.class);
                intentEdit.putExtra("mac",macAddress);
                intentEdit.putExtra("pmac", pmac);
                intentEdit.putExtra("deviceLockState",deviceLockState);
                // Passes the name currently displayed, not the bean's field, as the starting text
                // for the rename screen.
                intentEdit.putExtra("deviceName",etDeviceName.getText().toString());
                startActivity(intentEdit);
            }
        });

        checkFixLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceEditActivity.this, FirmwareFixActivity.class);
                intent.putExtra("mac",macAddress);
                intent.putExtra("pmac", pmac);
                startActivity(intent);
            }
        });

        mFeedbackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback screen is resolved through PluginClient by package and class name;
                // the "from" extra tells it which screen opened it.
                Intent intentMsg = PluginClient.getInstance().getActivityIntent(DeviceEditActivity.this,"com.ralbevik.headpage","com.ralbevik.setting.feedback.FeedBackActivity");
                intentMsg.putExtra("mid",device.getMid());
                intentMsg.putExtra("mac",macAddress);
                intentMsg.putExtra("from","DeviceEditActivity");
                startActivity(intentMsg);
            }
        });

        ((LinearLayout) tvFirmwareVersion.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at tap time, since it can change after initView.
                FirmwareUpdateStatusBean firmwareUpdateStatusBean = MyApplication.getFirmwareUpdateManager().getDeviceStatusByMac(macAddress);
                if(firmwareUpdateStatusBean!= null){
                    currentDevicesVersion = firmwareUpdateStatusBean.getCurrentDevicesVersion();
                }
                // For device state -1, tapping shows a warning toast and opens no update screen.
                if(device.getDeviceState() == -1){
                    ToastUtil.showLong(context,R.string.GR_Control_Warning_Edit_isoffline);
                }else{
                    if(currentDevicesVersion.contains("-")){
                        //含有子module 固件升级
                        toFirmwareUpdateMultiModuleActivity(macAddress);
                    }else{//单module固件升级
                        // Passes the displayed text as the version, for example "V1.2", and
                        // firmwareCode, which is still null if the presenter has not answered yet.
                        toFirmwareUpdateActivity(macAddress,getFirmwareVersion(),firmwareCode);
                    }
                }
            }
        });


        llDelDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The network check comes first, then ownership. Removal is refused only when
                    // a home is current and its owner differs from the user id; with no current
                    // home, the dialog is shown.
                    if (!NetUtil.isConnected(DeviceEditActivity.this)) {
                        showToastMsg(R.string.GR_Network_Error);
                        return;
                    }
                    if(AccountApi.getCurrentHome() != null && AccountApi.getCurrentHome().getOwner() != AccountApi.getUserId()){
                        showToastMsg(R.string.GR_Control_EditDev_NotOwned);
                        return;
                    }
                    showConfirmDialog();
            }
        });
    }

    /**
     * Returns the displayed name with surrounding whitespace trimmed.
     */
    public String getDeviceName() {
        return etDeviceName.getText().toString().trim();
    }

    @Override
    public String getMacAddress(){
        return macAddress;
    }

    /**
     * Returns whatever setVersion last wrote, or "" when no version was loaded.
     */
    public String getFirmwareVersion() {
        return tvFirmwareVersion.getText().toString();
    }

    @Override
    public void setVersion(String version) {
        // An empty version and multi-module firmware both clear the field. Otherwise the first
        // character is dropped and the rest is parsed as a float: "V1.20" gives "1.20", then 1.2,
        // shown as "V1.2"; "V2" becomes "V2.0".
        if("".equals(version)){
            tvFirmwareVersion.setText("");
        }else{
            if(currentDevicesVersion.contains("-")){
                tvFirmwareVersion.setText("");
            }else{
                String endStr = version.substring(1, version.length());
                tvFirmwareVersion.setText("V" + Float.parseFloat(endStr));
            }
        }
    }

    @Override
    public void getFirmwareCode(String code) {
        firmwareCode = code;
    }

    /**
     * Known Constants codes map to fixed messages; any other value is passed straight to ToastUtil
     * as a string resource id, as the removal checks do with R.string ids.
     */
    public void showToastMsg(int msgType) {
        if (Constants.SAVE_SUCCESS == msgType) {
            ToastUtil.showLong(this, R.string.GR_Save_Success);
        } else if (Constants.SAVE_FAILED == msgType) {
            ToastUtil.showLong(this, R.string.GR_Save_Failed);
        } else if (Constants.DEVICE_NETWORK_DELAY == msgType) {
            ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);
        } else if (Constants.INPUT_DEVICE_NAME == msgType) {
            ToastUtil.showLong(this, R.string.GR_Control_Normal_Eenter_Home_Appliance_Name);
        } else if ((Constants.DEVICE_WARMING_NETWORK == msgType)) {
            ToastUtil.showLong(this, R.string.GR_Network_Error);
        } else {
            ToastUtil.showLong(this, msgType);
        }
    }

    /**
     * Shared by the removal flow: shown before the decision and dismissed on every path, including
     * both request callbacks.
     */
    LoadingDialog loading;

    public void showConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.hideTitle();
        // The "%d" placeholder is removed from the confirmation text rather than filled in.
        String content = getString(R.string.GR_Notice_Confirm_Device).replace("%d","");
        dialog.setContentText(content);
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                JAnalyticsHelper.onCountEvent(DeviceEditActivity.this, "GR_Home_DeviceEdit_Remove_click");
                // Always receives exactly one entry: mac@mainMac for a device with a main MAC,
                // otherwise the plain MAC.
                List<String> macs = new ArrayList<>(); //提交的macs
                final String fullMac = TextUtils.isEmpty(pmac) ? macAddress : macAddress + "@" + pmac;
                final DeviceBean deviceBean = AccountApi.getDevice(fullMac);
                if(deviceBean.getMainMac()!= null && !"".equals(deviceBean.getMainMac())){
                    macs.add(deviceBean.getMac()+"@"+deviceBean.getMainMac());
                }else{
                    macs.add(macAddress);

                }
                loading.show();
                // With no current home, nothing is sent to the server; the device is removed from
                // local data only and the screens close.
                if (AccountApi.getCurrentHome() == null) {
                    AccountApi.removeDevice(fullMac);//直接从本地移除数据
                    toHomeActivity();
                    loading.dismiss();
                    return;
                } else {
                    // A non-empty main MAC selects the sub-device unbind request; otherwise the
                    // main-device request is used.
                    if(deviceBean.getMainMac()!=null&&!"".equals(deviceBean.getMainMac())){
                                                     /*-->子设备解绑*/
                        HttpApi.getInstance().unBindSubDevHomeDeviceRequest(
                                AccountApi.getToken(),AccountApi.getUserId(), AccountApi.getCurrentHome().getId(),macs, new OnRequestListener() {
                                    @Override
                                    public void onOk(String args) {
                                        JsonObject jsonObject = GsonHelper.parse(args, JsonObject.class);
                                        // A reply that does not parse as JSON shows the timeout
                                        // toast and removes nothing.
                                        if (jsonObject == null) {
                                            ToastUtil.showShort(context, R.string.GR_My_Warning_Network_Timeout);
                                        } else {
                                            JsonArray macsArray = jsonObject.getAsJsonArray("macs");
                                            JsonElement rElement = jsonObject.get("r");
                                            // Success needs r equal to 200 and a non-empty macs
                                            // array; any other reply shows the unbind-failed toast
                                            // and keeps the device.
                                            if (rElement != null && rElement.getAsInt() == 200 && macsArray != null && macsArray.size() > 0) {
                                                // The sub-device is removed locally under macAddress
                                                // + "@" + pmac.
                                                AccountApi.removeDevice(macAddress+"@"+pmac);
                                                toHomeActivity();
                                                ToastUtil.showShort(context, R.string.GR_UnBind_Success);
                                            } else {
                                                ToastUtil.showShort(context, R.string.GR_UnBind_Failed);
                                            }
                                        }
                                        // Dismissed after either outcome of the parse and status
                                        // check.
                                        loading.dismiss();

                                    }

                                    @Override
                                    public void onFail() {
                                        ToastUtil.showShort(context,R.string.GR_My_Warning_Network_Timeout);
                                        loading.dismiss();
                                    }
                                });
                    }else{
                                   /*-->主设备解绑*/
                        HttpApi.getInstance().unBindDevHomeDeviceRequest(AccountApi.getToken(),
                                AccountApi.getUserId(), AccountApi.getCurrentHome().getId(), macs, new OnRequestListener() {
                                    @Override
                                    public void onOk(String args) {
                                        JsonObject jsonObject = GsonHelper.parse(args, JsonObject.class);
                                        if (jsonObject == null) {
                                            ToastUtil.showShort(context, R.string.GR_My_Warning_Network_Timeout);
                                        } else {
                                            JsonArray macsArray = jsonObject.getAsJsonArray("macs");
                                            JsonElement rElement = jsonObject.get("r");
                                            if (rElement != null && rElement.getAsInt() == 200 && macsArray != null && macsArray.size() > 0) {
                                                // The main device is removed locally under its plain
                                                // MAC.
                                                AccountApi.removeDevice(macAddress);
                                                toHomeActivity();
                                                ToastUtil.showShort(context, R.string.GR_UnBind_Success);
                                            } else {
                                                ToastUtil.showShort(context, R.string.GR_UnBind_Failed);
                                            }
                                        }
                                        loading.dismiss();
                                    }

                                    @Override
                                    public void onFail() {
                                        ToastUtil.showShort(context,R.string.GR_My_Warning_Network_Timeout);
                                        loading.dismiss();
                                    }
                                });
                    }
                }

            }

            @Override
            public void onLeftClick(View v) {
                // The left button only closes the dialog; nothing is sent.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Finishes ControlActivity through AppManager and then this screen, so no screen for the
     * removed device stays open.
     */
    public void toHomeActivity() {
        AppManager.getAppManager().finishActivity(ControlActivity.class);
        finish();
    }


    /*多个模块升级和单个模块升级分开*/

    public void toFirmwareUpdateActivity(String macAddress,String version,String code) {
        // Opens the single-module update screen with tag "0", the MAC, pmac, displayed version and
        // firmware code.
        Intent intentList = new Intent(this, FirmwareUpdateActivity.class);
        intentList.putExtra("tag", "0");
        intentList.putExtra("mac", macAddress);
        intentList.putExtra("pmac", pmac);
        intentList.putExtra("version", version);
        intentList.putExtra("code", code);
        startActivity(intentList);

    }

    /**
     * The multi-module screen receives only the MAC, without pmac.
     */
    public void toFirmwareUpdateMultiModuleActivity(String macAddress) {
        Intent intentList = new Intent(this, FirmwareUpdateMultiModuleActivity.class);
        intentList.putExtra("mac", macAddress);

        startActivity(intentList);
    }


    /**
     * Hides the soft keyboard before finishing.
     */
    public void closeActivity(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        finish();
    }

    /**
     * May return null when the "pmac" extra was absent.
     */
    @Override
    public String getPmac() {
        return pmac;
    }


}
