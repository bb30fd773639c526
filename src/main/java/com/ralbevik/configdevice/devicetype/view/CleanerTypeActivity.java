/*
 * Lists cleaner models and sends the chosen one to the automatic configuration guide. getData
 * builds one row per model as resource ids for DeviceTypeAdapter. A row tap logs an analytics
 * event and then starts the guide with the category id received from the catalog plus the row
 * index as deviceType.
 */
package com.ralbevik.configdevice.devicetype.view;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.helper.JAnalyticsHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.autocfg.AutoConfigGuideActivity;
import com.ralbevik.configdevice.devicetype.adapter.DeviceTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleanerTypeActivity extends ToolBarActivity {

    private ListView chooseDeviceTypeList;

    @Override
    protected int getLayoutRes() {
        return R.layout.configdevice_activity_cleaner_type;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_AddDevice_Choose_Type);
        // 选择 设备类型 列表
        chooseDeviceTypeList = (ListView) findViewById(R.id.lv_choose_devicetype);
        DeviceTypeAdapter deviceTypeAdapter = new DeviceTypeAdapter(this, R.layout.configdevice_item_devicetype, getData());
        chooseDeviceTypeList.setAdapter(deviceTypeAdapter);
        chooseDeviceTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event is logged before navigation for every row, since all rows lead to the
                // automatic guide.
                JAnalyticsHelper.onCountEvent(CleanerTypeActivity.this, "GR_Device_Auto_Add_click");
                toAcitivity(position);
            }
        });
    }


    /**
     * The category id is read back from this activity's own intent, defaulting to 0 if it was
     * started without one; the row position is sent as deviceType unchanged.
     */
    private void toAcitivity(int position) {
        Intent intent = new Intent(this, AutoConfigGuideActivity.class);
        intent.putExtra("id", getIntent().getIntExtra("id", 0));
        intent.putExtra("deviceType", position);
        startActivity(intent);
    }

    /**
     * Each map holds two resource ids under the keys icon and devicetypename. List order is
     * significant: the row index becomes deviceType and lines up with the CLEANER_DEVICETYPE codes
     * in Constants, e.g. the sixth row, index 5, matches CLEANER_DEVICETYPE_KJ500G_A01. Adding or
     * reordering entries changes the code sent for existing rows.
     */
    private List<Map<String, Integer>> getData() {
        List<Map<String, Integer>> deviceTypes = new ArrayList<>();

        /*=======================================0======================================================*/
        Map<String, Integer> deviceType0 = new HashMap<>();
        deviceType0.put("icon", R.drawable.configdevice_icon_cleaner_kjff280a);
        deviceType0.put("devicetypename", R.string.GR_AddDevice_Cleaner_KJFF280A);
        deviceTypes.add(deviceType0);

        /*=======================================1======================================================*/
        Map<String, Integer> deviceType1 = new HashMap<>();
        deviceType1.put("icon", R.drawable.configdevice_icon_cleaner_kj450ga1);
        deviceType1.put("devicetypename", R.string.GR_AddDevice_Cleaner_KJ450GA01);
        deviceTypes.add(deviceType1);

        /*=======================================2======================================================*/
        Map<String, Integer> deviceType2 = new HashMap<>();
        deviceType2.put("icon", R.drawable.configdevice_icon_cleaner_kjf600a1);
        deviceType2.put("devicetypename", R.string.GR_AddDevice_Cleaner_KJ650FT01);
        deviceTypes.add(deviceType2);

        /*=======================================3======================================================*/
        Map<String, Integer> deviceType3 = new HashMap<>();
        deviceType3.put("icon", R.drawable.configdevice_icon_cleaner_kj700ga01);
        deviceType3.put("devicetypename", R.string.GR_AddDevice_Cleaner_KJ700GA01);
        deviceTypes.add(deviceType3);

        /*=======================================4======================================================*/
        Map<String, Integer> deviceType4 = new HashMap<>();
        deviceType4.put("icon", R.drawable.configdevice_icon_cleaner_kjf600a1);
        deviceType4.put("devicetypename", R.string.GR_AddDevice_Cleaner_KJF600A1);
        deviceTypes.add(deviceType4);

        /*=======================================5======================================================*/
        Map<String, Integer> deviceType5 = new HashMap<>();
        deviceType5.put("icon", R.drawable.configdevice_icon_cleaner_kj700ga01);
        deviceType5.put("devicetypename", R.string.GR_AddDevice_Cleaner_KJ500G_A01);
        deviceTypes.add(deviceType5);

        // The list always has six entries, one for each cleaner code from 0 to 5.
        return deviceTypes;
    }

}
