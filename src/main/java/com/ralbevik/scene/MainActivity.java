/*
 * Shows the scene_activity_main layout and holds no other logic.
 */
package com.ralbevik.scene;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_main);
    }
}
