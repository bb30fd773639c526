/*
 * Draws one row per command showing its delay, stored in seconds, as hours, minutes and seconds. A
 * tap changes that delay through the activity's dialog. The new value is written straight into the
 * shared command object, and the activity's command list is redrawn as well.
 */
package com.ralbevik.scene.SceneAddShow.adapter;

import android.gree.api.bean.CmdDbBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneAddShow.SceneAddShowActivity;
import com.ralbevik.scene.SceneAddShow.listener.OnValueSelectListener;

import java.util.List;

/**
 * The time line beside the commands: each row shows the delay after the scene starts before its
 * command runs; a tap opens the delay dialog.
 */
public class LineLayoutAdapter extends BaseAdapter {

    private final SceneAddShowActivity activity;
    private List<CmdDbBean> list;

    public LineLayoutAdapter(SceneAddShowActivity activity, List<CmdDbBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setList(List<CmdDbBean> list) {
        this.list = list;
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.scene14_item_scene_line, parent, false);
        }
        final CmdDbBean cmd = list.get(position);
        final int delay = cmd.getDeleyTime();
        TextView tvDelay = (TextView) convertView.findViewById(R.id.tv_delay_time);
        // For example, 3725 seconds gives 3725 / 3600 = 1, then 125 / 60 = 2, then 5, shown as
        // 01:02:05. A delay of 100 hours or more shows three hour digits.
        tvDelay.setText(String.format("%02d:%02d:%02d", delay / 3600, delay % 3600 / 60, delay % 60));
        tvDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the delay read when the row was bound, split the same way
                // as the label.
                activity.showAddDeleyDialog(delay / 3600, delay % 3600 / 60, delay % 60, new OnValueSelectListener() {
                    @Override
                    public void onValueSelect(int value) {
                        // The command object is the one held in the list, so this sets the scene's
                        // delay for that command. Both this adapter and the activity's command
                        // adapter then redraw.
                        cmd.setDeleyTime(value);
                        notifyDataSetChanged();
                        activity.getmAdapter().notifyDataSetChanged();
                    }
                });
            }
        });
        return convertView;
    }
}
