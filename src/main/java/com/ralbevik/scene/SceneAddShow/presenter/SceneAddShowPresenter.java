/*
 * Checks the scene, then sends it to the scene service to save or delete it. A loading state is
 * shown during each request, and the screen closes when the server answers with success. The
 * presenter also holds the command list handed back by other screens: updateCmd writes a control
 * page's new command into the rows and keeps that list. modifyUpdateList drops a deleted device
 * from it and builds the result that SceneCmdAdapter.updateList applies. chooseHome sets the home
 * a new scene goes to, which saveScene later reads through the activity.
 */
package com.ralbevik.scene.SceneAddShow.presenter;

import android.gree.api.ResultCode;
import android.gree.api.bean.CmdDbBean;
import android.gree.api.bean.DeleteSceneItemBean;
import android.gree.api.bean.DeleteSceneItemScenesBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.bean.HomeBean;
import android.gree.helper.GsonHelper;
import android.gree.request.OnRequestListener;
import android.gree.widget.BottomMenuDialog;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevik.scene.MyApplication;
import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneAddShow.SceneAddShowActivity;
import com.ralbevik.scene.SceneAddShow.view.SceneAddShowView;
import com.ralbevik.scene.bean.ItemSceneDataBean;
import com.ralbevik.scene.bean.SceneRequestResultBean;
import com.ralbevik.scene.bean.UpdateCmdResultBean;
import com.ralbevik.scene.helper.SceneHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves and deletes the scene being edited and keeps the commands the other screens hand back.
 */
public class SceneAddShowPresenter {

    private final SceneAddShowActivity activity;
    private final SceneAddShowView view;
    private final SceneHelper sceneHelper;
    /**
     * The commands last handed back (by the add screen or the control page), null before any.
     */
    private List<CmdDbBean> updateList;

    public SceneAddShowPresenter(SceneAddShowActivity activity, SceneAddShowView view) {
        this.activity = activity;
        this.view = view;
        this.sceneHelper = new SceneHelper(activity);
    }

    public List<CmdDbBean> getUpdateList() {
        return updateList;
    }

    public void setUpdateList(List<CmdDbBean> updateList) {
        this.updateList = updateList;
    }

