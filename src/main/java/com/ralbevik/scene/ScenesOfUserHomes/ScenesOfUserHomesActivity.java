/*
 * Lists the user's scenes grouped by home, loaded through SceneHelper and re-sorted so homes the
 * user owns come first, each group in ascending home id. A toolbar button toggles edit mode, which
 * hides the add-scene bar; pressing it again either asks HomesPresenter to delete the groups
 * collected in deleteGroupList or simply leaves edit mode when nothing was collected. The
 * presenter reports back through the ScenesOfUserHomesView methods to show loading and toasts,
 * open the edit screen, reload after a failed delete, or close. Returning from the add or edit
 * screen with result code 55 reloads the list.
 */
package com.ralbevik.scene.ScenesOfUserHomes;

import android.content.Intent;
import android.gree.api.bean.GetScenesResultHomeBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.base.ToolBarActivity;
import android.gree.bean.HomeBean;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.GsonHelper;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ToastUtil;
import android.gree.widget.LoadingDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralbevik.scene.MyApplication;
import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneAddShow.SceneAddShowActivity;
import com.ralbevik.scene.ScenesOfUserHomes.adapter.HomesAdapter;
import com.ralbevik.scene.ScenesOfUserHomes.callback.SceneListCallback;
import com.ralbevik.scene.ScenesOfUserHomes.presenter.HomesPresenter;
import com.ralbevik.scene.ScenesOfUserHomes.view.ScenesOfUserHomesView;
import com.ralbevik.scene.helper.SceneHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScenesOfUserHomesActivity extends ToolBarActivity implements ScenesOfUserHomesView {
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private final String TAG = "GR_MyScene_View";
    private ListView homesScenesList;
    private RelativeLayout rl_has_data;
    private LinearLayout ll_add_scene_layout;
    private LinearLayout ll_add_scene;
    private HomesAdapter homesAdapter;
    private SceneHelper sceneHelper;
    private LoadingDialog dialog;
    /**
     * Groups marked for deletion while in edit mode; its size decides whether the toolbar press
     * deletes or just leaves edit mode.
     */
    private List<GroupCmdBean> deleteGroupList;
    private boolean isEdit = false;
    /**
     * Used both as the request code for launching SceneAddShowActivity and as the result code that
     * triggers a reload in onActivityResult.
     */
    private int EDIT_SCENE_SUCCESS = 55;

    private HomesPresenter presenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.scene_activity_homes_scenes_layout;
    }

    @Override
    protected void initView() {
        homesScenesList = (ListView) findViewById(R.id.lv_homes_scenes);
        ll_add_scene_layout = (LinearLayout) findViewById(R.id.ll_add_scene_layout);
        ll_add_scene = (LinearLayout) findViewById(R.id.ll_add_scene);
        rl_has_data = (RelativeLayout) findViewById(R.id.rl_has_data);
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        sceneHelper = new SceneHelper(this);
        presenter = new HomesPresenter(this, this);
        toolBarBuilder.setTitle(getString(R.string.GR_My_Normal_My_Scene));
        deleteGroupList = new ArrayList<>();
        requestScenesDataFromServer();
        setListener();
    }

    private void setListener() {
        toolBarBuilder.setRightLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    // With groups selected, the toolbar press hands off to the presenter and stays
                    // in edit mode here; leaving edit mode is then up to presenter callbacks such
                    // as refreshListDataDeleteFail.
                    if (getDeleteGroupList().size() > 0) {
                        presenter.deleteSelectedGroups();
                    } else {
                        isEdit = false;
                        toolBarBuilder.setRightText(getString(R.string.GR_Edit));
                        ll_add_scene_layout.setVisibility(View.VISIBLE);
                        // Bottom padding is restored in the same step that shows the add-scene bar
                        // again, and removed when the bar is hidden.
                        homesScenesList.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.dp_64));
                        homesAdapter.notifyDataSetChanged();
                    }
                } else {
                    isEdit = true;
                    toolBarBuilder.setRightText(getString(R.string.GR_My_Normal_Complete));
                    ll_add_scene_layout.setVisibility(View.GONE);
                    homesScenesList.setPadding(0, 0, 0, 0);
                    homesAdapter.notifyDataSetChanged();
                }
            }
        });
        ll_add_scene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isNotFastClick(500) check gates the analytics event and the launch together.
                if (ClickEmojiLengthUtil.isNotFastClick(500)) {
                    JAnalyticsHelper.onCountEvent(ScenesOfUserHomesActivity.this, "GR_MyScene_AddScene_click");
                    startActivityForResult(new Intent(ScenesOfUserHomesActivity.this, SceneAddShowActivity.class), EDIT_SCENE_SUCCESS);
                }
            }
        });
        setLoadDataFailViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestScenesDataFromServer();
            }
        });
    }

    /**
     * Loads asynchronously: the loading dialog stays up until one of the two callbacks dismisses
     * it.
     */
    private void requestScenesDataFromServer() {
        showLoading();
        sceneHelper.loadSceneList(new SceneListCallback() {
            @Override
            public void onSceneListLoaded(List<GetScenesResultHomeBean> sceneListBeanResponse) {
                // Only the first successful load sets the toolbar text. Every successful load
                // hides the failure view and shows the list; a later reload also swaps in a new
                // adapter.
                if (homesAdapter != null) {
                    homesAdapter = new HomesAdapter(ScenesOfUserHomesActivity.this, sortHomeSceneList(sceneListBeanResponse));
                    homesScenesList.setAdapter(homesAdapter);
                    homesAdapter.notifyDataSetChanged();
                    setLoadDataFailViewGone();
                    rl_has_data.setVisibility(View.VISIBLE);
                } else {
                    homesAdapter = new HomesAdapter(ScenesOfUserHomesActivity.this, sortHomeSceneList(sceneListBeanResponse));
                    homesScenesList.setAdapter(homesAdapter);
                    toolBarBuilder.setRightText(getString(R.string.GR_Edit));
                    setLoadDataFailViewGone();
                    rl_has_data.setVisibility(View.VISIBLE);
                }
                hideLoading();
            }

            @Override
            public void onSceneListFailed(String desc) {
                hideLoading();
                setLoadDataFailViewVisibility(true);
                // On failure the add-scene bar is shown again and the list area hidden, so the
                // user can still add a scene or tap the failure view to retry.
                ll_add_scene_layout.setVisibility(View.VISIBLE);
                rl_has_data.setVisibility(View.GONE);
                showToast(desc);
            }
        });
    }

    /**
     * Fetches one home's scenes from the scene service and returns them ordered by
     * SceneHelper.sortScenes.
     */
    public List<GroupCmdBean> sortHomeSceneList(int homeId) {
        List<GroupCmdBean> sceneList = MyApplication.getSceneService().getSceneList(homeId);
        return sceneHelper.sortScenes(sceneList);
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showLong(this, resId);
    }

    @Override
    public void showToast(String text) {
        ToastUtil.showShort(this, text);
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    /**
     * Applies the same toolbar text, bar visibility and padding as the toolbar toggle; it
     * refreshes homesAdapter, so a list must already have loaded.
     */
    public void setEdit(boolean edit) {
        this.isEdit = edit;
        if (isEdit) {
            toolBarBuilder.setRightText(getString(R.string.GR_My_Normal_Complete));
            ll_add_scene_layout.setVisibility(View.GONE);
            homesScenesList.setPadding(0, 0, 0, 0);
        } else {
            toolBarBuilder.setRightText(getString(R.string.GR_Edit));
            ll_add_scene_layout.setVisibility(View.VISIBLE);
            homesScenesList.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.dp_64));
        }
        homesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsHelper.onPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsHelper.onPageEnd(this, TAG);
    }

    /**
     * Looks up a drawable by name in this app's package; Android returns 0 when no such drawable
     * exists.
     */
    public int getDrawResourceID(String drawResName) {
        return getResources().getIdentifier(drawResName, "drawable", getPackageName());
    }

    /**
     * Linear scan of the owned homes; an empty list yields false.
     */
    public boolean isMyHome(int homeId) {
        List<HomeBean> rooms = MyApplication.getOwnedHomes();
        for (HomeBean room : rooms) {
            if (room.getId() == homeId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the app-wide scene list before closing so other screens see the change.
     */
    @Override
    public void finishActivity() {
        MyApplication.refreshSceneList();
        finish();
    }

    @Override
    public void goToEditSceneActivity(GroupCmdBean scene) {
        Intent intent = new Intent(this, SceneAddShowActivity.class);
        intent.putExtra("Args", GsonHelper.toJson(scene));
        startActivityForResult(intent, EDIT_SCENE_SUCCESS);
    }

    @Override
    public void refreshListDataDeleteFail() {
        // The reload is asynchronous, so edit mode is left at once while the old adapter is still
        // showing.
        requestScenesDataFromServer();
        setEdit(false);
    }

    public void longClickScene(GroupCmdBean scene) {
        presenter.deleteScene(scene);
    }

    public void addDeleteGroup(GroupCmdBean gcb) {
        deleteGroupList.add(gcb);
    }

    public List<GroupCmdBean> getDeleteGroupList() {
        return deleteGroupList;
    }

    public void clearDeleteGroupList() {
        deleteGroupList.clear();
    }

    /**
     * Sorts in place by selection: for each i, every later entry that should come first is swapped
     * into i. An owned home ranks before any other; within the same group the lower home id wins.
     * Example with ids 7 (not owned), 3 (owned) and 5 (owned): i=0 swaps 7 with 3, giving 3,7,5;
     * i=1 swaps 7 with 5, giving 3,5,7. Each comparison rescans the owned homes through isMyHome.
     */
    private List<GetScenesResultHomeBean> sortHomeSceneList(List<GetScenesResultHomeBean> sceneljstListBean) {
        for (int i = 0; i < sceneljstListBean.size(); i++) {
            for (int j = i + 1; j < sceneljstListBean.size(); j++) {
                if (isMyHome(sceneljstListBean.get(i).getHomeId()) && isMyHome(sceneljstListBean.get(j).getHomeId())) {
                    if (sceneljstListBean.get(i).getHomeId() > sceneljstListBean.get(j).getHomeId()) {
                        Collections.swap(sceneljstListBean, i, j);
                    }
                } else if (!isMyHome(sceneljstListBean.get(i).getHomeId()) && !isMyHome(sceneljstListBean.get(j).getHomeId())) {
                    if (sceneljstListBean.get(i).getHomeId() > sceneljstListBean.get(j).getHomeId()) {
                        Collections.swap(sceneljstListBean, i, j);
                    }
                } else if (!isMyHome(sceneljstListBean.get(i).getHomeId()) && isMyHome(sceneljstListBean.get(j).getHomeId())) {
                    // Not owned at i but owned at j: j moves ahead regardless of id.
                    Collections.swap(sceneljstListBean, i, j);
                }
            }
        }
        return sceneljstListBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks resultCode, not requestCode, and skips the reload when no list has loaded yet;
        // unlike the first load, this path leaves the failure view and toolbar text unchanged.
        if (EDIT_SCENE_SUCCESS == resultCode && homesAdapter != null) {
            showLoading();
            sceneHelper.loadSceneList(new SceneListCallback() {
                @Override
                public void onSceneListLoaded(List<GetScenesResultHomeBean> sceneListBeanResponse) {
                    hideLoading();
                    homesAdapter = new HomesAdapter(ScenesOfUserHomesActivity.this, sortHomeSceneList(sceneListBeanResponse));
                    homesScenesList.setAdapter(homesAdapter);
                    homesAdapter.notifyDataSetChanged();
                }

                @Override
                public void onSceneListFailed(String desc) {
                    hideLoading();
                    showToast(desc);
                }
            });
        }
    }
}
