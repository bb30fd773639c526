package com.ralbevik.headpage.api;

import android.content.Context;
import android.gree.api.HttpApi;
import android.gree.api.ResultCode;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.HomeGetDevListBean;
import android.gree.bean.HomeBean;
import android.gree.corelibrary.CoreLib;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralbevik.headpage.bean.HomeDevBean;
import com.ralbevik.headpage.bean.HomeDeviceListBean;
import com.ralbevik.headpage.bean.TimerInfoBean;
import com.ralbevik.headpage.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The service calls of the main screen, and device calls whose answer comes back on the main
 * thread.
 */
public class HttpRequestApi {
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * 天气（按城市名），应答 {"r":200,"city":...,"now":{NowWeatherBean}}
     */
    public static final String WEATHER_NOW = "/App/Weather";
    /**
     * 家庭的情景列表，应答 {"r":200,"homes":[{"homeId":..,"scenes":[..]}]}
     */
    public static final String GET_SCENES = "/App/GetScenes";

    /**
     * 设备的定时列表，应答 {"r":200,"timers":[TimerInfoBean]}
     */
    public static final String GET_TIMER_LIST = "/App/GetTimer";
    /**
     * 添加或修改一个定时（同 id 的替换），每个设备最多 MAX_TIMERS 个
     */
    public static final String SET_TIMER = "/App/SetTimer";
    /**
     * 删除定时，ids
     */
    public static final String DEL_TIMER = "/App/DelTimer";
    /**
     * 保存联动规则（SaveLinkageRulesBean）
     */
    public static final String SAVE_LINKAGE_RULES = "/App/SaveLinkageRule";
    /**
     * 开关联动规则（TurnOnOrOffLinkageRules）
     */
    public static final String TURN_LINKAGE_RULES = "/App/TurnLinkageRule";
    public static final int MAX_TIMERS = 10;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static String restUrl(String path) {
        return ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), path);
    }

    /**
     * The signed part every request carries: api, uid and token of the signed-in user.
     */
    public static JsonObject userRequest(String path) {
        String token = AccountApi.getToken();
        JsonObject body = new JsonObject();
        body.add("api", GsonHelper.getInstance().toJsonTree(new APIInfoBean(token, APP_ID, path)));
        body.addProperty("uid", AccountApi.getUid());
        body.addProperty("token", token);
        return body;
    }

    public static List<HomeBean> parseHomes(String answer) {
        List<HomeBean> homes = new ArrayList<>();
        JsonObject json = GsonHelper.parse(answer, JsonObject.class);
        if (json != null && json.has("homes")) {
            for (JsonElement home : json.getAsJsonArray("homes")) {
                homes.add(GsonHelper.getInstance().fromJson(home, HomeBean.class));
            }
        }
        return homes;
    }

    /**
     * Fetches the devices bound to the home and hands them to DeviceLookup; then listener (may be
     * null) hears onOk with the answer, or onFail when the service refused or was not reached.
     */
    public static void getHomeDevices(final int homeId, final OnRequestListener listener) {
        String token = AccountApi.getToken();
        HomeGetDevListBean bean = new HomeGetDevListBean(new APIInfoBean(token, APP_ID, ApiUrls.HOME_GETHOMEDEV),
                token, AccountApi.getUid(), null);
        bean.setHomeId(homeId);
        HttpRequest.postJsonRequest(restUrl(ApiUrls.HOME_GETHOMEDEV), GsonHelper.toJson(bean), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                HomeDeviceListBean answer = GsonHelper.parse(result, HomeDeviceListBean.class);
                if (answer != null && answer.getR() == ResultCode.SUCCESS) {
                    DeviceLookup.getInstance().setHomeDevices(homeId, answer.getDevs());
                    if (listener != null) {
                        listener.onOk(result);
                    }
                } else if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onFail() {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * Fetches the devices bound to each of the user's homes ("homes" lists HomeDevBean), hands
     * them to DeviceLookup and sets the push tags from them; then listener hears onOk with the
     * answer, or onFail when the service refused or was not reached.
     */
    public static void getUserDevices(final OnRequestListener listener) {
        HttpRequest.postJsonRequest(restUrl(ApiUrls.GET_USER_BIND_DEVICE_LIST),
                userRequest(ApiUrls.GET_USER_BIND_DEVICE_LIST).toString(), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                if (answer == null || !answer.has("homes") || answer.get("r").getAsInt() != ResultCode.SUCCESS) {
                    listener.onFail();
                    return;
                }
                for (HomeDevBean home : GsonHelper.parseListToArraryList(answer.get("homes").toString(), HomeDevBean.class)) {
                    DeviceLookup.getInstance().setHomeDevices(home.getHomeId(), home.getDevs());
                }
                DeviceLookup.getInstance().setPushTags();
                listener.onOk(result);
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        });
    }

    public static void getWeather(String city, OnRequestListener listener) {
        JsonObject body = userRequest(WEATHER_NOW);
        body.addProperty("city", city);
        HttpRequest.postJsonRequest(restUrl(WEATHER_NOW), body.toString(), listener);
    }

    public static void getScenes(int homeId, OnRequestListener listener) {
        JsonObject body = userRequest(GET_SCENES);
        JsonArray homeIds = new JsonArray();
        homeIds.add(homeId);
        body.add("homeIds", homeIds);
        HttpRequest.postJsonRequest(restUrl(GET_SCENES), body.toString(), listener);
    }

    /**
     * Renames the device (mac, or "mac@pmac" for a sub-device) in the current home; lock is the
     * device's lock state, kept with its name.
     */
    public static void modifyDeviceName(String fullMac, String name, int lock, OnRequestListener listener) {
        JsonObject body = userRequest(ApiUrls.HOME_MODDEV);
        int at = fullMac.indexOf('@');
        body.addProperty("homeId", AccountApi.getCurrentHomeId());
        body.addProperty("mac", at < 0 ? fullMac : fullMac.substring(0, at));
        body.addProperty("pmac", at < 0 ? "" : fullMac.substring(at + 1));
        body.addProperty("name", name);
        body.addProperty("lock", lock);
        HttpRequest.postJsonRequest(restUrl(ApiUrls.HOME_MODDEV), body.toString(), listener);
    }

    /**
     * Tells the timer service the phone's time zone for the device, so its timers run at the
     * phone's local time; the answer holds the service's time.
     */
    public static void setDeviceTimeZone(String mac, OnRequestListener listener) {
        JsonObject body = userRequest(ApiUrls.GET_SERVER_TIME_URL);
        body.addProperty("mac", mac);
        body.addProperty("tz", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
        HttpRequest.postJsonRequest(restUrl(ApiUrls.GET_SERVER_TIME_URL), body.toString(), listener);
    }

    /**
     * The device's timers.
     */
    public static void getTimerList(String mac, final ResultCallback<List<TimerInfoBean>> callback) {
        JsonObject body = userRequest(GET_TIMER_LIST);
        body.addProperty("mac", mac);
        HttpRequest.postJsonRequest(restUrl(GET_TIMER_LIST), body.toString(), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                if (answer == null || !answer.has("r") || answer.get("r").getAsInt() != ResultCode.SUCCESS) {
                    callback.onFail(answer != null && answer.has("msg") ? answer.get("msg").getAsString() : "");
                    return;
                }
                List<TimerInfoBean> timers = new ArrayList<>();
                if (answer.has("timers")) {
                    for (JsonElement timer : answer.getAsJsonArray("timers")) {
                        timers.add(GsonHelper.getInstance().fromJson(timer, TimerInfoBean.class));
                    }
                }
                callback.onSuccess(timers);
            }

            @Override
            public void onFail() {
                callback.onFail("");
            }
        });
    }

    /**
     * Adds the timer, or replaces the device's timer with its id.
     */
    public static void setTimer(String mac, TimerInfoBean timer, OnRequestListener listener) {
        JsonObject body = userRequest(SET_TIMER);
        body.addProperty("mac", mac);
        body.add("timer", GsonHelper.getInstance().toJsonTree(timer));
        HttpRequest.postJsonRequest(restUrl(SET_TIMER), body.toString(), listener);
    }

    public static void deleteTimers(String mac, List<Integer> ids, OnRequestListener listener) {
        JsonObject body = userRequest(DEL_TIMER);
        body.addProperty("mac", mac);
        body.add("ids", GsonHelper.getInstance().toJsonTree(ids));
        HttpRequest.postJsonRequest(restUrl(DEL_TIMER), body.toString(), listener);
    }

    /**
     * The result code of a service answer, or -1 when there is none.
     */
    public static int resultCode(String answer) {
        JsonObject json = GsonHelper.parse(answer, JsonObject.class);
        return json != null && json.has("r") ? json.get("r").getAsInt() : -1;
    }

    /**
     * Sends data to the device and waits for its answer off the main thread; the listener hears
     * onOk with the answer, or onFail when the device did not answer.
     */
    public static void sendDataToDeviceSyncCallback(final String mac, final String data,
                                                    final OnRequestListener listener, Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                try {
                    answer = CoreLib.getInstance().getDeviceLibInstance().SendDataToDeviceSync(mac, data);
                } catch (RuntimeException e) {
                    answer = null;
                }
                deliver(listener, answer);
            }
        }).start();
    }

    /**
     * Asks the device for the fields of fullStatusJsonPara; the device library encrypts with the
     * device's key (privateKey is the key it was bound with).
     */
    public static void queryDeviceDetailedStates(String privateKey, String mac, String fullStatusJsonPara,
                                                 Context context, OnRequestListener listener) {
        sendDataToDeviceSyncCallback(mac, fullStatusJsonPara, listener, context);
    }

    private static void deliver(final OnRequestListener listener, final String answer) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(answer)) {
                    listener.onFail();
                } else {
                    listener.onOk(answer);
                }
            }
        });
    }
}
