/*
 * Shows the string from the intent's "json" extra as plain text under a scan-result title;
 * pressing back finishes the screen.
 */
package com.ralbevik.rose.activity;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.widget.TextView;

import com.ralbevik.rose.R;

public class ScanResultActivity extends ToolBarActivity {
    private TextView mTv;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void initView() {
        mTv= (TextView) findViewById(R.id.scan_result_tv);
        Intent intent=getIntent();
        toolBarBuilder.setTitle(R.string.GR_Find_Scan_Result);
        if(intent!=null){
            String json=intent.getStringExtra("json");
            // A missing extra gives null, which leaves the text view empty.
            mTv.setText(json);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.rose_scan_result;
    }
}
