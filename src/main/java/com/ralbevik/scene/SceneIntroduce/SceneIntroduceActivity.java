/*
 * Shows a scene introduction page with two add-scene buttons, `ll_add_scene` and
 * `ll_add_scene_bottom`, which share the same click logic. The container `ll_add_scene_all` is
 * shown until the scroll view reports it has reached the bottom, then hidden, and shown again when
 * it leaves the bottom. Each click either closes this screen (when the "Args" extra marks the
 * add-scene screen as the caller), opens the add-scene screen for a logged-in user, or opens
 * login.
 */
package com.ralbevik.scene.SceneIntroduce;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.widget.ScrollBottomScrollView;
import android.view.View;
import android.widget.LinearLayout;

import com.ralbevik.scene.MyApplication;
import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneAddShow.SceneAddShowActivity;

public class SceneIntroduceActivity extends ToolBarActivity {
    private ScrollBottomScrollView sv_scene_introduce;
    private LinearLayout ll_add_scene_all;
    private LinearLayout ll_add_scene;
    private LinearLayout ll_add_scene_bottom;
    /**
     * Replaced in initView by the "Args" extra, so it is null when the extra is missing; the
     * literal-first equals checks then fall through to the logged-in branch.
     */
    private String intentArgs = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.share_intruduce_layout;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(getString(R.string.GR_Find_Normal_Scene_Presentation));
        ll_add_scene_all = (LinearLayout) findViewById(R.id.ll_add_scene_all);
        ll_add_scene = (LinearLayout) findViewById(R.id.ll_add_scene);
        ll_add_scene_bottom = (LinearLayout) findViewById(R.id.ll_add_scene_bottom);
        sv_scene_introduce = (ScrollBottomScrollView) findViewById(R.id.sv_scene_introduce);
        // Starts visible; the scroll listener only changes it after the scroll view reports a
        // bottom state.
        ll_add_scene_all.setVisibility(View.VISIBLE);
        intentArgs = getIntent().getStringExtra("Args");
        setListener();
    }

    private void setListener() {

        sv_scene_introduce.setScrollBottomListener(new ScrollBottomScrollView.ScrollBottomListener() {
            @Override
            public void scrollBottom(boolean isScrollBottom) {
                if (isScrollBottom) {
                    ll_add_scene_all.setVisibility(View.GONE);
                } else {
                    ll_add_scene_all.setVisibility(View.VISIBLE);
                }
            }
        });

        ll_add_scene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from the add-scene screen: finishing returns to that screen instead of
                // starting another copy of it.
                if ("isFromSceneAddActivity".equals(intentArgs)) {
                    finish();
                } else {
                    // A user id above zero counts as logged in; otherwise login is opened with a
                    // JSON flag naming this screen.
                    if (MyApplication.getUserId2() > 0) {
                        Intent intent = new Intent(SceneIntroduceActivity.this, SceneAddShowActivity.class);
                        intent.putExtra("isFromSceneIntroduce", true);
                        startActivity(intent);
                    } else {
                        MyApplication.openLoginActivity(SceneIntroduceActivity.this, "{\"isFromSceneIntroduceActivity\":\"true\"}");
                    }
                }
            }
        });
        // Same three-way choice as ll_add_scene.
        ll_add_scene_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("isFromSceneAddActivity".equals(intentArgs)) {
                    finish();
                } else {
                    if (MyApplication.getUserId2() > 0) {
                        Intent intent = new Intent(SceneIntroduceActivity.this, SceneAddShowActivity.class);
                        intent.putExtra("isFromSceneIntroduce", true);
                        startActivity(intent);
                    } else {
                        MyApplication.openLoginActivity(SceneIntroduceActivity.this, "{\"isFromSceneIntroduceActivity\":\"true\"}");
                    }
                }
            }
        });
    }
}
