/*
 * Screen that shows and toggles a linkage rule between two devices fixed by id, driven by a
 * RulesPresenter that calls back through the RulesView methods here. initView finds the views,
 * then creates and starts the presenter. HasCreateLinkageRules either restores the rule state
 * cached in SpUtil or asks the presenter to load the rules. The switch sends the user's choice to
 * the presenter, and the result comes back through TurnOnOrOffRequestResultRefreshUI. Success,
 * failure and missing-device results toggle two panels and the base class's load-failure view.
 */
package com.ralbevik.headpage.iftttt;

import android.content.Context;
import android.gree.base.ToolBarActivity;
import android.gree.helper.ResUtil;
import android.gree.helper.SpUtil;
import android.gree.helper.ToastUtil;
import android.gree.protocol.beans.DeviceBean;
import android.gree.widget.LoadingDialog;
import android.gree.widget.SwitchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.iftttt.presenter.RulesPresenter;
import com.ralbevik.headpage.iftttt.view.RulesView;

public class IFTTTTActivity extends ToolBarActivity implements RulesView {
    private LinearLayout ll_save_rules_success_ui, ll_save_rules_failed_ui;
    private RulesPresenter presenter;

    private ImageView iv_iftttt_error;

    private LoadingDialog dialog;
    private SwitchView sv_isTimerOpen;


    @Override
    protected void initView() {
        toolBarBuilder.setTitle("IFTTTT");
        dialog = new LoadingDialog(this);
        ll_save_rules_success_ui = (LinearLayout) findViewById(R.id.ll_save_rules_success_ui);
        // "保存规则失败"提示
        ll_save_rules_failed_ui = (LinearLayout) findViewById(R.id.ll_save_rules_failed_ui);
        iv_iftttt_error = (ImageView) findViewById(R.id.iv_iftttt_error);
        sv_isTimerOpen = (SwitchView) findViewById(R.id.sv_isTimerOpen);
        // INVISIBLE keeps the success panel's space in the layout until a result decides which
        // panel shows.
        ll_save_rules_success_ui.setVisibility(View.INVISIBLE);

        // The listener is set after the presenter exists, because the switch callback reads the
        // presenter field when it fires.
        presenter = new RulesPresenter(this, this);
        presenter.init();
        setListener();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_headpage_iftttt_layout;
    }

    private void setListener() {
        sv_isTimerOpen.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // 控制规则设置请求
                presenter.setRulesOn(isOn);
            }
        });
    }



    /**
     * 是否已经创建联动规则
     */
    @Override
    public void HasCreateLinkageRules() {
        // With the cached flag set, the screen is shown as saved without loading. The switch takes
        // the cached on/off value, defaulting to off.
        if ((boolean) SpUtil.get(this, "HasCreateLinkageRules", false)) {
            SaveSuccessRefreshUI(true);
            boolean is_rule_on = (boolean) SpUtil.get(this, "Is_Linkage_Rules_On", false);
            sv_isTimerOpen.setOn(is_rule_on);
        } else {
            presenter.loadRules();
        }
    }

    /**
     * 显示toast信息。
     *
     * @param errorcode 错误码
     */
    @Override
    public void showToastMsg(int errorcode) {
        ToastUtil.showLong(IFTTTTActivity.this, Parse(IFTTTTActivity.this, errorcode));
    }

    /**
     * 显示toast信息。
     *
     * @param str 提示内容
     */
    @Override
    public void showToastMsg(String str) {
        ToastUtil.showLong(IFTTTTActivity.this, str);
    }

    /**
     * 保存规则成功刷新UI
     */
    @Override
    public void SaveSuccessRefreshUI(boolean isSuccess) {
        if (isSuccess) {
            ll_save_rules_success_ui.setVisibility(View.VISIBLE);
            ll_save_rules_failed_ui.setVisibility(View.GONE);
            refreshUIByDeviceState();
            setLoadDataFailViewGone();
        } else {
            ll_save_rules_success_ui.setVisibility(View.GONE);
            ll_save_rules_failed_ui.setVisibility(View.VISIBLE);
            setLoadDataFailViewVisibility(true);
        }
        // The retry listener is attached on both outcomes, so tapping the failure view reloads the
        // rules through the presenter.
        setLoadDataFailViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadRules();
            }
        });
    }

    /**
     * 根据设备状态刷新UI
     */
    private void refreshUIByDeviceState() {
        DeviceBean devicelight = DeviceManager.getInstance().getDevice("f4911e56d4c8");
        DeviceBean devicelock = DeviceManager.getInstance().getDevice("f4911e4664ee");

        // The error icon hides only when both devices are in state 2 or 3; for example, light 2
        // with lock 1 shows it.
        if ((devicelight.getDeviceState() == 2 || devicelight.getDeviceState() == 3)
                && (devicelock.getDeviceState() == 2 || devicelock.getDeviceState() == 3)) {
            //两个设备在线
            iv_iftttt_error.setVisibility(View.GONE);
        } else {
            //两个有任意一个设备不在线就提示
            iv_iftttt_error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据设备状态提示设备离线
     */
    @Override
    public void warningByDeviceState() {
        DeviceBean devicelight = DeviceManager.getInstance().getDevice("f4911e56d4c8");
        DeviceBean devicelock = DeviceManager.getInstance().getDevice("f4911e4664ee");

        String offlineLightAndLock = devicelight.getDeviceName() + " 和 " + devicelock.getDeviceName() + "设备离线";
        String offlineLight = devicelight.getDeviceName() + " 设备离线";
        String offlineLock = devicelock.getDeviceName() + " 设备离线";

        // If at least one device is in state 2 or 3, only the other is named, and nothing is shown
        // when both are. If neither is, both names go in one toast. For example, light 3 with lock
        // 0 gives the lock-only message.
        if (devicelight.getDeviceState() == 2 || devicelight.getDeviceState() == 3
                || devicelock.getDeviceState() == 2 || devicelock.getDeviceState() == 3) {
            if (devicelight.getDeviceState() != 2 && devicelight.getDeviceState() != 3) {
                showToastMsg(offlineLight);
            } else if (devicelock.getDeviceState() != 2 && devicelock.getDeviceState() != 3) {
                showToastMsg(offlineLock);
            }
        } else {
            showToastMsg(offlineLightAndLock);
        }
    }

    /**
     * 设备不存在UI刷新
     */
    @Override
    public void deviceNotExistUI() {
        ll_save_rules_success_ui.setVisibility(View.GONE);
        ll_save_rules_failed_ui.setVisibility(View.VISIBLE);
        // Passes false where the save-failure branch passes true, so no retry view is requested
        // here.
        setLoadDataFailViewVisibility(false);
    }

    /**
     * 控制规则结果刷新UI
     */
    @Override
    public void TurnOnOrOffRequestResultRefreshUI(boolean isOn) {
        sv_isTimerOpen.setOn(isOn);
        // Caching the result keeps the switch in step when HasCreateLinkageRules later restores
        // from SpUtil.
        SpUtil.put(this, "Is_Linkage_Rules_On", isOn);
    }

    /**
     * 解析提示字符串
     *
     * @param code 错误码
     * @return 错误码对应的字符串
     */
    private static String Parse(Context context, int code) {
        // Looks up a string resource named "GR_R_" plus the code, so code 7 looks for GR_R_7. An
        // id of 0 is taken as not found and falls back to the network-timeout text.
        int id = ResUtil.getId(context, "GR_R_" + code, "string");
        if (id != 0) {
            return context.getString(id);
        } else {
            return context.getString(R.string.GR_My_Warning_Network_Timeout);
        }
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // Only a visible dialog is dismissed, so repeated calls do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
