/*
 * Shows a grid of appliance categories and routes each tap to the next configuration screen. The
 * grid is built from nineteen indexes whose icons and names come from CatalogConfigUtils, and the
 * tapped index is both the routing key and the "id" extra passed on. Four indexes open a dedicated
 * screen (manual guide, hot water, cleaner, washer); every other one goes straight to the
 * automatic guide.
 */
package com.ralbevik.configdevice.catalogcfg;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ResUtil;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.autocfg.AutoConfigGuideActivity;
import com.ralbevik.configdevice.devicetype.view.CleanerTypeActivity;
import com.ralbevik.configdevice.devicetype.view.HotwaterTypeActivity;
import com.ralbevik.configdevice.devicetype.view.WasherTypeActivity;
import com.ralbevik.configdevice.manualcfg.ManualConfigGuideActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogConfigActivity extends ToolBarActivity {

    private GridView gridView;

    @Override
    protected int getLayoutRes() {
        return R.layout.configdevice_activity_config_catalog;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Choose_Appliances_Type);

        gridView = (GridView) findViewById(R.id.gv_catalog);
        // The "icon" and "name" keys in each map fill the image view and the text view of the item
        // layout respectively.
        SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.share_item_config_catalog, new String[]{"icon", "name"}, new int[]{R.id.iv_icon, R.id.tv_name});
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                toActivity(position);
            }
        });
    }

    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> data = new ArrayList<>();

        Map<String, Object> map = null;
        // Index i becomes the grid position, so the position checks in toActivity depend on this
        // order; getResId(i, true) is used as a string resource and getResId(i, false) as the
        // icon.
        for (int i = 0; i < 19; i++) {
            map = new HashMap<String, Object>();
            map.put("icon", CatalogConfigUtils.getResId(i, false));
            map.put("name", ResUtil.getStr(this, CatalogConfigUtils.getResId(i, true)));
            data.add(map);
        }

        return data;
    }

    private void toActivity(int position) {

        Intent intent = null;

        //手动添加
        if (position == 17) {
            // Only this manual branch and the automatic fallback log an analytics event here; the
            // hot water, cleaner and washer screens log their own events once a model is picked.
            JAnalyticsHelper.onCountEvent(CatalogConfigActivity.this, "GR_Device_Manual_Add_click");
            intent = new Intent(this, ManualConfigGuideActivity.class);
        }
        //热水器
        else if (position == 5) {
            intent = new Intent(this, HotwaterTypeActivity.class);
        }
        else if (position == 7) {
            intent = new Intent(this, CleanerTypeActivity.class);
        }
        //洗衣机
        else if (position == 10) {
            intent = new Intent(this, WasherTypeActivity.class);
        } else {
            JAnalyticsHelper.onCountEvent(CatalogConfigActivity.this, "GR_Device_Auto_Add_click");
            intent = new Intent(this, AutoConfigGuideActivity.class);
        }
        // Example: tapping position 7 starts CleanerTypeActivity with id 7, which that screen then
        // forwards unchanged to the guide.
        intent.putExtra("id", position);
        startActivity(intent);
    }

}
