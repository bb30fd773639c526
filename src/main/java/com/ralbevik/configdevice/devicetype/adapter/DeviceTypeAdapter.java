/*
 * Turns a list of maps into list rows: each row inflates the given layout and shows the map's
 * "icon" drawable and "devicetypename" string. The adapter keeps the caller's list itself rather
 * than a copy of it.
 */
package com.ralbevik.configdevice.devicetype.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevik.configdevice.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of a model picker: each map holds the "icon" drawable and the "devicetypename" string.
 */
public class DeviceTypeAdapter extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private final List<Map<String, Integer>> deviceTypes;

    public DeviceTypeAdapter(Context context, int layoutId, List<Map<String, Integer>> deviceTypes) {
        this.context = context;
        this.layoutId = layoutId;
        this.deviceTypes = deviceTypes;
    }

    @Override
    public int getCount() {
        return deviceTypes.size();
    }

    @Override
    public Map<String, Integer> getItem(int position) {
        return deviceTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; inflating with attachToRoot false lets the parent's
        // layout params apply without adding the view twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // Each map must hold both keys: a missing value is a null Integer, and unboxing it throws.
        Map<String, Integer> item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(item.get("icon"));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.get("devicetypename"));
        return convertView;
    }
}
