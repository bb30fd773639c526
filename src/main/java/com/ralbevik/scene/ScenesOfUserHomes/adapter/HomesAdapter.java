/*
 * Builds the scenes-by-home list. Each row shows a home's name, looked up in the application's
 * home list, and an inner grid of that home's scenes in the order the activity sorts them. Taps in
 * a grid go through clickScene, which either opens the scene or, in edit mode, toggles its mark in
 * the activity's delete list and redraws every row so the check marks follow. Outside edit mode, a
 * long press hands the scene to the activity. The edit flag and the delete list live on the
 * activity and are read again on each redraw and each tap.
 */
package com.ralbevik.scene.ScenesOfUserHomes.adapter;

import android.gree.api.bean.GetScenesResultHomeBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.bean.HomeBean;
import android.gree.bean.HomeListBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevik.scene.MyApplication;
import com.ralbevik.scene.R;
import com.ralbevik.scene.ScenesOfUserHomes.ScenesOfUserHomesActivity;
import com.ralbevik.scene.Widget.AutoGridView;
import com.ralbevik.scene.helper.SceneHelper;

import java.util.List;

/**
 * One row per home: its name and a grid of its scenes, read from the scene service's kept list on
 * every redraw. In edit mode a tap marks a scene for deletion; otherwise it opens the scene.
 */
public class HomesAdapter extends BaseAdapter {

    private final ScenesOfUserHomesActivity activity;
    /**
     * The same list object the activity passed in; any change to it shows after
     * notifyDataSetChanged.
     */
    private final List<GetScenesResultHomeBean> homes;

    public HomesAdapter(ScenesOfUserHomesActivity activity, List<GetScenesResultHomeBean> homes) {
        this.activity = activity;
        this.homes = homes;
    }

    @Override
    public int getCount() {
        return homes.size();
    }

    @Override
    public GetScenesResultHomeBean getItem(int position) {
        return homes.get(position);
    }

    /**
     * Rows are identified by home id rather than by position.
     */
    @Override
    public long getItemId(int position) {
        return homes.get(position).getHomeId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.scene14_item_home_scenes, parent, false);
        }
        // Row views are reused, so every part of the row is set again below, not only when it is
        // inflated.
        int homeId = homes.get(position).getHomeId();
        TextView name = (TextView) convertView.findViewById(R.id.tv_home_name);
        name.setText(homeName(homeId));
        AutoGridView grid = (AutoGridView) convertView.findViewById(R.id.gv_home_scenes);
        // Fetched again on each redraw. It is final so the listeners below turn a grid position
        // into a scene using this row's list, in the same order the grid shows.
        final List<GroupCmdBean> scenes = activity.sortHomeSceneList(homeId);
        grid.setAdapter(new ScenesAdapter(scenes));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickScene(scenes.get(position));
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode the long press is left unhandled, so no delete prompt opens; in
                // that mode scenes are marked by a plain tap instead.
                if (activity.getIsEdit()) {
                    return false;
                }
                activity.longClickScene(scenes.get(position));
                return true;
            }
        });
        return convertView;
    }

    private void clickScene(GroupCmdBean scene) {
        if (!activity.getIsEdit()) {
            activity.goToEditSceneActivity(scene);
            return;
        }
        // Default scenes cannot be marked; a tap on one in edit mode only shows the toast.
        if (SceneHelper.isDefaultScene(scene.getSceneId())) {
            activity.showToast(R.string.GR_Scene_Default_Not_Delete);
            return;
        }
        // Marking toggles: a scene already in the delete list is taken out, otherwise it is added.
        GroupCmdBean marked = marked(scene);
        if (marked != null) {
            // The instance found in the list is removed, since it can be a different object from
            // the one tapped that stands for the same scene.
            activity.getDeleteGroupList().remove(marked);
        } else {
            activity.addDeleteGroup(scene);
        }
        // Redraws all rows, which gives each grid a new ScenesAdapter and so refreshes the check
        // marks.
        notifyDataSetChanged();
    }

    /**
     * Matches on both home id and scene id, not on object identity; returns null when the scene is
     * not marked.
     */
    private GroupCmdBean marked(GroupCmdBean scene) {
        for (GroupCmdBean group : activity.getDeleteGroupList()) {
            if (group.getHomeId() == scene.getHomeId() && group.getSceneId() == scene.getSceneId()) {
                return group;
            }
        }
        return null;
    }

    /**
     * The name the user gave a home he joined, else the home's name.
     */
    private String homeName(int homeId) {
        HomeListBean list = MyApplication.getHomeList();
        if (list != null && list.getHome() != null) {
            for (HomeBean home : list.getHome()) {
                if (home.getId() == homeId) {
                    return home.getNoteName() == null || home.getNoteName().equals("") ? home.getName() : home.getNoteName();
                }
            }
        }
        // Returns an empty name when the home list is missing or holds no home with this id.
        return "";
    }

    private class ScenesAdapter extends BaseAdapter {
        private final List<GroupCmdBean> scenes;

        ScenesAdapter(List<GroupCmdBean> scenes) {
            this.scenes = scenes;
        }

        @Override
        public int getCount() {
            return scenes.size();
        }

        @Override
        public GroupCmdBean getItem(int position) {
            return scenes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return scenes.get(position).getSceneId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.scene14_item_scene, parent, false);
            }
            GroupCmdBean scene = scenes.get(position);
            ImageView pic = (ImageView) convertView.findViewById(R.id.iv_scene_pic);
            // The picture is looked up by name, e.g. picName "3" gives scene_edit_icon_3. A result
            // of 0 means no such drawable, and icon 8 is used instead.
            int res = activity.getDrawResourceID("scene_edit_icon_" + scene.getPicName());
            pic.setImageResource(res != 0 ? res : R.drawable.scene_edit_icon_8);
            ((TextView) convertView.findViewById(R.id.tv_scene_name)).setText(scene.getGroupname());
            ImageView check = (ImageView) convertView.findViewById(R.id.iv_scene_check);
            // The check mark appears only in edit mode and never on a default scene, which matches
            // what clickScene lets the user mark.
            if (activity.getIsEdit() && !SceneHelper.isDefaultScene(scene.getSceneId())) {
                check.setVisibility(View.VISIBLE);
                check.setImageResource(marked(scene) != null ? R.drawable.scene14_checked : R.drawable.scene14_unchecked);
            } else {
                check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