    /**
     * Saves the scene with its commands in their order and delays. A scene needs a name and at
     * least one command; a new one goes to the chosen home.
     */
    public void saveScene(String name, boolean isEdit, GroupCmdBean intentGroup, List<CmdDbBean> cmds) {
        // Checks run in the order name, commands, home. The first failure shows its toast and
        // returns, so no request is sent.
        if (name == null || name.trim().isEmpty()) {
            view.showToast(R.string.GR_Scene_Name_Empty);
            return;
        }
        if (cmds == null || cmds.isEmpty()) {
            view.showToast(R.string.GR_Scene_Add_Device_First);
            return;
        }
        // An edited scene stays in its own home, while a new one uses the activity's default home
        // id, which chooseHome sets. Zero or below means no home.
        int homeId = isEdit ? intentGroup.getHomeId() : activity.getDefaultHomeBeanId();
        if (homeId <= 0) {
            view.showToast(R.string.GR_Scene_No_Home);
            return;
        }
        ItemSceneDataBean scene = new ItemSceneDataBean();
        scene.setHomeId(homeId);
        // Scene id 0 marks a new scene. The trimmed name is sent, so "  Night " is saved as
        // "Night".
        scene.setSceneId(isEdit ? intentGroup.getSceneId() : 0);
        scene.setSceneName(name.trim());
        scene.setPicName(activity.getPicNameIcon());
        // The helper turns the rows into server items in the order the caller's list gives them.
        scene.setSceneItems(sceneHelper.toServerCmdList(cmds));
        view.showLoading();
        MyApplication.getSceneService().saveScene(scene, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                view.hideLoading();
                // The loading state is hidden before the answer is parsed, so it goes away
                // whatever the outcome. A null parse result falls through to the generic failure
                // toast.
                SceneRequestResultBean answer = GsonHelper.parse(result, SceneRequestResultBean.class);
                if (answer != null && answer.getR() == ResultCode.SUCCESS) {
                    view.finishActivity();
                } else if (answer != null && answer.getMsg() != null) {
                    view.showToast(answer.getMsg());
                } else {
                    view.showToast(R.string.GR_Scene_Save_Fail);
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showToast(R.string.GR_Scene_Save_Fail);
            }
        });
    }

    public void deleteScene(int sceneId, int homeId) {
        // Default scenes are refused before any request is made.
        if (SceneHelper.isDefaultScene(sceneId)) {
            view.showToast(R.string.GR_Scene_Default_Not_Delete);
            return;
        }
        DeleteSceneItemBean bean = new DeleteSceneItemBean();
        bean.setHomeId(homeId);
        DeleteSceneItemScenesBean item = new DeleteSceneItemScenesBean();
        item.setSceneId(sceneId);
        List<String> macs = new ArrayList<>();
        // The MACs are taken from the rows the command adapter holds at this moment.
        for (CmdDbBean cmd : activity.getmAdapter().getList()) {
            macs.add(cmd.getMac());
        }
        item.setSceneItemsMac(macs);
        List<DeleteSceneItemScenesBean> scenes = new ArrayList<>();
        scenes.add(item);
        bean.setScenes(scenes);
        view.showLoading();
        MyApplication.getSceneService().deleteScenes(bean, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                view.hideLoading();
                SceneRequestResultBean answer = GsonHelper.parse(result, SceneRequestResultBean.class);
                if (answer != null && answer.getR() == ResultCode.SUCCESS) {
                    view.finishActivity();
                } else {
                    view.showToast(R.string.GR_Scene_Delete_Fail);
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showToast(R.string.GR_Scene_Delete_Fail);
            }
        });
    }

    /**
     * The control page gave a new command for a device of the scene: its row takes it.
     */
    public void updateCmd(String mac, String cmdJson, String remark, String dat, int editCCId, String settingKey, List<CmdDbBean> list) {
        // Every row with the MAC is updated, not just the first.
        for (CmdDbBean cmd : list) {
            if (cmd.getMac().equals(mac)) {
                cmd.setCmdjson(cmdJson);
                cmd.setRemark(remark);
                cmd.setDat(dat);
                cmd.setKey(settingKey);
                // -1 means no group id was given, so the row keeps its own.
                if (editCCId != -1) {
                    cmd.setGroupId(editCCId);
                }
            }
        }
        // The kept list becomes this same list object, so later changes to its rows show through
        // it as well.
        updateList = list;
    }

    /**
     * A row deleted in the list: it leaves the kept commands too.
     */
    public UpdateCmdResultBean modifyUpdateList(CmdDbBean ccBean, boolean isAddDeviceType) {
        // A new list without that device's commands replaces the kept one, and the old list object
        // is left as it was. When nothing has been kept yet, there is nothing to trim.
        if (updateList != null) {
            List<CmdDbBean> kept = new ArrayList<>();
            for (CmdDbBean cmd : updateList) {
                if (!cmd.getMac().equals(ccBean.getMac())) {
                    kept.add(cmd);
                }
            }
            updateList = kept;
        }
        // Only the deleted command and the flag are set here, so SceneCmdAdapter.updateList, given
        // this result, removes that device's rows.
        UpdateCmdResultBean result = new UpdateCmdResultBean();
        result.setDeleteBean(ccBean);
        result.setAddDeviceIntent(isAddDeviceType);
        return result;
    }

    /**
     * Lets the user pick which of his homes a new scene belongs to.
     */
    public void chooseHome() {
        final List<HomeBean> homes = MyApplication.getOwnedHomes();
        // With no owned homes, no dialog is shown and the home stays as it was.
        if (homes == null || homes.isEmpty()) {
            return;
        }
        String[] names = new String[homes.size()];
        for (int i = 0; i < homes.size(); i++) {
            HomeBean home = homes.get(i);
            // The note name is shown when it is set and non-empty; otherwise the home's own name
            // is used.
            names[i] = home.getNoteName() == null || home.getNoteName().equals("") ? home.getName() : home.getNoteName();
        }
        BottomMenuDialog dialog = new BottomMenuDialog(activity, names);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The names were filled in the order of homes, so the tapped position points to
                // the same home.
                int homeId = homes.get(position).getId();
                // Both the default home id, which saveScene reads, and the shown choice are
                // updated.
                activity.setDefaultHomeBeanId(homeId);
                activity.setChooseHome(homeId);
            }
        });
        dialog.show();
    }
}
