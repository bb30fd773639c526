/*
 * Sends scene deletions for the scenes-by-home screen: either the batch marked in edit mode, or
 * one scene confirmed after a long press. Both paths build a list of per-home groups and pass it
 * to delete. delete sends one request per group and moves to the next group only when the service
 * answers success. After the last group it hides the loading view, leaves edit mode and reloads
 * the scene list. The first failure stops the chain, shows a message and asks the view to reload.
 */
package com.ralbevik.scene.ScenesOfUserHomes.presenter;

import android.gree.api.ResultCode;
import android.gree.api.bean.DeleteSceneItemBean;
import android.gree.api.bean.DeleteSceneItemScenesBean;
import android.gree.api.bean.GetSceneItemsBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.helper.GsonHelper;
import android.gree.request.OnRequestListener;
import android.gree.widget.ConfirmDialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralbevik.scene.MyApplication;
import com.ralbevik.scene.R;
import com.ralbevik.scene.ScenesOfUserHomes.ScenesOfUserHomesActivity;
import com.ralbevik.scene.ScenesOfUserHomes.view.ScenesOfUserHomesView;
import com.ralbevik.scene.helper.SceneHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deletes scenes for the scenes-by-home screen. The default scenes (ids 1 to 4) are never sent for
 * deletion.
 */
public class HomesPresenter {

    private final ScenesOfUserHomesActivity activity;
    private final ScenesOfUserHomesView view;

    public HomesPresenter(ScenesOfUserHomesActivity activity, ScenesOfUserHomesView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Deletes the scenes selected in edit mode, one request per home, then leaves edit mode.
     */
    public void deleteSelectedGroups() {
        // Groups the marked scenes by home id, keeping the order in which each home first appears.
        // For example, marks (home 5, scene 7), (home 9, scene 11) and (home 5, scene 8) become
        // [scenes 7 and 8 of home 5], [scene 11 of home 9], sent as two requests with home 5
        // first.
        Map<Integer, List<GroupCmdBean>> byHome = new LinkedHashMap<>();
        for (GroupCmdBean scene : activity.getDeleteGroupList()) {
            if (SceneHelper.isDefaultScene(scene.getSceneId())) {
                continue;
            }
            List<GroupCmdBean> list = byHome.get(scene.getHomeId());
            if (list == null) {
                list = new ArrayList<>();
                byHome.put(scene.getHomeId(), list);
            }
            list.add(scene);
        }
        // The marks are cleared before any request goes out, so after a failure no scene is still
        // selected.
        activity.clearDeleteGroupList();
        // Nothing is left to send when no marks were made or only default scenes were marked; edit
        // mode just ends.
        if (byHome.isEmpty()) {
            activity.setEdit(false);
            return;
        }
        delete(new ArrayList<>(byHome.values()), 0);
    }

    /**
     * A long press: asks before deleting the one scene; a default scene only says it stays.
     */
    public void deleteScene(final GroupCmdBean scene) {
        if (SceneHelper.isDefaultScene(scene.getSceneId())) {
            view.showToast(R.string.GR_Scene_Default_Not_Delete);
            return;
        }
        new ConfirmDialog(activity)
                .setContentText(activity.getString(R.string.GR_Scene_Delete_Confirm, scene.getGroupname()))
                .setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                    }

                    @Override
                    public void onRightClick(View v) {
                        // A single scene is sent as a one-home batch, so it goes through the same
                        // request chain.
                        List<List<GroupCmdBean>> homes = new ArrayList<>();
                        List<GroupCmdBean> one = new ArrayList<>();
                        one.add(scene);
                        homes.add(one);
                        delete(homes, 0);
                    }
                }).show();
    }

    /**
     * Sends the group at index and, on success, calls itself with index + 1. Requests therefore go
     * one at a time and in order, and the groups after a failing one are never sent.
     */
    private void delete(final List<List<GroupCmdBean>> homes, final int index) {
        // Reaching the end of the list means every request succeeded.
        if (index >= homes.size()) {
            view.hideLoading();
            activity.setEdit(false);
            MyApplication.refreshSceneList();
            return;
        }
        List<GroupCmdBean> scenes = homes.get(index);
        DeleteSceneItemBean bean = new DeleteSceneItemBean();
        // Each group holds scenes of one home only, so the first scene's home id stands for the
        // whole group.
        bean.setHomeId(scenes.get(0).getHomeId());
        List<DeleteSceneItemScenesBean> items = new ArrayList<>();
        for (GroupCmdBean scene : scenes) {
            DeleteSceneItemScenesBean item = new DeleteSceneItemScenesBean();
            item.setSceneId(scene.getSceneId());
            List<String> macs = new ArrayList<>();
            // Each scene's items JSON is parsed to collect the MAC of every device in it; a null
            // result leaves the MAC list empty.
            List<GetSceneItemsBean> sceneItems = GsonHelper.parseListToArraryList(scene.getItems(), GetSceneItemsBean.class);
            if (sceneItems != null) {
                for (GetSceneItemsBean sceneItem : sceneItems) {
                    macs.add(sceneItem.getMac());
                }
            }
            item.setSceneItemsMac(macs);
            items.add(item);
        }
        bean.setScenes(items);
        // Shown again for every group; it is hidden only at the end of the chain or on a failure.
        view.showLoading();
        MyApplication.getSceneService().deleteScenes(bean, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                // Counts as success only when the answer parses and its "r" equals
                // ResultCode.SUCCESS; a missing or unparsable answer counts as failure.
                if (answer != null && answer.has("r") && answer.get("r").getAsInt() == ResultCode.SUCCESS) {
                    delete(homes, index + 1);
                } else {
                    // Shows the service's own "msg" when the answer has one, otherwise the generic
                    // delete-failed string.
                    failed(answer != null && answer.has("msg") ? answer.get("msg").getAsString() : null);
                }
            }

            @Override
            public void onFail() {
                failed(null);
            }
        });
    }

    private void failed(String msg) {
        view.hideLoading();
        if (msg != null) {
            view.showToast(msg);
        } else {
            view.showToast(R.string.GR_Scene_Delete_Fail);
        }
        // Unlike the success path, this does not end edit mode.
        view.refreshListDataDeleteFail();
    }
}
