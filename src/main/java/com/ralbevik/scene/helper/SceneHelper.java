package com.ralbevik.scene.helper;

import android.content.Context;
import android.gree.Interface.IExecuteSceneResultListener;
import android.gree.api.ResultCode;
import android.gree.api.bean.CmdDbBean;
import android.gree.api.bean.GetScenesResultHomeBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.bean.HomeBean;
import android.gree.bean.HomeListBean;
import android.gree.bean.OnGetSceneCmdListener;
import android.gree.helper.GsonHelper;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.request.OnRequestListener;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.ralbevik.scene.MyApplication;
import com.ralbevik.scene.R;
import com.ralbevik.scene.ScenesOfUserHomes.callback.SceneListCallback;
import com.ralbevik.scene.bean.ItemSceneCmdServerBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the scene screens and the scene component share: loading the scenes of the user's homes,
 * their order, their commands, and running or cancelling a scene.
 */
public class SceneHelper {

    /**
     * Commands of running scenes wait here for their delay; each scene's are posted with its key as
     * token, so cancelling drops the ones not yet sent.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Object> runningScenes = new ConcurrentHashMap<>();

    private final Context context;

    public SceneHelper(Context context) {
        this.context = context;
    }

    /**
     * Scene ids 1 to 4 are the default scenes of every home.
     */
    public static boolean isDefaultScene(int sceneId) {
        return sceneId >= 1 && sceneId <= 4;
    }

    /**
     * Loads the scenes of every home of the user.
     */
    public void loadSceneList(SceneListCallback callback) {
        HomeListBean homeList = MyApplication.getHomeList();
        if (homeList == null || homeList.getHome() == null) {
            callback.onSceneListFailed(context.getString(R.string.GR_Scene_Load_Fail));
            return;
        }
        List<Integer> homeIds = new ArrayList<>();
        for (HomeBean home : homeList.getHome()) {
            homeIds.add(home.getId());
        }
        MyApplication.getSceneService().loadScenes(homeIds, callback);
    }

    /**
     * Sorts in place: the default scenes first, then the user's own, each by scene id.
     */
    public List<GroupCmdBean> sortScenes(List<GroupCmdBean> scenes) {
        Collections.sort(scenes, new Comparator<GroupCmdBean>() {
            @Override
            public int compare(GroupCmdBean a, GroupCmdBean b) {
                boolean defA = isDefaultScene(a.getSceneId());
                boolean defB = isDefaultScene(b.getSceneId());
                if (defA != defB) {
                    return defA ? -1 : 1;
                }
                return a.getSceneId() - b.getSceneId();
            }
        });
        return scenes;
    }

    /**
     * The service's commands of a scene as the screens hold them; never null.
     */
    public List<CmdDbBean> toCmdList(List<ItemSceneCmdServerBean> items) {
        List<CmdDbBean> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        for (ItemSceneCmdServerBean item : items) {
            CmdDbBean cmd = new CmdDbBean();
            cmd.setMac(item.getMac());
            cmd.setCmdjson(item.getCmdjson());
            cmd.setDat(item.getDat());
            cmd.setRemark(item.getRemark());
            cmd.setDeleyTime(item.getDelayTime());
            list.add(cmd);
        }
        return list;
    }

    /**
     * The screens' commands as the service keeps them.
     */
    public List<ItemSceneCmdServerBean> toServerCmdList(List<CmdDbBean> cmds) {
        List<ItemSceneCmdServerBean> list = new ArrayList<>();
        for (CmdDbBean cmd : cmds) {
            ItemSceneCmdServerBean item = new ItemSceneCmdServerBean();
            item.setMac(cmd.getMac());
            item.setCmdjson(cmd.getCmdjson());
            item.setDat(cmd.getDat());
            item.setRemark(cmd.getRemark());
            item.setDelayTime(cmd.getDeleyTime());
            list.add(item);
        }
        return list;
    }

    /**
     * Loads the current home's scenes; listener.onOk gets them, in order, as the JSON of a
     * GroupCmdBean list.
     */
    public void getCurrentHomeSceneList(final OnRequestListener listener) {
        final int homeId = MyApplication.getCurrentHomeId();
        List<Integer> homeIds = new ArrayList<>();
        homeIds.add(homeId);
        MyApplication.getSceneService().loadScenes(homeIds, new SceneListCallback() {
            @Override
            public void onSceneListLoaded(List<GetScenesResultHomeBean> sceneListBeanResponse) {
                listener.onOk(GsonHelper.toJson(sortScenes(MyApplication.getSceneService().getSceneList(homeId))));
            }

            @Override
            public void onSceneListFailed(String desc) {
                listener.onFail();
            }
        });
    }

