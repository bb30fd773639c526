/*
 * Renames one device. The field starts with the name passed in by the details screen, a text
 * watcher caps its length, and the toolbar Save button sends the trimmed name through
 * EditDeviceNamePresenter. Length is measured by ClickEmojiLengthUtil. Sub-devices, those with a
 * non-empty pmac, may reach 27 and others 30. Input past the limit is reverted to the last
 * accepted text. A successful save closes the screen after 300 ms; a failure only hides the
 * loading dialog.
 */
package com.ralbevik.headpage.deviceedit;

import android.gree.base.ToolBarActivity;
import android.gree.corelibrary.Bean.Constants;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ResUtil;
import android.gree.helper.ToastUtil;
import android.gree.widget.LoadingDialog;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.deviceedit.callback.DeviceNameUpdateListener;
import com.ralbevik.headpage.deviceedit.presenter.EditDeviceNamePresenter;
import com.ralbevik.headpage.deviceedit.view.EditDeviceNameView;

/**
 * Implements EditDeviceNameView so the presenter can show toasts through this screen.
 */
public class EditDeviceNameActivity extends ToolBarActivity implements EditDeviceNameView {
    private final String TAG = "GR_Home_EditDevName";
    @Override
    protected int getLayoutRes() {
        return R.layout.headpage_edit_device_name_layout;
    }

    private EditText etDeviceName;
    private EditDeviceNamePresenter mDeviceEditPresenter;
    private String deviceName;
    private String macAddress;
    private int deviceLockState;
    private LoadingDialog loading;
    private String pmac = "";
    private String preInputString;      //记录输入框前一个值

    @Override
    protected void initView() {
        etDeviceName = (EditText) findViewById(R.id.et_deviceName);
        macAddress = getIntent().getStringExtra("mac");
        pmac = getIntent().getStringExtra("pmac");
        // The lock state is forwarded unchanged to updateDeviceName; it is 0 if the extra is
        // absent.
        deviceLockState = getIntent().getIntExtra("deviceLockState", 0);
        deviceName = getIntent().getStringExtra("deviceName");
        etDeviceName.setText(deviceName);
        // Puts the cursor at the end of the starting name, so the "deviceName" extra must be
        // present.
        etDeviceName.setSelection(deviceName.length());
        // Seeds the last accepted text with the trimmed starting name, which is what a first
        // over-long edit reverts to.
        preInputString = etDeviceName.getText().toString().trim();
        toolBarBuilder.setRightText(R.string.GR_Save);
        toolBarBuilder.setTitle(getString(R.string.GR_Control_Normal_Device_Name));
        mDeviceEditPresenter = new EditDeviceNamePresenter(this,this);

        loading = new LoadingDialog(this);
        setListener();
    }

    private void setListener() {
        etDeviceName.addTextChangedListener(new TextWatcher() {
            private int beforeTextLength = 0;
            private int onTextLength = 0;
            // Holds the measured length of the current text.
            int i=0;
            private String str = null;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    str = etDeviceName.getText().toString();
                    // The length comes from ClickEmojiLengthUtil's own measure, not String.length.
                    i = ClickEmojiLengthUtil.deviceNameLength(str);
                    String strToast = ResUtil.getStr(EditDeviceNameActivity.this, R.string.GR_Warning_Device_Name_Too_Long);
                    if(!TextUtils.isEmpty(pmac)){
                        //子设备 27
                        if (i <= 27) {
                            onTextLength = i;
                            preInputString = str;
                        } else {
                            String device = ResUtil.getStr(EditDeviceNameActivity.this, R.string.GR_Device);
                            // Fills the too-long message with the localized word for device and
                            // the limit, here 27.
                            ToastUtil.showLong(EditDeviceNameActivity.this, String.format(strToast, device, 27));
                            // Restoring the previous text fires onTextChanged again, and that text
                            // is within the limit, so it is accepted. For example, with a limit of
                            // 27 and an accepted name measuring 27, one more character measures
                            // 28, shows the toast and brings back the 27-length text, with the
                            // cursor at the edit's start.
                            etDeviceName.setText(preInputString);
                            etDeviceName.setSelection(start);
                        }
                    } else {
                        // Devices that are not under a gateway get the larger limit of 30.
                        if (i <= 30) {
                            onTextLength = i;
                            preInputString = str;
                        } else {
                            String device = ResUtil.getStr(EditDeviceNameActivity.this, R.string.GR_Device);
                            ToastUtil.showLong(EditDeviceNameActivity.this, String.format(strToast, device, 30));
                            etDeviceName.setText(preInputString);
                            etDeviceName.setSelection(start);
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        toolBarBuilder.setRightLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JAnalyticsHelper.onCountEvent(EditDeviceNameActivity.this, "GR_Home_EditDevName_Save_click");
                    // Rejects an empty or whitespace-only name with a toast before any request is
                    // sent.
                    if (TextUtils.isEmpty(etDeviceName.getText()) ||
                            TextUtils.isEmpty(etDeviceName.getText().toString().trim())) {
                        showToastMsg(Constants.INPUT_DEVICE_NAME);
                        return;
                    }
                // A sub-device is addressed as macAddress + "@" + pmac; otherwise the plain MAC is
                // used.
                String macAddr = TextUtils.isEmpty(pmac) ? macAddress : macAddress + "@" + pmac;
                loading.show();
                mDeviceEditPresenter.updateDeviceName(macAddr,etDeviceName.getText().toString().trim(),deviceLockState, new DeviceNameUpdateListener() {
                    @Override
                    public void onSuccess() {
                        // The loading dialog stays up for 300 ms after success, then both the
                        // dialog and the screen close.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                finish();
                            }
                        }, 300);
                    }

                    @Override
                    public void onFailure() {
                        loading.dismiss();
                    }
                });
            }
        });
    }

    @Override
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

    @Override
    public void showToastMsg(String msg) {
        ToastUtil.showLong(this, msg);
    }


    @Override
    protected void onResume() {
        // Starts the analytics page timer; onPause ends it under the same TAG.
        JAnalyticsHelper.onPageStart(this, TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JAnalyticsHelper.onPageEnd(this, TAG);
        super.onPause();
    }
}
