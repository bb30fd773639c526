/*
 * Posts two JSON requests to the REST host, each carrying the app user's uid and token. Each
 * answer counts as success only when it parses, its result code is ResultCode.SUCCESS and its data
 * is present; anything else, network failures included, ends in the step's fail callback with
 * nothing stored. requestToken reads only DeviceConfig.did and the account, not what
 * requestLoginParams stores, so nothing in this class fixes their order.
 */
package brimetec.login;

import android.gree.api.HttpApi;
import android.gree.api.ResultCode;
import android.gree.helper.GsonHelper;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;

import com.google.gson.JsonObject;
import com.ralbevik.MyApplication;
import com.ralbevik.headpage.api.AccountApi;

import brimetec.bean.Login360Info;
import brimetec.bean.Login360Json;
import brimetec.bean.Login360TokenJson;
import brimetec.callback.ParmsCallback;
import brimetec.config.DeviceConfig;
import brimetec.util.Logger;

/**
 * Signs the app's user in to the camera service through the app's REST host, in two steps: the
 * login parameters of the user (account, user id, push key), then the token that opens the camera
 * DeviceConfig.did. Each step fills DeviceConfig, sets MyApplication.ready (parameters) or
 * MyApplication.enabled (token) and reports to the callback on the main thread.
 */
public class LoginManager {
    /** Path of the login parameters on the REST host. */
    public static final String LOGIN_PATH = "/App/Camera/Login";
    /** Path of a camera's token on the REST host. */
    public static final String TOKEN_PATH = "/App/Camera/Token";

    /**
     * One callback takes both steps' results; each answer reaches one of its step's two methods.
     */
    private final ParmsCallback callback;

    public LoginManager(ParmsCallback callback) {
        this.callback = callback;
    }

    public void requestLoginParams() {
        HttpRequest.postJsonRequest(HttpApi.getInstance().getRestApiHost() + LOGIN_PATH, account().toString(),
                new OnRequestListener() {
                    @Override
                    public void onOk(String result) {
                        Login360Json json = parse(result, Login360Json.class);
                        Login360Info info = json == null ? null : json.getData();
                        // A null json from parse means the body could not be read as Login360Json;
                        // it is logged and reported like a refusal.
                        if (json == null || json.getR() != ResultCode.SUCCESS || info == null) {
                            Logger.log(7, "camera login refused: " + result);
                            callback.onLoginFail();
                            return;
                        }
                        DeviceConfig.eid = info.getEid();
                        DeviceConfig.usid = info.getUsid();
                        DeviceConfig.pushKey = info.getPush_key();
                        // ready is set only after the three values are stored.
                        MyApplication.ready = true;
                        callback.onLoginOk();
                    }

                    @Override
                    public void onFail() {
                        callback.onLoginFail();
                    }
                });
    }

    public void requestToken() {
        JsonObject body = account();
        // DeviceConfig.did must already be set, since the token the service gives is for that
        // camera.
        body.addProperty("did", DeviceConfig.did);
        HttpRequest.postJsonRequest(HttpApi.getInstance().getRestApiHost() + TOKEN_PATH, body.toString(),
                new OnRequestListener() {
                    @Override
                    public void onOk(String result) {
                        Login360TokenJson json = parse(result, Login360TokenJson.class);
                        // A reply with a null token fails as well, so DeviceConfig.token and
                        // enabled are set only with a non-null token.
                        if (json == null || json.getR() != ResultCode.SUCCESS || json.getData() == null
                                || json.getData().getToken() == null) {
                            Logger.log(7, "camera token refused: " + result);
                            callback.onTokenFail();
                            return;
                        }
                        DeviceConfig.token = json.getData().getToken();
                        MyApplication.enabled = true;
                        callback.onTokenOk();
                    }

                    @Override
                    public void onFail() {
                        callback.onTokenFail();
                    }
                });
    }

    private static JsonObject account() {
        // A new object on each call, so requestToken can add did without it reaching the login
        // body.
        JsonObject body = new JsonObject();
        body.addProperty("uid", AccountApi.getUid());
        body.addProperty("token", AccountApi.getToken());
        return body;
    }

    private static <T> T parse(String json, Class<T> type) {
        try {
            // A RuntimeException from parsing becomes null, which the null checks in onOk then
            // treat as a refusal.
            return GsonHelper.parse(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