    /**
     * The current home's default scenes from the last loaded list.
     */
    public List<GroupCmdBean> getCurrentHomeDefaultSceneList() {
        List<GroupCmdBean> list = new ArrayList<>();
        for (GroupCmdBean scene : MyApplication.getSceneService().getSceneList(MyApplication.getCurrentHomeId())) {
            if (isDefaultScene(scene.getSceneId())) {
                list.add(scene);
            }
        }
        return sortScenes(list);
    }

    /**
     * The commands of a scene as the JSON of a CmdDbBean list; its home is loaded first when the
     * scene is not known yet.
     */
    public void getCurrentSceneCmdList(final GroupCmdBean scene, final OnGetSceneCmdListener listener) {
        if (isKnown(scene)) {
            listener.onOK(cmdJson(scene));
            return;
        }
        List<Integer> homeIds = new ArrayList<>();
        homeIds.add(scene.getHomeId());
        MyApplication.getSceneService().loadScenes(homeIds, new SceneListCallback() {
            @Override
            public void onSceneListLoaded(List<GetScenesResultHomeBean> sceneListBeanResponse) {
                if (isKnown(scene)) {
                    listener.onOK(cmdJson(scene));
                } else {
                    listener.onFail(context.getString(R.string.GR_Scene_Not_Found));
                }
            }

            @Override
            public void onSceneListFailed(String desc) {
                listener.onFail(desc);
            }
        });
    }

    private boolean isKnown(GroupCmdBean scene) {
        for (GroupCmdBean kept : MyApplication.getSceneService().getSceneList(scene.getHomeId())) {
            if (kept.getSceneId() == scene.getSceneId()) {
                return true;
            }
        }
        return false;
    }

    private String cmdJson(GroupCmdBean scene) {
        return GsonHelper.toJson(toCmdList(MyApplication.getSceneService()
                .getCmdListBySceneId(scene.getSceneId() + "_" + scene.getHomeId())));
    }

    /**
     * Runs the scene, or cancels it while it runs. Once the service agrees, each command of a run
     * goes to its device after its delay; a cancel drops the commands not yet sent. The scene's
     * commands are loaded first when its home's scenes are not (the home tab's shortcuts).
     */
    public void startOrCancelScene(final int homeId, final int sceneId, final IExecuteSceneResultListener listener) {
        GroupCmdBean scene = new GroupCmdBean();
        scene.setHomeId(homeId);
        scene.setSceneId(sceneId);
        getCurrentSceneCmdList(scene, new OnGetSceneCmdListener() {
            @Override
            public void onOK(String cmdJson) {
                startOrCancelKnownScene(homeId, sceneId, listener);
            }

            @Override
            public void onFail(String error) {
                listener.onFail();
            }
        });
    }

    private void startOrCancelKnownScene(final int homeId, final int sceneId, final IExecuteSceneResultListener listener) {
        final String key = sceneId + "_" + homeId;
        final int opt = runningScenes.containsKey(key) ? 0 : 1;
        MyApplication.getSceneService().startOrCancelScene(homeId, sceneId, opt, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                if (answer == null || !answer.has("r") || answer.get("r").getAsInt() != ResultCode.SUCCESS) {
                    listener.onFail();
                    return;
                }
                Object token = runningScenes.remove(key);
                if (token != null) {
                    handler.removeCallbacksAndMessages(token);
                }
                if (opt == 1) {
                    runCommands(key, MyApplication.getSceneService().getCmdListBySceneId(key));
                }
                listener.onOk();
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        });
    }

    private void runCommands(final String key, List<ItemSceneCmdServerBean> cmds) {
        final Object token = new Object();
        runningScenes.put(key, token);
        long start = SystemClock.uptimeMillis();
        long last = 0;
        for (final ItemSceneCmdServerBean cmd : cmds) {
            last = Math.max(last, cmd.getDelayTime() * 1000L);
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    GreeProtocol headpage = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage");
                    if (headpage != null) {
                        headpage.call("com.ralbevik.scene", "SendDataToDevice", cmd.getMac(), cmd.getCmdjson());
                    }
                }
            }, token, start + cmd.getDelayTime() * 1000L);
        }
        // The scene stops running once its last command has gone out.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                runningScenes.remove(key, token);
            }
        }, token, start + last);
    }
}
