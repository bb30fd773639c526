/*
 * Lists the devices of one home that can serve as scene actions, lets the user set a command for
 * each through a device control screen, and returns the selected commands to the caller. initView
 * reads the edit id, the JSON list of existing commands and the home id from the intent, then
 * seeds the presenter, filters and sorts the devices and builds the adapter.
 * queryPluginStatesAndIntent fetches a device's current state and calls toGetDeviceCMDActivity,
 * which opens the control screen. The result comes back through onActivityResult and is stored as
 * a command in the presenter. Saving returns only the commands whose mac the adapter reports as
 * selected.
 */
package com.ralbevik.scene.AddExecuteAppliance;

import android.content.Intent;
import android.gree.Interface.OnDeviceStateQueryListener;
import android.gree.api.bean.CmdDbBean;
import android.gree.base.ToolBarActivity;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.GsonHelper;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.StringUtil;
import android.gree.helper.ToastUtil;
import android.gree.protocol.beans.DeviceBean;
import android.gree.widget.LoadingDialog;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevik.scene.AddExecuteAppliance.view.AddExecuteApplianceView;
import com.ralbevik.scene.AddExecuteAppliance.adapter.AddExecuteApplianceAdapter;
import com.ralbevik.scene.AddExecuteAppliance.presenter.AddExecuteAppliancePresenter;
import com.ralbevik.scene.MyApplication;
import com.ralbevik.scene.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddExecuteApplianceActivity extends ToolBarActivity implements AddExecuteApplianceView {
    /**
     * Also used as the page name for the analytics start and end calls in onResume and onPause.
     */
    private final String TAG = "GR_Scene_AddDevice_View";
    private AddExecuteAppliancePresenter presenter;
    private ListView lvDeviceListAdd;
    private List<DeviceBean> mDeviceList;
    private List<DeviceBean> mSceneDeviceList;
    private AddExecuteApplianceAdapter mAdapter;
    /**
     * Request code for the control screen; onActivityResult stores a command only when the
     * returned requestCode equals it.
     */
    private static int RESULTCODE = 88;
    /**
     * Result code set on save, together with the "add_application_result" extra.
     */
    private static int ADD_DEVICE_RESULT = 77;
    private int eidtCCId;
    /**
     * Set by toGetDeviceCMDActivity before the control screen opens and read again in
     * onActivityResult, so both fields describe the most recently opened device.
     */
    private String settingMac;
    private String settingKey;
    /**
     * Set on every save click, even when the save is then rejected because nothing is selected.
     */
    private boolean isClickSave = false;
    private List<CmdDbBean> updateListIntent;
    private int defaultChooseHomeBeanId;
    private TextView tvNoDeviceHint;
    private LoadingDialog dialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.scene_activity_add_execute_appliance;
    }

    @Override
    protected void initView() {
        lvDeviceListAdd = (ListView) findViewById(R.id.lv_device_list_add);
        tvNoDeviceHint = (TextView) findViewById(R.id.tv_no_device_hint);
        // Stays -1 when the caller passes no edit id; it goes to both the adapter and
        // presenter.addCmd.
        eidtCCId = getIntent().getIntExtra("editCCId_Add_APPLICATION", -1);
        // The parsed list can be null, which the branch below tests for.
        updateListIntent = GsonHelper.parseListToArraryList(getIntent().getStringExtra("edit_updatelist_application"), CmdDbBean.class);
        // The presenter must exist before sorting, because the comparator used below belongs to
        // it.
        presenter = new AddExecuteAppliancePresenter(AddExecuteApplianceActivity.this, AddExecuteApplianceActivity.this);

        if (updateListIntent != null)
            presenter.setUpdateList(updateListIntent);
        else
            presenter.setUpdateList(updateListIntent);
        // A touch outside the dialog does not close it, so it stays up until hideLoading.
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // When no home id is passed, -1 is used to look up the device list.
        defaultChooseHomeBeanId = getIntent().getIntExtra("intent_homeId", -1);
        mDeviceList = MyApplication.getHomeDeviceList(defaultChooseHomeBeanId);
        mSceneDeviceList = new ArrayList<>();
        for (DeviceBean deviceBean : mDeviceList) {
            // Keeps a device only if its status JSON is non-null and non-empty and its mid is not
            // in this exclusion list. The null test runs first, so isEmpty is never called on
            // null. This list drops more mids than the one in getHomeDeviceList.
            if (deviceBean.getStatusJsonParameter() != null && !deviceBean.getMid().equals("80000") && !deviceBean.getMid().equals("80001") && !deviceBean.getMid().equals("28A80")
                    && !deviceBean.getMid().equals("28A00") && !deviceBean.getMid().equals("828302") && !deviceBean.getMid().equals("828303") && !deviceBean.getMid().equals("828301") && !deviceBean.getMid().equals("30000")
                    && !deviceBean.getMid().equals("28C00") && !deviceBean.getMid().equals("28C40") && !deviceBean.getMid().equals("28C90") && !deviceBean.getStatusJsonParameter().isEmpty())
                mSceneDeviceList.add(deviceBean);
        }
        // With no usable devices, the hint replaces the list view.
        if (mSceneDeviceList.size() == 0) {
            tvNoDeviceHint.setVisibility(View.VISIBLE);
            lvDeviceListAdd.setVisibility(View.GONE);
        } else {
            tvNoDeviceHint.setVisibility(View.GONE);
            lvDeviceListAdd.setVisibility(View.VISIBLE);
        }
        // Sorted before the adapter is built, so the adapter receives the list in comparator
        // order.
        Collections.sort(mSceneDeviceList, presenter.comparator);
        mAdapter = new AddExecuteApplianceAdapter(AddExecuteApplianceActivity.this, mSceneDeviceList, eidtCCId, updateListIntent);
        lvDeviceListAdd.setAdapter(mAdapter);
        toolBarBuilder.setTitle(getString(R.string.GR_Control_Normal_Scene_Add_Appliance));
        toolBarBuilder.setRightText(getString(R.string.GR_Save));
        setListener();
    }

    private void setListener() {

        toolBarBuilder.setRightLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickSave = true;
                Intent intent = new Intent();
                List<CmdDbBean> cmdlist = presenter.getCmdList();
                List<CmdDbBean> cmdlist2 = new ArrayList<>();

                // Keeps only commands for devices still ticked in the adapter; if the presenter
                // holds commands for A and B but only A is ticked, only A's command is returned.
                for (CmdDbBean cmd : cmdlist) {
                    if (mAdapter.isSelected(cmd.getMac())) {
                        cmdlist2.add(cmd);
                    }
                }

                // With nothing selected, the screen stays open and no result is set.
                if (cmdlist2.size() == 0) {
                    showToast(getString(R.string.GR_Select_One));
                    return;
                }

                intent.putExtra("add_application_result", GsonHelper.toJson(cmdlist2));
                setResult(ADD_DEVICE_RESULT, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An exception from the extras, the presenter or the adapter is logged, and that result is
        // dropped.
        try {
            // A null data intent leaves the commands and the adapter unchanged.
            if (data != null) {

                if (RESULTCODE == requestCode) {
                    String mac;
                    // A mac containing "@" is stored whole, as it was passed in. The control
                    // screen only received the part before "@". For example, "abc@xyz" opens the
                    // screen with "abc", but the command is recorded under "abc@xyz".
                    if (settingMac != null && settingMac.contains("@")) {
                        mac = settingMac;
                    } else {
                        mac = data.getStringExtra("mac");
                    }
                    String cmdStr = data.getStringExtra("cmdjson");
                    String remark = data.getStringExtra("remark");
                    String dat = data.getStringExtra("dat");
                    presenter.addCmd(mac, cmdStr, remark, dat, eidtCCId, settingKey, defaultChooseHomeBeanId);
                }
                // Runs for any non-null result, not only one with RESULTCODE, so the adapter
                // always shows the presenter's latest list.
                mAdapter.setCmdList(presenter.getCmdList());
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle control plugin result", e);
        }
    }

    /*插件控制*/
    public void toGetDeviceCMDActivity(String mid, String settingMac, String dat, String pMac, String settingKey) {
        // Kept in fields because onActivityResult has no other way to know which device the result
        // belongs to.
        this.settingMac = settingMac;
        this.settingKey = settingKey;
        // Only the part of the mac before the first "@" is handed to the control screen.
        if (settingMac.contains("@"))
            MyApplication.openControlActivity(AddExecuteApplianceActivity.this, mid, settingMac.split("@")[0], dat, pMac, RESULTCODE);
        else
            MyApplication.openControlActivity(AddExecuteApplianceActivity.this, mid, settingMac, dat, pMac, RESULTCODE);
    }


    /**
     * Does nothing but show a toast when the mid has no plugin. Otherwise it shows the loading
     * dialog and queries the full state, passing the device's main mac as the first argument. The
     * dialog is hidden on both success and failure. An empty reply is treated the same as a
     * failure.
     */
    public void queryPluginStatesAndIntent(final DeviceBean device, final String settingMac, final String mid, final boolean isPowOn) {
        if (MyApplication.isDevicePluginInstalled(mid)) {
            showLoading();
            String fullStatusJsonPara = device.getFullStatusJsonParameter();
            String privateKey = device.getMainMac();
            queryPluginDetailedStates(privateKey, settingMac, fullStatusJsonPara, new OnDeviceStateQueryListener() {
                @Override
                public void onOk(String dat) {
                    hideLoading();
                    if (!StringUtil.isEmpty(dat)) {
                        // Index of the "Pow" command for this mid; -1 means the state data is
                        // passed on unchanged.
                        int cmdIndex = MyApplication.getCmdIndex(device.getMid());
                        String newData;
                        if (cmdIndex != -1) {
                            // Rewrites the power field in the queried data to isPowOn before the
                            // control screen is opened.
                            newData = ClickEmojiLengthUtil.modifyQueryDataPow(dat, cmdIndex, isPowOn);
                        } else {
                            newData = dat;
                        }
                        toGetDeviceCMDActivity(mid, settingMac, newData, device.getMainMac(), device.getPrivateKey());
                    } else {
                        showToast(getString(R.string.GR_Scene_Query_Device_State_Fail));
                    }
                }

                @Override
                public void onFail() {
                    hideLoading();
                    showToast(getString(R.string.GR_Scene_Query_Device_State_Fail));
                }
            });
        } else {
            showToast(getString(R.string.GR_Warning_No_Plugin));
        }
    }


    /**
     * Forwards directly to MyApplication; the listener is called from there.
     */
    private void queryPluginDetailedStates(String privateKey, String settingMac, String fullStatusJsonPara, OnDeviceStateQueryListener onDeviceStateQueryListener) {
        MyApplication.queryDeviceDetailedStates(privateKey, settingMac, fullStatusJsonPara, onDeviceStateQueryListener);

    }


    @Override
    public void finishActivity() {
        this.finish();
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showShort(AddExecuteApplianceActivity.this, getResources().getString(resId));
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showShort(AddExecuteApplianceActivity.this, message);
    }

    /**
     * Exposes the adapter to code outside this activity.
     */
    public AddExecuteApplianceAdapter getmAdapter() {
        return mAdapter;
    }

    public boolean getIsClickSave() {
        return isClickSave;
    }

    public void setIsClickSave(boolean isClickSave) {
        this.isClickSave = isClickSave;
    }

    /**
     * Adds or removes one command through the presenter and returns the presenter's resulting
     * list.
     */
    public List<CmdDbBean> modifyUpdateList(CmdDbBean cmd, boolean isAdd) {
        return presenter.updateCmdList(cmd, isAdd);
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsHelper.onPageStart(AddExecuteApplianceActivity.this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsHelper.onPageEnd(AddExecuteApplianceActivity.this, TAG);
    }

    @Override
    public String getDeviceIconNameByMid(String mid) {
        // Returns an empty string when the device component has no prefix for the mid.
        return MyApplication.getDevicePrefix(mid);
    }

    @Override
    public int getDrawResourceID(String iconName) {
        // Android's getIdentifier returns 0 when no drawable has this name.
        return getResources().getIdentifier(iconName, "drawable", getPackageName());
    }
}
