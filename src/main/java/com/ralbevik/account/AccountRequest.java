package com.ralbevik.account;

import android.gree.api.HttpApi;
import android.gree.api.ResultCode;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.BaseBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;

import com.google.gson.JsonObject;
import com.ralbevik.lib.application.GreeAccountApplication;

/**
 * Sends the account screens' requests to the REST host as JSON bodies that carry the signed "api"
 * part, and hands the answer on as a BaseBean (r, msg) with the whole answer beside it.
 */
public class AccountRequest {

    /**
     * The app id in the signature of the requests' API part.
     */
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * The answer of a request: r is 200 on success, else a code of android.gree.api.ResultCode.
     */
    public interface Answer {
        void onAnswer(BaseBean result, String json);

        /**
         * No answer: no connection, a timeout, an error status.
         */
        void onFail();
    }

    /**
     * The API part for path, signed with the signed-in user's token.
     */
    public static APIInfoBean api(String path) {
        return new APIInfoBean(GreeAccountApplication.getAccount().getToken(), APP_ID, path);
    }

    /**
     * A body with the API part only.
     */
    public static JsonObject body(String path) {
        JsonObject body = new JsonObject();
        body.add("api", GsonHelper.getInstance().toJsonTree(api(path)));
        return body;
    }

    /**
     * A body for the signed-in user: the API part, uid and token.
     */
    public static JsonObject userBody(String path) {
        return userBody(path, GreeAccountApplication.getAccount().getUserId(), GreeAccountApplication.getAccount().getToken());
    }

    /**
     * A body for the account of uid and token, which need not be signed in yet.
     */
    public static JsonObject userBody(String path, long uid, String token) {
        JsonObject body = new JsonObject();
        body.add("api", GsonHelper.getInstance().toJsonTree(new APIInfoBean(token, APP_ID, path)));
        body.addProperty("uid", uid);
        body.addProperty("token", token);
        return body;
    }

    /**
     * Posts body (a JsonObject or a request bean) to path on the REST host.
     */
    public static void post(String path, Object body, final Answer answer) {
        String json = body instanceof JsonObject ? body.toString() : GsonHelper.toJson(body);
        HttpRequest.postJsonRequest(ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), path), json, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                BaseBean bean = GsonHelper.parse(result, BaseBean.class);
                if (bean == null) {
                    bean = new BaseBean();
                    bean.setR(ResultCode.ERR_JSON_PARSE);
                }
                answer.onAnswer(bean, result);
            }

            @Override
            public void onFail() {
                answer.onFail();
            }
        });
    }
}
