/*
 * Seeds two saved remotes and opens SetActivity. It renames the second row and deletes the first,
 * each through the row's menu and a dialog, then checks the toasts, the database and the list. The
 * id of the remaining row shows that row 1 held "Bedroom" and row 0 held "Living room".
 */
package com.ralbevik.irremote.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbevik.irremote.R;
import com.ralbevik.irremote.db.EquipDbHelper;
import com.ralbevik.irremote.db.EquipNameData;
import com.ralbevik.irremote.db.EquipNameReader;
import com.ralbevik.irremote.db.EquipNameWriter;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GreeTestRunner.class)
@Config(application = android.app.Application.class)
public class SetActivityTest {
    /**
     * One helper serves the whole test; save() and the final read close it after use, and each
     * later database call reopens it.
     */
    private final EquipDbHelper helper = new EquipDbHelper(RuntimeEnvironment.getApplication());

    private void save(String id, String name) {
        EquipNameData data = new EquipNameData();
        data.setId(id);
        data.setName(name);
        new EquipNameWriter(helper.getWritableDatabase()).save(data);
        helper.close();
    }

    @Test
    public void renameAndDeleteASavedRemote() {
        save("00:20:59:A0:B4:1B:20", "Living room");
        save("00:20:59:A0:B4:28:CE", "Bedroom");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        ListView list = (ListView) set.findViewById(R.id.equipList);
        // Idling lets the list fill before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(1).performClick();          // the row's menu: rename
        // Menu item 3 is rename; item 2, used below, is delete.
        shadowOf(set).clickMenuItem(3);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Study");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rename is confirmed by this toast text.
        assertEquals("名称已更改", ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).performClick();          // delete
        shadowOf(set).clickMenuItem(2);
        // Delete asks for confirmation in an alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());

        List<EquipNameData> left = new EquipNameReader(helper.getReadableDatabase()).queryAll();
        helper.close();
        assertEquals(1, left.size());
        assertEquals("00:20:59:A0:B4:28:CE", left.get(0).getId());
        assertEquals("Study", left.get(0).getName());
        // The adapter drops the deleted row as well.
        assertEquals(1, list.getAdapter().getCount());
    }
}
