package com.ralbevik.headpage.iftttt.presenter;

import android.content.Context;
import android.gree.api.ResultCode;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.SaveLinkageRulesBean;
import android.gree.api.bean.TurnOnOrOffLinkageRules;
import android.gree.helper.GsonHelper;
import android.gree.helper.MD5Util;
import android.gree.helper.SpUtil;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;

import com.google.gson.JsonObject;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.api.HttpRequestApi;
import com.ralbevik.headpage.iftttt.view.RulesView;

/**
 * The linkage rule of the two devices of the screen: when the door lock opens, the light is
 * switched on. The service keeps the rule and whether it is on; this phone remembers that the
 * rule was created ("HasCreateLinkageRules") and its last state ("Is_Linkage_Rules_On").
 */
public class RulesPresenter {
    public static final String LIGHT_MAC = "f4911e56d4c8";
    public static final String LOCK_MAC = "f4911e4664ee";
    /**
     * The lock's event that triggers the rule, and the light's command it runs.
     */
    static final String TRIGGER_OPT = "unlock";
    static final String TRIGGER_P = "1";
    static final String LIGHT_CMD = "{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"}";

    private final Context context;
    private final RulesView view;
    /**
     * The rule's state as the service last said, null while unknown.
     */
    private Boolean ruleOn;

    public RulesPresenter(Context context, RulesView view) {
        this.context = context;
        this.view = view;
    }

    public void init() {
        view.HasCreateLinkageRules();
    }

    /**
     * Saves the rule with the service, which answers with its state ("on" 1 or 0).
     */
    public void loadRules() {
        if (DeviceManager.getInstance().getDevice(LIGHT_MAC) == null || DeviceManager.getInstance().getDevice(LOCK_MAC) == null) {
            view.deviceNotExistUI();
            return;
        }
        SaveLinkageRulesBean bean = new SaveLinkageRulesBean();
        bean.setApi(new APIInfoBean(AccountApi.getToken(), HttpRequestApi.APP_ID, HttpRequestApi.SAVE_LINKAGE_RULES));
        bean.setMac1(LOCK_MAC);
        bean.setOpt(TRIGGER_OPT);
        bean.setP(TRIGGER_P);
        bean.setMac2(LIGHT_MAC);
        bean.setCmd(LIGHT_CMD);
        bean.setDatVc(MD5Util.MD5(LOCK_MAC + "_" + TRIGGER_OPT + "_" + TRIGGER_P + "_" + LIGHT_MAC + "_" + LIGHT_CMD));
        view.showLoading();
        HttpRequest.postJsonRequest(url(HttpRequestApi.SAVE_LINKAGE_RULES), GsonHelper.toJson(bean), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                view.dismissLoading();
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                int code = HttpRequestApi.resultCode(result);
                if (code == ResultCode.SUCCESS) {
                    SpUtil.put(context, "HasCreateLinkageRules", true);
                    ruleOn = answer.has("on") && answer.get("on").getAsInt() == 1;
                    view.SaveSuccessRefreshUI(true);
                    view.TurnOnOrOffRequestResultRefreshUI(ruleOn);
                    view.warningByDeviceState();
                } else {
                    view.SaveSuccessRefreshUI(false);
                    view.showToastMsg(code);
                }
            }

            @Override
            public void onFail() {
                view.dismissLoading();
                view.SaveSuccessRefreshUI(false);
                view.showToastMsg(context.getString(R.string.GR_My_Warning_Network_Timeout));
            }
        });
    }

    /**
     * Switches the rule on or off with the service; when it refuses, the switch goes back to the
     * state the service keeps. A state the service is known to have already is not sent again.
     */
    public void setRulesOn(final boolean isOn) {
        if (ruleOn != null && ruleOn == isOn) {
            return;
        }
        TurnOnOrOffLinkageRules bean = new TurnOnOrOffLinkageRules();
        bean.setApi(new APIInfoBean(AccountApi.getToken(), HttpRequestApi.APP_ID, HttpRequestApi.TURN_LINKAGE_RULES));
        bean.setMac(LOCK_MAC);
        bean.setOpt(isOn ? 1 : 0);
        bean.setDatVc(MD5Util.MD5(LOCK_MAC + "_" + bean.getOpt()));
        view.showLoading();
        HttpRequest.postJsonRequest(url(HttpRequestApi.TURN_LINKAGE_RULES), GsonHelper.toJson(bean), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                view.dismissLoading();
                int code = HttpRequestApi.resultCode(result);
                if (code == ResultCode.SUCCESS) {
                    ruleOn = isOn;
                    view.TurnOnOrOffRequestResultRefreshUI(isOn);
                    view.warningByDeviceState();
                } else {
                    ruleOn = !isOn;
                    view.showToastMsg(code);
                    view.TurnOnOrOffRequestResultRefreshUI(!isOn);
                }
            }

            @Override
            public void onFail() {
                view.dismissLoading();
                ruleOn = !isOn;
                view.showToastMsg(context.getString(R.string.GR_My_Warning_Network_Timeout));
                view.TurnOnOrOffRequestResultRefreshUI(!isOn);
            }
        });
    }

    private static String url(String path) {
        return android.gree.corelibrary.util.ApiUrls.getUrl(android.gree.api.HttpApi.getInstance().getRestApiHost(), path);
    }
}
