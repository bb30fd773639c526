/*
 * Holds one in-memory home list and current home, refreshes them from the home list endpoint and
 * passes every readable answer to the registered listeners. A successful refresh replaces the list
 * and picks the current home again. Its id is stored under a key per user, so a later refresh can
 * pick it again. The user id and token are read from the account component on each call, as 0 and
 * "" when that component is missing.
 */
package com.ralbevik.home;

import android.content.Context;
import android.gree.api.HttpApi;
import android.gree.api.ResultCode;
import android.gree.api.bean.APIInfoBean;
import android.gree.bean.HomeBean;
import android.gree.bean.HomeListBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.helper.SpUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the home list in memory, asks the service (ApiUrls.HOME_GETHOMES) for it and tells the
 * refresh listeners. The current home's id is kept per user in the settings.
 */
public class HomeRepositoryImpl implements HomeRepository {
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * Suffixed with the user id, so user 42 reads and writes home_current_id_42 and users on one
     * phone keep separate current homes.
     */
    private static final String KEY_HOME_ID = "home_current_id_";

    /**
     * Starts with an empty home list, so getHome() is usable before the first refresh.
     */
    private HomeListBean homeList = new HomeListBean();
    private HomeBean currentHome;
    /**
     * Copy-on-write, so listeners can be added or removed while an answer is being delivered to
     * them.
     */
    private final List<OnRequestListener> listeners = new CopyOnWriteArrayList<>();

    public HomeRepositoryImpl() {
        homeList.setHome(new ArrayList<HomeBean>());
    }

    @Override
    public HomeListBean getHomeList() {
        return homeList;
    }

    @Override
    public HomeBean getCurrentHome() {
        return currentHome;
    }

    @Override
    public void setCurrent(HomeBean homeBean) {
        currentHome = homeBean;
    }

    @Override
    public void saveId(int homeId) {
        // Without an application context, nothing is stored.
        Context context = HomeApplication.getContext();
        if (context != null) {
            SpUtil.put(context, KEY_HOME_ID + getUserId(), homeId);
        }
    }

    private int savedId() {
        Context context = HomeApplication.getContext();
        // 0 when nothing was stored or there is no context.
        return context == null ? 0 : (Integer) SpUtil.get(context, KEY_HOME_ID + getUserId(), 0);
    }

    @Override
    public void clearList() {
        homeList.getHome().clear();
        currentHome = null;
    }

    @Override
    public void refreshHomeList() {
        String token = getToken();
        JsonObject body = new JsonObject();
        // The token is sent both inside the api block and at top level, next to the user id.
        body.add("api", GsonHelper.getInstance().toJsonTree(new APIInfoBean(token, APP_ID, ApiUrls.HOME_GETHOMES)));
        body.addProperty("uid", getUserId());
        body.addProperty("token", token);
        HttpRequest.postJsonRequest(ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), ApiUrls.HOME_GETHOMES),
                body.toString(), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                if (answer == null || !answer.has("r")) {
                    // An unreadable answer, or one without r, is handled like a network failure.
                    onFail();
                    return;
                }
                // A refused answer keeps the homes already known; only the code changes.
                homeList.setR(answer.get("r").getAsInt());
                homeList.setMsg(answer.has("msg") ? answer.get("msg").getAsString() : "");
                // Only a success replaces the list and picks the current home; listeners hear
                // every readable answer either way and must check r themselves.
                if (homeList.getR() == ResultCode.SUCCESS) {
                    List<HomeBean> homes = new ArrayList<>();
                    // A success without homes gives an empty list, which leaves no current home.
                    if (answer.has("homes")) {
                        for (JsonElement home : answer.getAsJsonArray("homes")) {
                            homes.add(GsonHelper.getInstance().fromJson(home, HomeBean.class));
                        }
                    }
                    homeList.setHome(homes);
                    pickCurrent(homes);
                }
                for (OnRequestListener listener : listeners) {
                    listener.onOk(result);
                }
            }

            @Override
            public void onFail() {
                for (OnRequestListener listener : listeners) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * The current home stays if it is still in the list, else the saved one, else the first home the
     * user owns, else the first home.
     */
    private void pickCurrent(List<HomeBean> homes) {
        // The in-memory current home wins over the saved id; savedId is read only when there is
        // none, as after start or clearList.
        int wanted = currentHome != null ? currentHome.getId() : savedId();
        HomeBean picked = null;
        for (HomeBean home : homes) {
            // There is no break, so if ids repeat, the last match is picked.
            if (home.getId() == wanted) {
                picked = home;
            }
        }
        if (picked == null) {
            for (HomeBean home : homes) {
                // The picked == null guard makes this the first owned home.
                if (picked == null && home.getOwner() == getUserId()) {
                    picked = home;
                }
            }
        }
        if (picked == null && !homes.isEmpty()) {
            picked = homes.get(0);
        }
        currentHome = picked;
        // For an empty list nothing is saved, so the earlier saved id stays.
        if (picked != null) {
            saveId(picked.getId());
        }
    }

    @Override
    public void addRefreshListener(OnRequestListener listener) {
        // Null and duplicate listeners are ignored, so each one is told once per answer.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeRefreshListener(OnRequestListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isMine() {
        // False when there is no current home.
        return currentHome != null && currentHome.getOwner() == getUserId();
    }

    private static Object callAccount(String function) {
        GreeProtocol account = ComponentRegister.getInstance().getComponent("com.ralbevik.account");
        // Null when the account component is not registered.
        return account == null ? null : account.call("com.ralbevik.home", function);
    }

    @Override
    public long getUserId() {
        Object uid = callAccount("getUserId");
        // The component's answer is read through toString, so either a number or a numeric string
        // gives the id.
        return uid == null ? 0 : Long.parseLong(uid.toString());
    }

    @Override
    public String getToken() {
        Object token = callAccount("getToken");
        return token == null ? "" : token.toString();
    }
}
