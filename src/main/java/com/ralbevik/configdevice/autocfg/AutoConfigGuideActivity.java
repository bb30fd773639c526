/*
 * Shows the automatic-configuration guide: a list of reset steps whose data, icons and tips come
 * from CatalogConfigUtils, keyed by the "id" and "deviceType" intent extras. The tag on
 * tvChangeWay (0, 1 or 2) picks the variant, both for the step list that getData loads and for the
 * icon that setGuideIcon draws. Changing the variant therefore means setting the tag and
 * rebuilding the adapter. For id 2 the variant is picked in an AcUmatchDialog; other ids toggle it
 * directly. The next-step button and the toolbar's manual option both forward id and deviceType to
 * the next screen.
 */
package com.ralbevik.configdevice.autocfg;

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
import com.ralbevik.configdevice.manualcfg.ManualConfigGuideActivity;

import java.util.List;
import java.util.Map;

public class AutoConfigGuideActivity extends ToolBarActivity {
    private ListView   listView;
    private TextView   tvTipsTitle;
    private TextView   tvTipsContent;
    private TextView   tvChangeWay;
    private CommonAdapter adapter;
    private ScrollView    scrollView;
    private AcUmatchDialog dialog;

    @Override
    protected void initView() {

        listView = (ListView) findViewById(R.id.lv_config_guide);
        tvTipsTitle = findViewById(R.id.tv_tips_title);
        tvTipsContent = findViewById(R.id.tv_tips_content);
        scrollView = findViewById(R.id.scrollView);
        tvChangeWay = findViewById(R.id.tv_change_way);
        // The tag is the current guide variant; starting at 0 means the first list and its icons
        // use variant 0.
        tvChangeWay.setTag(0);
        dialog = new AcUmatchDialog(this);
        AcUmatchDialog.setTag(0);

        toolBarBuilder.setTitle(R.string.GR_Automatic_Configuration);

        int id = getId();
        // Ids 1, 3, 4 and 18 get no manual-config entry, and their toolbar right area is hidden.
        // The change-way link shows only for 1 and 3 here, though ids 2 and 8 force it visible
        // further down.
        if (id != 1 && id != 3 && id != 4 && id != 18){
            toolBarBuilder.setRightText(R.string.GR_Manual);
            //手动配置
            toolBarBuilder.setRightTextClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AutoConfigGuideActivity.this,
                            ManualConfigGuideActivity.class);
                    intent.putExtra("deviceType", getDeviceType());
                    intent.putExtra("id", getId());
                    startActivity(intent);
                }
            });

        }else{
            toolBarBuilder.setRightLayoutVisibility(View.GONE);
            if (id == 1 || id == 3){
                tvChangeWay.setVisibility(View.VISIBLE);
            }else{
                tvChangeWay.setVisibility(View.GONE);
            }
        }


        // The common reset text is formatted with the device-name resource that CatalogConfigUtils
        // picks for this id.
        String tipsTitle = String.format(ResUtil.getStr(this, R.string.GR_AddDevice_Common_Reset), ResUtil.getStr(this, CatalogConfigUtils.getDeviceNameRes(getId(), true)));
        tvTipsTitle.setText(tipsTitle);

        int i = CatalogConfigUtils.getTipsContentRes(getId(), getDeviceType());
        // A tips resource of 0 means this id and device type have no tips, so the whole tips block
        // is hidden instead of being given empty text.
        if (i == 0){
            findViewById(R.id.ll_tips_layout).setVisibility(View.GONE);
        }else{
            tvTipsContent.setText(i);
        }

        //下一步
        findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutoConfigGuideActivity.this, AutoConfigWiFiActivity.class);
                intent.putExtra("deviceType", getDeviceType());
                intent.putExtra("id", getId());
                startActivity(intent);
            }
        });

        List<Map<String, Integer>> data = getData(0);

        adapter = new CommonAdapter(this, data, R.layout.configdevice_item_config_guide) {

            @Override
            public void convert(ViewHolder holder, Object o) {
                bindItem(holder, (Map<String, Integer>) o);
            }

            //绑定条目图标、文案
            public void bindItem(ViewHolder holder, Map<String, Integer> item){

                // The row position drives both the icon choice and which connector lines are
                // hidden.
                int position = holder.getPosition();

                FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.fl_icon_contain);
                CatalogConfigUtils.setGuideIcon(AutoConfigGuideActivity.this, frameLayout, getId(), item.get("icon"), position, true,
                        (int)tvChangeWay.getTag(), getDeviceType());
                holder.setText(R.id.tv_tips_content, item.get("content"));

                //首项隐藏上方连线，末项隐藏下方连线
                if (position == 0){
                    holder.getView(R.id.v_up_line).setVisibility(View.INVISIBLE);
                }else{
                    holder.getView(R.id.v_up_line).setVisibility(View.VISIBLE);
                }

                // The count is read at bind time, so the line rules follow the current list after
                // each rebuild.
                int count = adapter.getCount();
                if (position == count - 1){
                    holder.getView(R.id.v_down_line).setVisibility(View.INVISIBLE);
                }else{
                    holder.getView(R.id.v_down_line).setVisibility(View.VISIBLE);
                }

                // For example, a two-step list gives every card 220dp; any other count gives
                // 180dp.
                int height = getCardHeight(count);
                holder.getConvertView().getLayoutParams().height=height;
            }

        };

        listView.setAdapter(adapter);
        scrollView.smoothScrollTo(0, 20);

        // Ids 8 and 2 always show the link with their own label, overriding the visibility set
        // above.
        if (getId() == 8) {
            tvChangeWay.setText(R.string.GR_AddDevice_Fan_Reset_Cold);
            tvChangeWay.setVisibility(View.VISIBLE);
        } else if (getId() == 2) {
            tvChangeWay.setText(R.string.GR_AddDevice_Umatch_Reset);
            tvChangeWay.setVisibility(View.VISIBLE);
            dialog.setCancelable(false);
        }

        tvChangeWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For id 2 the dialog's wire, Wi-Fi and no-Wi-Fi buttons only record tag 0, 2 or
                // 1. Only the right button then rebuilds the list from that stored tag.
                if (getId() == 2) {
                    showDialog(AutoConfigGuideActivity.this, new AcUmatchDialog.OnBtnClickListener() {
                        @Override
                        public void onRightClick(View view) {
                            int type = (int) tvChangeWay.getTag();
                            adapter.clear();
                            adapter.addItem(getData(type));
                            // The scroll is posted so it runs after the current UI-thread pass,
                            // once the new items are in place.
                            tvChangeWay.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(0, 20);
                                }
                            });
                        }

                        @Override
                        public void onWireClick(View view) {
                            tvChangeWay.setTag(0);
                        }

                        @Override
                        public void onWiFIClick(View view) {
                            tvChangeWay.setTag(2);
                        }

                        @Override
                        public void onNoWiFiClick(View view) {
                            tvChangeWay.setTag(1);
                        }

                        @Override
                        public void onLeftClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // This refresh runs as the dialog opens, before any choice is made, so it
                    // redraws the current list.
                    adapter.notifyDataSetChanged();
                    return;
                }

                // For other ids the variant flips: tag 0 becomes 1, and any other tag, including
                // 2, becomes 0.
                int newTag = (int) tvChangeWay.getTag() == 0 ? 1 : 0;

                adapter.clear();
                adapter.addItem(getData(newTag));

                // Id 8 also swaps the title's device name and the link label. Variant 1 shows the
                // cold-fan title with the plain fan-reset label, and variant 0 restores the fan
                // title and the cold label.
                if (getId() == 8) {  //部分文案修改

                    if (newTag == 1){
                        tvChangeWay.setText(R.string.GR_AddDevice_Fan_Reset);
                        // String.format ignores the trailing true unless the format string uses a
                        // second argument.
                        tvTipsTitle.setText(String.format(ResUtil.getStr(AutoConfigGuideActivity.this, R.string.GR_AddDevice_Common_Reset), getString(R.string.GR_AddDevice_Fan_Cold), true));
                        tvChangeWay.setVisibility(View.VISIBLE);
                    } else {
                        tvTipsTitle.setText(String.format(ResUtil.getStr(AutoConfigGuideActivity.this, R.string.GR_AddDevice_Common_Reset), getString(R.string.GR_AddDevice_Fan), true));
                        tvChangeWay.setText(R.string.GR_AddDevice_Fan_Reset_Cold);
                    }

                }else{
                    // Other ids go back to the title computed when the view was set up.
                    tvTipsTitle.setText(tipsTitle);
                }

                adapter.notifyDataSetChanged();
                scrollView.smoothScrollTo(0, 20);
                // Rows are bound on the next layout pass, after this handler returns, so
                // setGuideIcon still sees newTag even though the tag is stored last.
                tvChangeWay.setTag(newTag);
            }
        });

    }

    //根据个数确定卡片高度
    private int getCardHeight(int count) {
        // Only a count of exactly 2 gets the taller card.
        if (count == 2){
            return DensityUtil.dp2px(this, 220);
        }else{
            return DensityUtil.dp2px(this, 180);
        }
    }

    private List<Map<String, Integer>> getData(int type) {
        // Each map carries "icon" and "content" resource ids, which bindItem reads for the row
        // icon and text.
        return CatalogConfigUtils.getGuideData(getId(), type, getDeviceType());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.configdevice_activity_config_auto_guide;
    }

    private int getDeviceType() {
        Intent intent = getIntent();
        // A missing intent or extra yields 0, and getId does the same; 0 matches none of the ids
        // handled specially above.
        return intent != null ? intent.getIntExtra("deviceType", 0) : 0;
    }

    private int getId() {
        Intent intent = getIntent();
        return intent != null ? intent.getIntExtra("id", 0) : 0;
    }

    private void showDialog(Context context, AcUmatchDialog.OnBtnClickListener listener){
        //确认取消弹窗
        dialog.setOnBtnClickListener(listener);
        dialog.show();
    }

}
