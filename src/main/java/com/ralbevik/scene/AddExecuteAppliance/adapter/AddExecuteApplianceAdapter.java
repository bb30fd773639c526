/*
 * Shows each device as a row with its icon, its name and the remark of its command, if the command
 * list holds one for its MAC. The command list is the selection state: a row counts as selected
 * exactly when find locates a command with that MAC. Taps go back to the activity, which either
 * opens the control page or hands back a new command list for the adapter to keep.
 */
package com.ralbevik.scene.AddExecuteAppliance.adapter;

import android.gree.api.bean.CmdDbBean;
import android.gree.protocol.beans.DeviceBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevik.scene.AddExecuteAppliance.AddExecuteApplianceActivity;
import com.ralbevik.scene.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's devices that can join the scene. A device is selected while a command is chosen for
 * it; tapping a device opens its control page to choose one, tapping a selected device's mark
 * takes its command out.
 */
public class AddExecuteApplianceAdapter extends BaseAdapter {

    private final AddExecuteApplianceActivity activity;
    private final List<DeviceBean> devices;
    /**
     * Not final because setCmdList and the mark's click handler swap in a new list. The
     * constructor turns null into an empty list so find can loop without a check.
     */
    private List<CmdDbBean> cmdList;

    public AddExecuteApplianceAdapter(AddExecuteApplianceActivity activity, List<DeviceBean> devices, int eidtCCId, List<CmdDbBean> cmdList) {
        this.activity = activity;
        this.devices = devices;
        this.cmdList = cmdList == null ? new ArrayList<CmdDbBean>() : cmdList;
    }

    public void setCmdList(List<CmdDbBean> cmdList) {
        this.cmdList = cmdList;
    }

    public boolean isSelected(String mac) {
        return find(mac) != null;
    }

    /**
     * Linear search by MAC that returns the first match. If two commands share a device, only the
     * first one counts for the row.
     */
    private CmdDbBean find(String mac) {
        for (CmdDbBean cmd : cmdList) {
            if (cmd.getMac().equals(mac)) {
                return cmd;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public DeviceBean getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.scene14_item_add_appliance, parent, false);
        }
        final DeviceBean device = devices.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
        // A resource id of 0 means there is no drawable for the model's icon name, so the generic
        // device icon is used instead.
        int res = activity.getDrawResourceID(activity.getDeviceIconNameByMid(device.getMid()));
        icon.setImageResource(res != 0 ? res : R.drawable.scene14_device);
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(
                device.getDeviceName() != null ? device.getDeviceName() : device.getMac());
        // Looked up once per bind. The click handlers close over this value, so they act on the
        // state shown when the row was last drawn.
        final CmdDbBean cmd = find(device.getMac());
        ((TextView) convertView.findViewById(R.id.tv_cmd_remark)).setText(cmd == null ? "" : cmd.getRemark());
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_device_check);
        check.setImageResource(cmd != null ? R.drawable.scene14_checked : R.drawable.scene14_unchecked);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cmd != null) {
                    // The list the activity returns becomes the adapter's own list before the
                    // redraw, so each mark and remark follows whatever that list now holds.
                    cmdList = activity.modifyUpdateList(cmd, false);
                    notifyDataSetChanged();
                } else {
                    // On an unmarked device the mark acts like a tap on the row: it opens the
                    // control page to pick a command.
                    activity.queryPluginStatesAndIntent(device, device.getMac(), device.getMid(), true);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.queryPluginStatesAndIntent(device, device.getMac(), device.getMid(), true);
            }
        });
        return convertView;
    }
}
