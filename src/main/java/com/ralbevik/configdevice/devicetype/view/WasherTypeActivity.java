/*
 * Lists washer models and sends the chosen one to the automatic configuration guide. Rows come
 * from getData as icon and name resource ids for DeviceTypeAdapter. A tap logs an analytics event,
 * then starts the guide with the catalog's id and the row index as deviceType.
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

public class WasherTypeActivity extends ToolBarActivity {
    private ListView chooseDeviceTypeList;

    @Override
    protected int getLayoutRes() {
        return R.layout.configdevice_activity_washer_type;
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
                // Every row leads to the automatic guide, so the same event is counted for each
                // choice.
                JAnalyticsHelper.onCountEvent(WasherTypeActivity.this, "GR_Device_Auto_Add_click");
                toAcitivity(position);
            }
        });
    }


    /**
     * The id is read from this screen's own intent and is 0 if absent; e.g. tapping the second row
     * sends deviceType 1.
     */
    private void toAcitivity(int position) {
        Intent intent = new Intent(this, AutoConfigGuideActivity.class);
        intent.putExtra("id", getIntent().getIntExtra("id", 0));
        intent.putExtra("deviceType", position);
        startActivity(intent);
    }


    /**
     * Row order matters because the index is sent as deviceType; the two entries line up with
     * WASHER_XQG80_DWB401Aa1 (0) and WASHER_XQG62_B1401Cb1 (1) in Constants, so new models must be
     * appended in code order.
     */
    private List<Map<String, Integer>> getData() {
        List<Map<String, Integer>> deviceTypes = new ArrayList<>();

        /*=======================================0======================================================*/
        Map<String, Integer> deviceType0 = new HashMap<>();
        deviceType0.put("icon", R.drawable.washer_7);
        deviceType0.put("devicetypename", R.string.deviceTypeWasherXQG80_DWB1401Aa1);
        deviceTypes.add(deviceType0);

        /*=======================================1======================================================*/
        Map<String, Integer> deviceType1 = new HashMap<>();
        deviceType1.put("icon", R.drawable.washer_9);
        deviceType1.put("devicetypename", R.string.deviceTypeWasherXQG62_B1401Cb1);
        deviceTypes.add(deviceType1);

        return deviceTypes;
    }

}
