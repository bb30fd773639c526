/*
 * Shows each saved remote's name and id in a list row and reports taps to the settings screen's
 * callback. The list is kept by reference, not copied, and item ids are simply positions.
 */
package com.ralbevik.irremote.set;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbevik.irremote.ListHandlerCallback;
import com.ralbevik.irremote.R;
import com.ralbevik.irremote.db.EquipNameData;

import java.util.List;

/**
 * Rows of the saved remotes on the settings screen. Tapping a row sends message 4 with the row in
 * arg1. A row asked for beyond the list (SetActivity measures row 0 of an empty list) comes back
 * blank.
 */
public class SetEquipAdapter extends BaseAdapter {
    private final Context context;
    private final List<EquipNameData> list;
    private final ListHandlerCallback handler;

    public SetEquipAdapter(Context context, List<EquipNameData> list, ListHandlerCallback handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list, unlike getView.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so both text fields are set again below for any
        // position inside the list.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.irremote_adapter_setequip, parent, false);
        if (position < list.size()) {
            ((TextView) row.findViewById(R.id.equipName)).setText(list.get(position).getName());
            ((TextView) row.findViewById(R.id.equipID)).setText(list.get(position).getId());
        }
        // The listener is replaced on every bind, so a recycled row reports its new position
        // rather than the one it was first made for.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 4;
                msg.arg1 = position;
                // Delivered synchronously to the callback, not through a message queue.
                handler.handleMessage(msg);
            }
        });
        return row;
    }
}
