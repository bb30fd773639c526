/*
 * Builds a popup list of remote choices and turns each tap into a Message handed straight to the
 * screen's callback. updateLayout fills the list from fixed entries and the saved-remote table in
 * this order: the phone's own remote, another brand, each saved remote as queryAll returns them,
 * then add, manage and keys. choice makes the listeners that carry each entry's message fields,
 * and addItem inflates and appends one row.
 */
package com.ralbevik.irremote.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevik.irremote.ListHandlerCallback;
import com.ralbevik.irremote.R;
import com.ralbevik.irremote.db.EquipDbHelper;
import com.ralbevik.irremote.db.EquipNameData;
import com.ralbevik.irremote.db.EquipNameReader;
import com.ralbevik.irremote.set.SetActivity;

import java.util.List;

/**
 * The remote menu of the main screen. Each choice goes to the screen's ListHandlerCallback:
 * what 2 with arg1 0 (this phone's own remote) or 1 (another brand), what 3 with a saved remote's
 * NAME and ID in the data Bundle, what 1 to add a remote, what 0 for this phone model's key
 * settings. "Manage remotes" opens SetActivity itself.
 */
public class EquipMenu extends PopupWindow {
    private final Activity activity;
    private final Context context;
    private final ListHandlerCallback handler;
    private final LinearLayout items;

    public EquipMenu(Activity activity, Context context, ListHandlerCallback handler, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.irremote_menu_equip, null), width, height);
        this.activity = activity;
        this.context = context;
        this.handler = handler;
        items = (LinearLayout) getContentView().findViewById(R.id.equipMenuItems);
        // A background drawable set together with setOutsideTouchable lets a touch outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Fills the items once at construction; later calls refresh them.
        updateLayout();
    }

    /** Rebuilds the items, so remotes added or removed since show up. */
    public void updateLayout() {
        // Clearing first keeps a repeated call from stacking a second copy of every row.
        items.removeAllViews();
        addItem(context.getString(R.string.irRemoteItem), choice(2, 0, null));
        addItem(context.getString(R.string.otherIrRemoteItem), choice(2, 1, null));
        EquipDbHelper helper = new EquipDbHelper(context);
        List<EquipNameData> saved = new EquipNameReader(helper.getReadableDatabase()).queryAll();
        // The database is only needed for the read above, so it is closed before the rows are
        // built.
        helper.close();
        for (EquipNameData data : saved) {
            Bundle bundle = new Bundle();
            bundle.putString("NAME", data.getName());
            bundle.putString("ID", data.getId());
            // Each saved remote gets its own Bundle, so its tap sends what 3 with that remote's
            // name and id.
            addItem(data.getName(), choice(3, 0, bundle));
        }
        addItem(context.getString(R.string.irremote_menu_add), choice(1, 0, null));
        addItem(context.getString(R.string.irremote_menu_manage), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this entry closes the popup itself; the choice listeners do not dismiss it.
                dismiss();
                activity.startActivity(new Intent(activity, SetActivity.class));
            }
        });
        addItem(context.getString(R.string.irremote_menu_keys), choice(0, 0, null));
    }

    private View.OnClickListener choice(final int what, final int arg1, final Bundle data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg1 = arg1;
                if (data != null) {
                    msg.setData(data);
                }
                // Called directly rather than posted, so the callback runs before onClick returns.
                // A row sends the same Bundle object on every tap.
                handler.handleMessage(msg);
            }
        };
    }

    private void addItem(String text, View.OnClickListener listener) {
        // Inflating against items with attachToRoot false gives the row the container's layout
        // params; addView then attaches it.
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.irremote_menu_equip_item, items, false);
        item.setText(text);
        item.setOnClickListener(listener);
        items.addView(item);
    }
}
