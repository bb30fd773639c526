/*
 * Screen for adding a remote. It lists three fixed name/id entries and warns the user to stand
 * near the air conditioner. Tapping an entry opens a rename dialog. Confirming the dialog saves
 * the typed name with the entry's id through EquipNameWriter, opens Add1Activity with the name,
 * and closes this screen. The database helper is opened in initList and closed in onDestroy.
 */
package com.ralbevik.irremote.add;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralbevik.irremote.R;
import com.ralbevik.irremote.db.EquipDbHelper;
import com.ralbevik.irremote.db.EquipNameData;
import com.ralbevik.irremote.db.EquipNameReader;
import com.ralbevik.irremote.db.EquipNameWriter;
import com.ralbevik.irremote.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddActivity extends AppCompatActivity {
    private ImageView returnBtn;
    private ListView equipList;

    private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
    private SimpleAdapter addAdapter = null;

    private String clickName;
    private String clickID;

    /**
     * Each row is {name, id}. initMap turns the rows into the list entries in this order.
     */
    private String[][] data = {{"未命名", "00:20:59:A0:B4:1B:20"}, {"未命名", "01:09:00:07:03:39:92"}, {"未命名", "00:20:59:A0:B4:28:CE"}};

    private int position;
    private EditText nameEdit;

    private ToastHelper toastMsg = new ToastHelper(this);
    private EquipDbHelper helper = null;
    private EquipNameData equipNamesSerialData;
    private EquipNameWriter equipNamesOperate = null;
    private EquipNameReader equipNamesCursor = null;
    private List<EquipNameData> list = new ArrayList<EquipNameData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.irremote_activity_add);

        // Order matters: initView binds equipList before initMap sets its adapter, and initList
        // creates helper before renameDialog uses it.
        initView();
        initList();
        initMap();
    }

    @Override
    protected void onDestroy() {
        // helper is null only if onCreate failed before initList ran.
        if (helper != null) {
            helper.close();
        }
        super.onDestroy();
    }

    private void initView() {
        returnBtn = (ImageView) findViewById(R.id.returnBtn);
        returnBtn.setOnClickListener(btnOnClickLis);

        equipList = (ListView) findViewById(R.id.equipList);

        // The warning dialog is shown on every creation, including recreation after a
        // configuration change.
        tipDialog();
    }

    private void initList() {
        helper = new EquipDbHelper(this);
        equipNamesSerialData = new EquipNameData();
        equipNamesCursor = new EquipNameReader(helper.getWritableDatabase());
        // Loads every saved name entry into list. The displayed rows come from data, not from this
        // query.
        list = equipNamesCursor.queryAll();
    }

    protected void tipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请靠近要控制的空调！");
        builder.setTitle("注意");
        builder.setPositiveButton("^谢谢^", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    View.OnClickListener btnOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            switch (viewId) {
                case R.id.returnBtn:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    protected void renameDialog(final String clickName, final String clickID) {
        // A new writer is created on each dialog open, all over the same helper that onDestroy
        // closes.
        equipNamesOperate = new EquipNameWriter(helper.getWritableDatabase());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("给新遥控命名吧！");
        nameEdit = new EditText(this);
        nameEdit.setText(clickName);
        builder.setView(nameEdit);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                String name = nameEdit.getText().toString();
                // The single equipNamesSerialData instance is reused and overwritten on each save.
                equipNamesSerialData.setName(name);
                // Uses the field clickID, not the parameter. Both hold the same value because
                // ItemClickListener sets the field before calling this method.
                equipNamesSerialData.setId(AddActivity.this.clickID);
                equipNamesOperate.save(equipNamesSerialData);
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setClass(AddActivity.this, Add1Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing after starting Add1Activity means returning from the confirmation
                // screen skips this list.
                AddActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void initMap() {
        for (int i = 0; i < data.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", data[i][0]);
            map.put("id", data[i][1]);
            listMap.add(map);
        }

        addAdapter = new SimpleAdapter(this, listMap, R.layout.irremote_adapter_addequip,
                new String[]{"name", "id"}, new int[]{R.id.equipName, R.id.equipID});

        equipList.setAdapter(addAdapter);
        equipList.setOnItemClickListener(new ItemClickListener());
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // SimpleAdapter returns the map built in initMap for this row, so the "name" and "id"
            // keys are present.
            Map<String, String> item = (Map<String, String>) addAdapter.getItem(position);
            clickName = item.get("name");
            clickID = item.get("id");

            renameDialog(clickName, clickID);
        }
    }
}
