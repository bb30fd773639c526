/*
 * Runs a QQ or WeChat authorisation through ShareSDK and reports the result to a
 * ThirdLoginListener. authorize records the type and calls the platform's showUser, and ShareSDK
 * then calls back onComplete, onError or onCancel on this object. Those callbacks are moved onto
 * the main thread through mainHandler. onComplete posts the platform's open id and token to the
 * cloud, and only an accepted answer becomes a ThirdLoginBean for onAuthSuccess. setCallback must
 * come before authorize, because every path ends in a callback call.
 */
package com.ralbevik.account.login.presenter;

import android.content.Context;
import android.gree.api.ResultCode;
import android.gree.api.bean.ThirdLoginBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.request.OnRequestListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbevik.account.login.listener.ThirdLoginListener;
import com.ralbevik.lib.impl.AccountImpl;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * QQ / WeChat authorisation through ShareSDK. The platform's open id and token are checked by the
 * cloud (LOGIN_3RD_URL); the open id it accepts is handed to the callback for the cloud's
 * third-party sign-in.
 */
public class ThirdLoginHelper implements PlatformActionListener {
    private static final String TAG = "ThirdLoginHelper";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ThirdLoginListener callback;
    /**
     * Set by authorize and read by the callbacks, so a second authorize before the first finishes
     * changes the type the first one reports.
     */
    private String type;

    public ThirdLoginHelper(Context context) {
    }

    public void setCallback(ThirdLoginListener callback) {
        this.callback = callback;
    }

    /**
     * @param type "QQ" or "WX"
     */
    public void authorize(String type) {
        this.type = type;
        // Any type other than "QQ" selects WeChat.
        Platform platform = ShareSDK.getPlatform("QQ".equals(type) ? QQ.NAME : Wechat.NAME);
        // When the platform is missing or its app is not installed, the method ends here with
        // onUnloaded, and no listener is set on the platform.
        if (platform == null || !platform.isClientValid()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUnloaded();
                }
            });
            return;
        }
        platform.setPlatformActionListener(this);
        platform.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        final PlatformDb db = platform.getDb();
        // The body is built on the calling thread from the platform's stored user id and token.
        // Only the post itself runs on the main thread.
        final JsonObject body = AccountImpl.request("", ApiUrls.LOGIN_3RD_URL);
        body.addProperty("type", type);
        body.addProperty("openId", db.getUserId());
        body.addProperty("accessToken", db.getToken());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountImpl.post(ApiUrls.LOGIN_3RD_URL, body, new OnRequestListener() {
                    @Override
                    public void onOk(String result) {
                        if (AccountImpl.resultOf(result) != ResultCode.SUCCESS) {
                            callback.onAuthFailed();
                            return;
                        }
                        JsonObject answer = JsonParser.parseString(result).getAsJsonObject();
                        ThirdLoginBean bean = new ThirdLoginBean();
                        bean.setType(type);
                        // The open id comes from the cloud's answer, while the nickname comes from
                        // the platform's stored user name.
                        bean.setOpenId(answer.get("openId").getAsString());
                        bean.setNickName(db.getUserName());
                        callback.onAuthSuccess(bean);
                    }

                    @Override
                    public void onFail() {
                        callback.onAuthFailed();
                    }
                });
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Log.e(TAG, type + " authorisation failed: " + t);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAuthFailed();
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAuthCanceled();
            }
        });
    }
}
