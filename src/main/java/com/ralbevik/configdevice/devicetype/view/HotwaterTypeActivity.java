/*
 * Offers two water heater generations as tappable layouts and routes to a configuration guide
 * according to the choice. Each layout's listener passes its Constants code to toConfigActivity,
 * which picks the manual or automatic guide, logs the matching analytics event, and forwards the
 * catalog id along with the code as deviceType.
 */
package com.ralbevik.configdevice.devicetype.view;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.helper.JAnalyticsHelper;
import android.view.View;
import android.widget.LinearLayout;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.autocfg.AutoConfigGuideActivity;
import com.ralbevik.configdevice.bean.Constants;
import com.ralbevik.configdevice.manualcfg.ManualConfigGuideActivity;

public class HotwaterTypeActivity extends ToolBarActivity {
    private LinearLayout llAGenarationHotwater;//A代热水器
    private LinearLayout llTwoGenarationHotwater;//二代热水器

    @Override
    protected int getLayoutRes() {
        return R.layout.configdecive_activity_hotwater_type;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_HotWater);
        llAGenarationHotwater = (LinearLayout) findViewById(R.id.ll_hotwater_a_generation);
        llTwoGenarationHotwater = (LinearLayout) findViewById(R.id.ll_hotwater_two_generation);
        // Listeners are attached only after both layouts are looked up, since setListener
        // dereferences them.
        setListener();
    }

    private void setListener() {
        llAGenarationHotwater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toConfigActivity(Constants.HOT_WATER_DEVICETYPE_A_GENERATION);
            }
        });
        llTwoGenarationHotwater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toConfigActivity(Constants.HOT_WATER_DEVICETYPE_TWO_GENERATION);
            }
        });
    }


    private void toConfigActivity(int position) {
        Intent intent = null;
        // Code 0 (A generation) is the only one sent to the manual guide; any other value, here
        // only 1 from the two-generation layout, goes to the automatic guide.
        if (position == 0) {
            JAnalyticsHelper.onCountEvent(this, "GR_Device_Manual_Add_click");
            intent = new Intent(this, ManualConfigGuideActivity.class);
        } else {
            JAnalyticsHelper.onCountEvent(this, "GR_Device_Auto_Add_click");
            intent = new Intent(this, AutoConfigGuideActivity.class);
        }
        // The id defaults to 0 if this activity was started without one.
        intent.putExtra("id", getIntent().getIntExtra("id", 0));
        intent.putExtra("deviceType", position);
        startActivity(intent);

    }

}
