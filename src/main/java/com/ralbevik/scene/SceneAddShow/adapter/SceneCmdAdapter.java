/*
 * Keeps the scene's commands in one final list object that is changed in place. Anyone holding it,
 * such as the presenter reading getList when it deletes, sees each change. updateList merges the
 * results the activity hands back, and getView draws one row per command, looking the device up in
 * the default home for its icon and name. The delete mark shows only in edit mode, and row taps
 * are ignored there.
 */
package com.ralbevik.scene.SceneAddShow.adapter;

import android.gree.api.bean.CmdDbBean;
import android.gree.protocol.beans.DeviceBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevik.scene.MyApplication;
import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneAddShow.SceneAddShowActivity;
import com.ralbevik.scene.bean.UpdateCmdResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands of the scene being edited, in the order they run. Outside edit mode a tap opens
 * the device's control page to choose its command again; in edit mode a row can be deleted.
 */
public class SceneCmdAdapter extends BaseAdapter {

    private final SceneAddShowActivity activity;
    private final List<CmdDbBean> list;

    public SceneCmdAdapter(SceneAddShowActivity activity, List<CmdDbBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public List<CmdDbBean> getList() {
        return list;
    }

    /**
     * Applies a change: the deleted command leaves; commands from the add screen replace the list;
     * any other command list updates the rows of the same devices, keeping order and delays.
     */
    public void updateList(UpdateCmdResultBean result) {
        if (result.getDeleteBean() != null) {
            // Iterates a copy so that removing from the list does not break the loop. Every
            // command with the deleted MAC goes, not just the first.
            for (CmdDbBean cmd : new ArrayList<>(list)) {
                if (cmd.getMac().equals(result.getDeleteBean().getMac())) {
                    list.remove(cmd);
                }
            }
        }
        List<CmdDbBean> update = result.getUpdateList();
        // With no list, or with the adapter's own list, there is nothing to merge, so a result
        // that carries only a delete ends here.
        if (update == null || update == list) {
            return;
        }
        if (result.isAddDeviceIntent()) {
            // Copying first keeps the new contents while the same list object is cleared and
            // refilled, so holders of getList see the replacement.
            List<CmdDbBean> added = new ArrayList<>(update);
            list.clear();
            list.addAll(added);
            return;
        }
        // Only rows whose MAC appears in update change, and only their command, remark, dat and
        // key; delay and group id stay as they were. A command in update with no matching row is
        // not added. For example, rows A and B with an update holding a new B leave A alone and
        // give B its new command in the same position.
        for (CmdDbBean cmd : list) {
            for (CmdDbBean changed : update) {
                if (cmd.getMac().equals(changed.getMac())) {
                    cmd.setCmdjson(changed.getCmdjson());
                    cmd.setRemark(changed.getRemark());
                    cmd.setDat(changed.getDat());
                    cmd.setKey(changed.getKey());
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CmdDbBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.scene14_item_scene_cmd, parent, false);
        }
        final CmdDbBean cmd = list.get(position);
        // The device can be missing from the home, in which case it is null. The row then shows
        // the default icon and the MAC, and a tap shows a not-found toast.
        final DeviceBean device = MyApplication.getHomeDevice(activity.getDefaultHomeBeanId(), cmd.getMac());
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
        int res = device == null ? 0 : activity.getDrawResourceID(activity.getDeviceIconNameByMid(device.getMid()));
        icon.setImageResource(res != 0 ? res : R.drawable.scene14_device);
        TextView name = (TextView) convertView.findViewById(R.id.tv_device_name);
        name.setText(device != null && device.getDeviceName() != null ? device.getDeviceName() : cmd.getMac());
        ((TextView) convertView.findViewById(R.id.tv_cmd_remark)).setText(cmd.getRemark());
        View delete = convertView.findViewById(R.id.iv_delete_cmd);
        delete.setVisibility(activity.getIsEdit() ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's result names this command as deleted, so updateList removes its
                // rows. Both adapters and the device display are then refreshed.
                updateList(activity.modifyUpdateList(cmd, false));
                notifyDataSetChanged();
                activity.getLineLayoutAdapter().notifyDataSetChanged();
                activity.refreshSceneDeviceShow();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getIsEdit()) {
                    return;
                }
                if (device == null) {
                    activity.showToast(R.string.GR_Scene_Device_Not_Found);
                } else {
                    activity.queryPluginStatesAndIntent(device, cmd.getMac(), device.getMid(), true);
                }
            }
        });
        return convertView;
    }
}
