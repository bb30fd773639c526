/*
 * Shows the reset guide for the device chosen earlier, given by the intent's "id" and "deviceType"
 * extras, as a list of steps from CatalogConfigUtils, then forwards both extras to the hotspot
 * selection screen. The tag on tvChangeWay holds the current guide variant; getData reads it when
 * the list is reloaded and bindItem reads it when icons are drawn. For id 8 the switch link
 * toggles variants 0 and 1 and updates its label and the title. For id 2 a dialog sets the variant
 * (wire 0, WiFi 2, no WiFi 1), and its right button reloads the list. Other ids toggle the variant
 * without relabeling.
 */
package com.ralbevik.configdevice.manualcfg;

import android.content.Context;
import android.content.Intent;
import android.gree.adapter.CommonAdapter;
import android.gree.adapter.ViewHolder;
import android.gree.base.ToolBarActivity;
import android.gree.helper.DensityUtil;
import android.gree.helper.ResUtil;
import android.gree.widget.zxing.AcUmatchDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.catalogcfg.CatalogConfigUtils;

import java.util.List;
import java.util.Map;

public class ManualConfigGuideActivity extends ToolBarActivity {

    CommonAdapter adapter;
    private ListView listView;
    private TextView tvTipsTitle;
    private TextView tvTipsContent;
    private TextView tvChangeWay;
    private AcUmatchDialog dialog;
    ScrollView scrollView;

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_config_guide);
        tvTipsTitle = (TextView) findViewById(R.id.tv_tips_title);
        tvTipsContent = (TextView) findViewById(R.id.tv_tips_content);
        tvChangeWay = (TextView) findViewById(R.id.tv_change_way);
        toolBarBuilder.setTitle(R.string.GR_Manual_Configuration);
        // Variant 0 is the default guide the list starts with.
        tvChangeWay.setTag(0);
        findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManualConfigGuideActivity.this,ManualSelectDeviceActivity.class);
                // id and deviceType go on through the hotspot screens, so a retry shows this guide.
                intent.putExtra("id",getId());
                intent.putExtra("deviceType",getDeviceType());
                startActivity(intent);
            }
        });
        // The reset title is filled in with the device name that CatalogConfigUtils looks up from
        // the id.
        String tipsTitleStr = String.format(ResUtil.getStr(this, R.string.GR_AddDevice_Common_Reset),ResUtil.getStr(this, CatalogConfigUtils.getDeviceNameRes(getId(), true)));
        tvTipsTitle.setText(tipsTitleStr);
        int resId = CatalogConfigUtils.getTipsContentRes(getId(),getDeviceType());
        // A resource id of 0 means the device has no extra tips, so the whole tips block is
        // hidden.
        if(resId == 0){
            findViewById(R.id.ll_tips_layout).setVisibility(View.GONE);
        }else{
            tvTipsContent.setText(resId);
        }


        adapter = new CommonAdapter(this,getData(0),R.layout.configdevice_item_config_guide) {
            @Override
            public void convert(ViewHolder holder, Object o) {
                bindItem(holder,(Map<String, Integer>) o);
            }

            public void bindItem(ViewHolder holder, Map<String, Integer> data) {
                // Rows are joined by vertical lines: the first row hides its upper line and the
                // last its lower one. With three steps, row 0 has no upper line and row 2 no lower
                // line.
                int position = holder.getPosition();
                FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.fl_icon_contain);
                CatalogConfigUtils.setGuideIcon(ManualConfigGuideActivity.this,frameLayout,getId(),data.get("icon"),position,false,(int)tvChangeWay.getTag(),getDeviceType());
                holder.setText(R.id.tv_tips_content,data.get("content").intValue());
                if(position == 0){
                    holder.getView(R.id.v_up_line).setVisibility(View.INVISIBLE);
                } else {
                    holder.getView(R.id.v_up_line).setVisibility(View.VISIBLE);
                }
                int count = adapter.getCount();
                if(position == count-1){
                    holder.getView(R.id.v_down_line).setVisibility(View.INVISIBLE);
                }else {
                    holder.getView(R.id.v_down_line).setVisibility(View.VISIBLE);
                }
                // Rows are 200 dp tall when the list has one or two steps and 180 dp otherwise;
                // with three steps each row is 180 dp.
                holder.getConvertView().getLayoutParams().height = DensityUtil.dp2px(ManualConfigGuideActivity.this,count<=2 ? 200.0F:180.0F);
            }
        };
        listView.setAdapter(adapter);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 20);

        // Only ids 8 and 2 get a switch label here and are made visible in this method.
        if(getId() == 8){
            tvChangeWay.setText(R.string.GR_AddDevice_Fan_Reset_Cold);
            tvChangeWay.setVisibility(View.VISIBLE);
        } else if(getId() == 2){
            tvChangeWay.setText(R.string.GR_AddDevice_Umatch_Reset);
            tvChangeWay.setVisibility(View.VISIBLE);
            // For id 2 the dialog is created once and reused by showDialog on every click; it
            // cannot be cancelled with back.
            dialog = new AcUmatchDialog(this);
            dialog.setCancelable(false);
        }
        tvChangeWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getId() == 2){
                    showDialog(ManualConfigGuideActivity.this, new AcUmatchDialog.OnBtnClickListener() {
                        @Override
                        public void onRightClick(View v) {
                            // This tag is the one last set by the wire, WiFi or no-WiFi button, or
                            // 0 if none was pressed.
                            int tag = (int) tvChangeWay.getTag();
                            adapter.clear();
                            adapter.addItem(getData(tag));
                            // The scroll is posted so it runs after the click handling that
                            // refilled the list.
                            tvChangeWay.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(0, 20);
                                }
                            });
                        }

                        @Override
                        public void onWireClick(View v) {
                            tvChangeWay.setTag(0);
                        }

                        @Override
                        public void onWiFIClick(View v) {
                            tvChangeWay.setTag(2);
                        }

                        @Override
                        public void onNoWiFiClick(View v) {
                            tvChangeWay.setTag(1);
                        }

                        @Override
                        public void onLeftClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    adapter.notifyDataSetChanged();
                }else {
                    // Toggle between the two reset guides
                    int tag = (int) tvChangeWay.getTag();
                    // Any nonzero tag switches back to 0, and 0 switches to 1.
                    if (tag == 0) {
                        tag = 1;
                    } else {
                        tag = 0;
                    }
                    adapter.clear();
                    adapter.addItem(getData(tag));
                    if(getId() == 8){
                        // For id 8 the label offers the other variant and the title names the
                        // current one: variant 0 uses the cold label with the fan title, and
                        // variant 1 the plain label with the cold-fan title.
                        if(tag == 0){
                            tvChangeWay.setText(R.string.GR_AddDevice_Fan_Reset_Cold);
                            tvChangeWay.setVisibility(View.VISIBLE);
                            tvTipsTitle.setText(String.format(ResUtil.getStr(ManualConfigGuideActivity.this, R.string.GR_AddDevice_Common_Reset),ManualConfigGuideActivity.this.getString(R.string.GR_AddDevice_Fan),true));
                        }else {
                            tvChangeWay.setText(R.string.GR_AddDevice_Fan_Reset);
                            tvTipsTitle.setText(String.format(ResUtil.getStr(ManualConfigGuideActivity.this, R.string.GR_AddDevice_Common_Reset),ManualConfigGuideActivity.this.getString(R.string.GR_AddDevice_Fan_Cold),true));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    scrollView.smoothScrollTo(0, 20);
                    // The new tag is stored after the reload so that it matches the variant now
                    // shown.
                    tvChangeWay.setTag(tag);
                }
            }
        });
    }

    private List<Map<String, Integer>> getData(int tag) {
        return CatalogConfigUtils.getGuideData(getId(),tag,getDeviceType());
    }

    private int getDeviceType(){
        Intent intent = getIntent();
        // A missing intent or missing extra gives 0, and the same holds for getId.
        return intent != null ? intent.getIntExtra("deviceType",0) : 0;
    }

    private int getId(){
        Intent intent = getIntent();
        return intent != null ? intent.getIntExtra("id",0) : 0;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.configdevice_activity_config_auto_guide;
    }

    private void showDialog(Context context,AcUmatchDialog.OnBtnClickListener onBtnClickListener){
        // The listener is replaced on each show, so the dialog reports to the callbacks of the
        // latest click.
        dialog.setOnBtnClickListener(onBtnClickListener);
        dialog.show();
    }
}
