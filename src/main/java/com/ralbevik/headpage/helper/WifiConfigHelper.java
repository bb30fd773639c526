/*
 * Builds one bind request from the devices: the service gets each device's mac, key, mid and
 * vender in the bean, with the home id and ssid added to the JSON beside them. When the service
 * answers with a success code, each device is also added to the home it was bound to in the local
 * device lookup, with its mac, main mac, mid, bar code and the ssid.
 */
package com.ralbevik.headpage.helper;

import android.gree.api.ResultCode;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.SyncHomeDevice;
import android.gree.api.bean.SyncHomeDeviceBean;
import android.gree.bean.HomeDeviceBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.gree.api.HttpApi;

import com.google.gson.JsonObject;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.headpage.api.HttpRequestApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds devices just put on Wi-Fi to the current home.
 */
public class WifiConfigHelper {

    /**
     * Sends the devices (DeviceBean) with the Wi-Fi they joined to the service, and on success
     * adds them to the current home here too. The listener hears the service's answer, or onFail.
     */
    public static void bindHomeDevice(List list, String ssid, final OnRequestListener listener) {
        // Read once at the start, so devices are added to the home that was current when binding
        // began, even if the user switches homes before the answer.
        final int homeId = AccountApi.getCurrentHomeId();
        final List<DeviceBean> devices = new ArrayList<>();
        List<SyncHomeDevice> devs = new ArrayList<>();
        // Every item must be a DeviceBean, or the cast throws; an empty list still sends a request
        // with no devices.
        for (Object item : list) {
            DeviceBean device = (DeviceBean) item;
            devices.add(device);
            SyncHomeDevice dev = new SyncHomeDevice();
            dev.setMac(device.getMac());
            dev.setKey(device.getPrivateKey());
            dev.setMid(device.getMid());
            dev.setVender(device.getVender());
            devs.add(dev);
        }
        // The same token goes both into the API info and into the body.
        String token = AccountApi.getToken();
        SyncHomeDeviceBean bean = new SyncHomeDeviceBean();
        bean.setApi(new APIInfoBean(token, HttpRequestApi.APP_ID, ApiUrls.HOME_BINDDEV));
        bean.setUid(AccountApi.getUid());
        bean.setToken(token);
        bean.setDevs(devs);
        bean.check();
        // The bean is turned into a JSON tree so fields it lacks, homeId and ssid, can be added
        // next to its own.
        JsonObject body = GsonHelper.getInstance().toJsonTree(bean).getAsJsonObject();
        body.addProperty("homeId", homeId);
        body.addProperty("ssid", ssid);
        HttpRequest.postJsonRequest(ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), ApiUrls.HOME_BINDDEV),
                body.toString(), new OnRequestListener() {
                    @Override
                    public void onOk(String result) {
                        JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                        // Devices are added here only when "r" equals SUCCESS; the listener hears
                        // the raw answer in every case, so a caller must check "r" itself.
                        if (answer != null && answer.has("r") && answer.get("r").getAsInt() == ResultCode.SUCCESS) {
                            for (DeviceBean device : devices) {
                                HomeDeviceBean homeDevice = new HomeDeviceBean();
                                homeDevice.setMac(device.getMac());
                                homeDevice.setPmac(device.getMainMac());
                                homeDevice.setMid(device.getMid());
                                homeDevice.setBarCode(device.getBarCode());
                                homeDevice.setSsid(ssid);
                                DeviceLookup.getInstance().addHomeDevice(homeId, homeDevice);
                            }
                        }
                        // A null listener is allowed; the local adding still happens.
                        if (listener != null) {
                            listener.onOk(result);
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
}
