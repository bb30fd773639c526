package com.ralbevik.headpage.api;

import android.content.Context;
import android.gree.corelibrary.CoreLib;
import android.gree.protocol.beans.DeviceBean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices this app has found, keyed by mac (a sub-device by "mac@mainMac"), as the device
 * library's scans report them. Changes are passed on to DeviceLookup's listeners.
 */
public class DeviceManager {
    /**
     * Device state of a device that does not answer; 2 (LAN) and 3 (cloud) are online.
     */
    public static final int STATE_OFFLINE = -1;

    private static final DeviceManager instance = new DeviceManager();

    private final ConcurrentHashMap<String, DeviceBean> deviceList = new ConcurrentHashMap<>();
    private Context context;
    private long uid;
    private String token = "";

    public static DeviceManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The user the device library binds and queries devices for; uid 0 with "" when signed out.
     */
    public void setUser(long uid, String token) {
        this.uid = uid;
        this.token = token == null ? "" : token;
        CoreLib.getInstance().getDeviceLibInstance().setUserInfo(uid, this.token);
    }

    public void setUserInfo(long uid, String token) {
        setUser(uid, token);
    }

    public long getUid() {
        return uid;
    }

    public ConcurrentHashMap<String, DeviceBean> getDeviceList() {
        return deviceList;
    }

    /**
     * Everything the device library knows of, found on the LAN or through the cloud.
     */
    public ConcurrentHashMap<String, DeviceBean> getAllDeviceList() {
        return CoreLib.getInstance().getDeviceLibInstance().getAllDeviceList();
    }

    /**
     * Takes a scan's result: its devices replace the ones kept under the same key.
     */
    public void updateDeviceList(ConcurrentHashMap<String, DeviceBean> devices) {
        if (devices != null) {
            deviceList.putAll(devices);
        }
        DeviceLookup.getInstance().notifyDeviceUpdate();
    }

    public DeviceBean getDevice(String mac) {
        if (mac == null) {
            return null;
        }
        DeviceBean device = deviceList.get(mac);
        if (device == null) {
            ConcurrentHashMap<String, DeviceBean> all = getAllDeviceList();
            device = all == null ? null : all.get(mac);
        }
        return device;
    }

    public DeviceBean getDeviceByMac(String mac) {
        return getDevice(mac);
    }

    /**
     * The first device whose key contains mac, for a mac known only in part.
     */
    public DeviceBean getDeviceByLikeMac(String mac) {
        DeviceBean device = getDevice(mac);
        if (device != null || mac == null) {
            return device;
        }
        for (Map.Entry<String, DeviceBean> entry : deviceList.entrySet()) {
            if (entry.getKey().contains(mac)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * The sub-devices of the main device mac.
     */
    public List<DeviceBean> getSubDevices(String mac) {
        List<DeviceBean> subs = new ArrayList<>();
        for (DeviceBean device : deviceList.values()) {
            if (mac != null && mac.equals(device.getMainMac()) && !mac.equals(device.getMac())) {
                subs.add(device);
            }
        }
        return subs;
    }

    public void removeDevice(String mac) {
        if (mac != null && deviceList.remove(mac) != null) {
            DeviceLookup.getInstance().notifyDeviceUpdate();
        }
    }

    public void setDeviceOffline(String mac) {
        DeviceBean device = getDevice(mac);
        if (device != null) {
            device.setDeviceState(STATE_OFFLINE);
            DeviceLookup.getInstance().notifyDeviceUpdate();
        }
    }

    /**
     * Whether the device is known and online.
     */
    public boolean detectDevice(String mac) {
        DeviceBean device = getDevice(mac);
        return device != null && isOnline(device);
    }

    public static boolean isOnline(DeviceBean device) {
        return device.getDeviceState() == 2 || device.getDeviceState() == 3;
    }

    /**
     * Keeps the status a device panel last read, for the device grid.
     */
    public void updateStates(String mac, String data) {
        DeviceBean device = getDevice(mac);
        if (device != null) {
            device.setStatusJsonForH5(data);
            DeviceLookup.getInstance().notifyDeviceUpdate();
        }
    }

    /**
     * The "type" of the model's plugin status head, -1 when it has none.
     */
    public int getDeviceTypeId(String mid) {
        JsonElement type = headField(mid, "type");
        try {
            return type == null ? -1 : type.getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The "prefix" of the model's plugin status head (the words a voice command starts with), or
     * null.
     */
    public String getDevicePrefixStr(String mid) {
        JsonElement prefix = headField(mid, "prefix");
        return prefix == null || prefix.isJsonNull() ? null : prefix.getAsString();
    }

    private JsonElement headField(String mid, String name) {
        String head = CoreLib.getInstance().getPluginsManger().getJsonforHeadStatus(mid);
        if (head == null) {
            return null;
        }
        try {
            JsonElement json = new JsonParser().parse(head);
            return json.isJsonObject() ? ((JsonObject) json).get(name) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
