package com.ralbevik.rose.activity;

import android.os.Bundle;

import com.ralbevik.rose.R;
import com.ralbevik.rose.fragment.ArFragment;

/**
 * Screen that holds an ArFragment in R.id.fragment_ar. The subclass adds the fragment in
 * initArScene and carries out the controls the fragment reports.
 */
public abstract class ArBaseActivity extends BaseActivity2 implements ArFragment.ArControlListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar16_activity_ar);
        initArScene();
    }

    protected abstract void initArScene();
}
