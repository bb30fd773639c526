/*
 * Shows the version and a description for three firmware modules, wifi, inboard and outboard, all
 * taken from intent extras. initView stores the extras, finds the views and fills them, and
 * onResume fills them again from the same stored fields.
 */
package com.ralbevik.headpage.deviceedit;

import android.gree.base.ToolBarActivity;
import android.widget.TextView;

import com.ralbevik.headpage.R;

public class FirmwareUpdateIntroduceActivity extends ToolBarActivity {

    private TextView tvWifiVersion, tvInboardVersion, tvOutboardVersion;
    private TextView tvWifiIntroduceContent, tvInboardIntroduceContent, tvOutboardIntroduceContent;
    /**
     * Descriptions from the extras; null means none was sent.
     */
    private String des_wifi, des_inboard, des_outboard;
    private String version_wifi, version_inboard, version_outboard;


    @Override
    protected int getLayoutRes() {
        return R.layout.headpage_activity_firmware_update_introduce;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle("功能介绍");
        // Extras are read before showVerContent, which needs both these fields and the views found
        // by findView.
        des_wifi = getIntent().getStringExtra("des_wifi");
        version_wifi = getIntent().getStringExtra("version_wifi");
        des_inboard = getIntent().getStringExtra("des_inboard");
        version_inboard = getIntent().getStringExtra("version_inboard");
        des_outboard = getIntent().getStringExtra("des_outboard");
        version_outboard = getIntent().getStringExtra("version_outboard");
        findView();
        showVerContent();
    }

    private void findView(){
        tvWifiVersion = (TextView) findViewById(R.id.tv_wifi_version);
        tvInboardVersion = (TextView) findViewById(R.id.tv_inboard_version);
        tvOutboardVersion = (TextView) findViewById(R.id.tv_outboard_version);
        tvWifiIntroduceContent = (TextView) findViewById(R.id.tv_wifi_introduce_content);
        tvInboardIntroduceContent = (TextView) findViewById(R.id.tv_inboard_introduce_content);
        tvOutboardIntroduceContent = (TextView) findViewById(R.id.tv_outboard_introduce_content);

    }

    private void showVerContent(){
        // Each version gets a "V" prefix; a missing extra is concatenated as the text "null".
        tvWifiVersion.setText("V"+version_wifi);
        tvInboardVersion.setText("V"+version_inboard);
        tvOutboardVersion.setText("V"+version_outboard);

        // Only null falls back to the fixed placeholder text; an empty description is shown as it
        // is.
        if(des_wifi==null){
            tvWifiIntroduceContent.setText("暂无介绍");
        }else {
            tvWifiIntroduceContent.setText(des_wifi);
        }
        if(des_inboard==null){
            tvInboardIntroduceContent.setText("暂无介绍");
        }else {
            tvInboardIntroduceContent.setText(des_inboard);
        }
        if(des_outboard==null){
            tvOutboardIntroduceContent.setText("暂无介绍");
        }else {
            tvOutboardIntroduceContent.setText(des_outboard);
        }
    }

    @Override
    protected void onResume() {
        // The fields do not change after initView, so this writes the same text into the views
        // again.
        showVerContent();
        super.onResume();
    }




}
