/*
 * Walks the add flow on AddActivity: confirm the dialog shown at start, pick the second id in the
 * list and name it in a rename dialog. It then checks that the database holds exactly that id and
 * name, that the screen finishes, and that the started Add1Activity shows the name.
 */
package com.ralbevik.irremote.add;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevik.irremote.R;
import com.ralbevik.irremote.db.EquipDbHelper;
import com.ralbevik.irremote.db.EquipNameData;
import com.ralbevik.irremote.db.EquipNameReader;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GreeTestRunner.class)
@Config(application = android.app.Application.class)
public class AddActivityTest {

    @Test
    public void pickAnIdNameItAndItIsSaved() {
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        // The screen opens with an alert dialog that must be confirmed before the list is used.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ListView list = (ListView) add.findViewById(R.id.equipList);
        shadowOf(list).performItemClick(1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Bedroom");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A new helper reads the database the screen wrote, then is closed.
        EquipDbHelper helper = new EquipDbHelper(RuntimeEnvironment.getApplication());
        List<EquipNameData> saved = new EquipNameReader(helper.getReadableDatabase()).queryAll();
        helper.close();
        assertEquals(1, saved.size());
        assertEquals("01:09:00:07:03:39:92", saved.get(0).getId());
        assertEquals("Bedroom", saved.get(0).getName());
        assertTrue(add.isFinishing());

        Intent next = shadowOf(add).getNextStartedActivity();
        // Building the next activity from the recorded intent passes it the same extras the screen
        // sent.
        Add1Activity done = Robolectric.buildActivity(Add1Activity.class, next).setup().get();
        assertTrue(((TextView) done.findViewById(R.id.nameText)).getText().toString().contains("Bedroom"));
    }
}
