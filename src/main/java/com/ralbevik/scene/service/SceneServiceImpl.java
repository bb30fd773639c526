/*
 * Talks to the cloud's scene endpoints and caches what loadScenes brings back. Each request body
 * starts from userRequest (signed api part, uid, token) and is posted as JSON to the REST host
 * built by url. loadScenes runs each returned home through keep, which fills two caches:
 * scenesByHome maps a home id to its scenes as GroupCmdBean, and cmdsByScene maps "sceneId_homeId"
 * to that scene's commands. getSceneList and getCmdListBySceneId read these caches and return new
 * lists, which stay empty until a load for that home has succeeded. deleteScenes drops the deleted
 * scenes from both caches on a success answer, while saveScene and startOrCancelScene leave the
 * caches as they are.
 */
package com.ralbevik.scene.service;

import android.content.Context;
import android.gree.api.HttpApi;
import android.gree.api.ResultCode;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.DeleteSceneItemBean;
import android.gree.api.bean.GetScenesResultHomeBean;
import android.gree.api.bean.GetScenesResultSceneBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralbevik.scene.MyApplication;
import com.ralbevik.scene.R;
import com.ralbevik.scene.ScenesOfUserHomes.callback.SceneListCallback;
import com.ralbevik.scene.bean.ItemSceneCmdServerBean;
import com.ralbevik.scene.bean.ItemSceneDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SceneServiceImpl implements SceneService {

    /**
     * The scenes of homes: uid, token, homeIds [..] -> r, homes [{homeId, scenes [{sceneId,
     * sceneName, picName, status, items [{mac, subId, state, delayTime, cmdjson, dat, remark}]}]}].
     */
    public static final String GET_SCENES = "/App/GetScenes";
    /**
     * Runs or cancels a scene: uid, token, homeId, sceneId, opt (1 run, 0 cancel) -> r.
     */
    public static final String START_OR_CANCEL_SCENE = "/App/StartScene";
    /**
     * Creates or replaces a scene: uid, token, homeId, sceneId (0 new), sceneName, picName,
     * sceneItems [{mac, cmdjson, dat, remark, delayTime}] -> r, msg, scene [{homeId, sceneId, sceneName}].
     */
    public static final String SAVE_SCENE = "/App/SaveScene";
    /**
     * Deletes scenes of one home: uid, token, homeId, scenes [{sceneId, sceneItemsMac}] -> r, msg.
     */
    public static final String DELETE_SCENES = "/App/DeleteScenes";

    private static final String APP_ID = "YOUR_APP_ID";

    private final Context context;
    /**
     * Written by keep and trimmed by deleteScenes; each load replaces a home's whole list, so
     * scenes gone from the server disappear on the next load.
     */
    private final Map<Integer, List<GroupCmdBean>> scenesByHome = new ConcurrentHashMap<>();
    /**
     * Keyed by key(sceneId, homeId), so scene 12 of home 3 is "12_3"; a scene whose items are
     * absent maps to an empty list rather than to nothing.
     */
    private final Map<String, List<ItemSceneCmdServerBean>> cmdsByScene = new ConcurrentHashMap<>();

    public SceneServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Reads the REST host from HttpApi on every call, so a host change applies to the next
     * request.
     */
    private static String url(String path) {
        return ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), path);
    }

    /**
     * The body every request starts with: the signed api part, uid and token.
     */
    private static JsonObject userRequest(String path) {
        // The token is read once so that the signed api part and the token field carry the same
        // value.
        String token = MyApplication.getUserToken2();
        JsonObject body = new JsonObject();
        body.add("api", GsonHelper.getInstance().toJsonTree(new APIInfoBean(token, APP_ID, path)));
        body.addProperty("uid", MyApplication.getUserId2());
        body.addProperty("token", token);
        return body;
    }

    /**
     * Key of cmdsByScene and the string callers pass to getCmdListBySceneId: scene id, underscore,
     * home id.
     */
    private static String key(int sceneId, int homeId) {
        return sceneId + "_" + homeId;
    }

    /**
     * True only when the answer parses to an object whose r equals ResultCode.SUCCESS; an
     * unparsable answer or a missing r counts as failure.
     */
    private static boolean isSuccess(String answer) {
        JsonObject json = GsonHelper.parse(answer, JsonObject.class);
        return json != null && json.has("r") && json.get("r").getAsInt() == ResultCode.SUCCESS;
    }

    @Override
    public void loadScenes(final List<Integer> homeIds, final SceneListCallback callback) {
        JsonObject body = userRequest(GET_SCENES);
        JsonArray ids = new JsonArray();
        for (Integer id : homeIds) {
            ids.add(id);
        }
        // The ids go out as a JSON array in the given order; an empty list sends an empty array.
        body.add("homeIds", ids);
        HttpRequest.postJsonRequest(url(GET_SCENES), body.toString(), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                // A null answer, an r other than success and a missing homes array all end here,
                // with the server's msg when it sent one and the local load-failure text
                // otherwise.
                if (answer == null || !isSuccess(result) || !answer.has("homes")) {
                    String msg = answer != null && answer.has("msg") ? answer.get("msg").getAsString() : null;
                    callback.onSceneListFailed(msg != null ? msg : context.getString(R.string.GR_Scene_Load_Fail));
                    return;
                }
                // Each home is cached by keep before the callback runs, so onSceneListLoaded can
                // already read getSceneList and getCmdListBySceneId for those homes.
                List<GetScenesResultHomeBean> homes = new ArrayList<>();
                for (JsonElement home : answer.getAsJsonArray("homes")) {
                    homes.add(keep(home.getAsJsonObject()));
                }
                callback.onSceneListLoaded(homes);
            }

            @Override
            public void onFail() {
                // A transport failure carries no server message, so only the local text is shown;
                // the caches keep what the last success stored.
                callback.onSceneListFailed(context.getString(R.string.GR_Scene_Load_Fail));
            }
        });
    }

    /**
     * Keeps one home of the answer: its scenes as GroupCmdBean (items as the JSON of their
     * GetSceneItemsBean) and each scene's commands.
     */
    private GetScenesResultHomeBean keep(JsonObject json) {
        // The bean is bound from the same JSON that the scenes array below is read from, so
        // home.getScenes() at index i is the scene of sceneJson at i.
        GetScenesResultHomeBean home = GsonHelper.getInstance().fromJson(json, GetScenesResultHomeBean.class);
        List<GroupCmdBean> groups = new ArrayList<>();
        // A home with no scenes array, or with a non-array there, yields an empty scene list, and
        // that empty list still replaces the cached one.
        JsonArray scenes = json.has("scenes") && json.get("scenes").isJsonArray() ? json.getAsJsonArray("scenes") : new JsonArray();
        for (int i = 0; i < scenes.size(); i++) {
            JsonObject sceneJson = scenes.get(i).getAsJsonObject();
            GetScenesResultSceneBean scene = home.getScenes().get(i);
            GroupCmdBean group = new GroupCmdBean();
            group.setHomeId(home.getHomeId());
            group.setSceneId(scene.getSceneId());
            group.setGroupname(scene.getSceneName());
            group.setPicName(scene.getPicName());
            // Items are kept as JSON text on the group; a scene whose items are null gets an empty
            // string.
            group.setItems(scene.getItems() == null ? "" : GsonHelper.toJson(scene.getItems()));
            groups.add(group);
            // Commands are parsed again from the raw items JSON into ItemSceneCmdServerBean, as
            // objects separate from those serialized into the group's items.
            List<ItemSceneCmdServerBean> cmds = sceneJson.has("items")
                    ? GsonHelper.parseListToArraryList(sceneJson.get("items").toString(), ItemSceneCmdServerBean.class) : null;
            cmdsByScene.put(key(scene.getSceneId(), home.getHomeId()), cmds == null ? new ArrayList<ItemSceneCmdServerBean>() : cmds);
        }
        scenesByHome.put(home.getHomeId(), groups);
        return home;
    }

    @Override
    public List<GroupCmdBean> getSceneList(int homeId) {
        // A home that was never loaded gives an empty list; the copy keeps callers from changing
        // the cached list.
        List<GroupCmdBean> list = scenesByHome.get(homeId);
        return list == null ? new ArrayList<GroupCmdBean>() : new ArrayList<>(list);
    }

    @Override
    public List<ItemSceneCmdServerBean> getCmdListBySceneId(String sceneKey) {
        List<ItemSceneCmdServerBean> list = cmdsByScene.get(sceneKey);
        return list == null ? new ArrayList<ItemSceneCmdServerBean>() : new ArrayList<>(list);
    }

    @Override
    public void saveScene(ItemSceneDataBean scene, OnRequestListener listener) {
        JsonObject body = userRequest(SAVE_SCENE);
        // Every field in the scene's JSON tree is copied to the top level of the body beside api,
        // uid and token; a scene field with one of those names replaces it.
        JsonObject fields = GsonHelper.getInstance().toJsonTree(scene).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            body.add(field.getKey(), field.getValue());
        }
        // The listener gets the raw answer and nothing is cached, so a saved scene shows in
        // getSceneList only after the next loadScenes.
        HttpRequest.postJsonRequest(url(SAVE_SCENE), body.toString(), listener);
    }

    @Override
    public void deleteScenes(final DeleteSceneItemBean scenes, final OnRequestListener listener) {
        JsonObject body = userRequest(DELETE_SCENES);
        body.addProperty("homeId", scenes.getHomeId());
        body.add("scenes", GsonHelper.getInstance().toJsonTree(scenes.getScenes()));
        HttpRequest.postJsonRequest(url(DELETE_SCENES), body.toString(), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                // The caches change only on a success answer; the raw result is passed on either
                // way, so the caller still checks r itself.
                if (isSuccess(result)) {
                    List<GroupCmdBean> kept = scenesByHome.get(scenes.getHomeId());
                    // When the home's list was never cached, kept is null and the loop ends at
                    // once, so cmdsByScene is left untouched as well.
                    for (int i = 0; kept != null && i < scenes.getScenes().size(); i++) {
                        int sceneId = scenes.getScenes().get(i).getSceneId();
                        // Iterates over a copy so that removing from kept does not break the
                        // iteration; every group with this id is removed, duplicates included.
                        for (GroupCmdBean group : new ArrayList<>(kept)) {
                            if (group.getSceneId() == sceneId) {
                                kept.remove(group);
                            }
                        }
                        cmdsByScene.remove(key(sceneId, scenes.getHomeId()));
                    }
                }
                listener.onOk(result);
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        });
    }

    @Override
    public void startOrCancelScene(int homeId, int sceneId, int opt, OnRequestListener listener) {
        JsonObject body = userRequest(START_OR_CANCEL_SCENE);
        body.addProperty("homeId", homeId);
        body.addProperty("sceneId", sceneId);
        // opt is sent exactly as given, and the listener sees the raw answer.
        body.addProperty("opt", opt);
        HttpRequest.postJsonRequest(url(START_OR_CANCEL_SCENE), body.toString(), listener);
    }
}
