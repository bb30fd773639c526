package com.ralbevik.scene.AddExecuteAppliance.presenter;

import android.gree.api.bean.CmdDbBean;
import android.gree.protocol.beans.DeviceBean;

import com.ralbevik.scene.AddExecuteAppliance.AddExecuteApplianceActivity;
import com.ralbevik.scene.AddExecuteAppliance.view.AddExecuteApplianceView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the commands chosen on the add-appliance screen: one per device, starting from the ones
 * the scene already has.
 */
public class AddExecuteAppliancePresenter {

    private final AddExecuteApplianceActivity activity;
    private final AddExecuteApplianceView view;
    private List<CmdDbBean> cmdList = new ArrayList<>();

    /**
     * Devices on the LAN or online first, then by name.
     */
    public final Comparator<DeviceBean> comparator = new Comparator<DeviceBean>() {
        @Override
        public int compare(DeviceBean a, DeviceBean b) {
            if (a.isPresent() != b.isPresent()) {
                return a.isPresent() ? -1 : 1;
            }
            String nameA = a.getDeviceName() == null ? "" : a.getDeviceName();
            String nameB = b.getDeviceName() == null ? "" : b.getDeviceName();
            return nameA.compareTo(nameB);
        }
    };

    public AddExecuteAppliancePresenter(AddExecuteApplianceActivity activity, AddExecuteApplianceView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * The scene's commands so far; null means none.
     */
    public void setUpdateList(List<CmdDbBean> updateList) {
        cmdList = updateList == null ? new ArrayList<CmdDbBean>() : new ArrayList<>(updateList);
    }

    public List<CmdDbBean> getCmdList() {
        return cmdList;
    }

    /**
     * The command the control page gave for a device: it replaces that device's command, or joins
     * the list with no delay.
     */
    public void addCmd(String mac, String cmdStr, String remark, String dat, int eidtCCId, String settingKey, int homeId) {
        CmdDbBean cmd = find(mac);
        if (cmd == null) {
            cmd = new CmdDbBean();
            cmd.setMac(mac);
            cmdList.add(cmd);
        }
        cmd.setGroupId(eidtCCId);
        cmd.setKey(settingKey);
        cmd.setCmdjson(cmdStr);
        cmd.setRemark(remark);
        cmd.setDat(dat);
    }

    /**
     * Adds the command or takes its device's command out; gives the list as it is then.
     */
    public List<CmdDbBean> updateCmdList(CmdDbBean cmd, boolean isAdd) {
        CmdDbBean kept = find(cmd.getMac());
        if (isAdd && kept == null) {
            cmdList.add(cmd);
        } else if (!isAdd && kept != null) {
            cmdList.remove(kept);
        }
        return cmdList;
    }

    private CmdDbBean find(String mac) {
        for (CmdDbBean cmd : cmdList) {
            if (cmd.getMac().equals(mac)) {
                return cmd;
            }
        }
        return null;
    }
}
