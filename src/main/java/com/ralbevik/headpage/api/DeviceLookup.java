package com.ralbevik.headpage.api;

import android.gree.Interface.OnDeviceUpdateListener;
import android.gree.bean.HomeDeviceBean;
import android.gree.corelibrary.CoreLib;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.OnRequestListener;
import android.text.TextUtils;

import com.ralbevik.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.JPushInterface;

/**
 * The devices bound to each home, as the service lists them, joined with the devices the app has
 * found (DeviceManager). A bound device that has not been found is kept in DeviceManager as an
 * offline device, so every device of a home can be looked up by its key.
 */
public class DeviceLookup {
    private static final DeviceLookup instance = new DeviceLookup();

    private final ConcurrentHashMap<Integer, List<HomeDeviceBean>> homeDevices = new ConcurrentHashMap<>();
    private final List<OnDeviceUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public static DeviceLookup getInstance() {
        return instance;
    }

    /**
     * The key a device is kept under: its mac, or "mac@pmac" for a sub-device.
     */
    public static String keyOf(String mac, String pmac) {
        return TextUtils.isEmpty(pmac) ? mac : mac + "@" + pmac;
    }

    /**
     * The home's devices by key. With sync the list is fetched from the service again; the answer
     * reaches the device-update listeners.
     */
    public ConcurrentHashMap<String, DeviceBean> getHomeDeviceList(boolean sync, int homeId) {
        if (sync) {
            HttpRequestApi.getHomeDevices(homeId, null);
        }
        return findDevices(true, homeId);
    }

    /**
     * The home's devices by key; withOffline false leaves out the ones not online.
     */
    public ConcurrentHashMap<String, DeviceBean> findDevices(boolean withOffline, int homeId) {
        ConcurrentHashMap<String, DeviceBean> devices = new ConcurrentHashMap<>();
        for (HomeDeviceBean homeDevice : getHomeDevices(homeId)) {
            String key = keyOf(homeDevice.getMac(), homeDevice.getPmac());
            DeviceBean device = DeviceManager.getInstance().getDevice(key);
            if (device != null && (withOffline || DeviceManager.isOnline(device))) {
                devices.put(key, device);
            }
        }
        return devices;
    }

    /**
     * A device the app knows, by its key.
     */
    public DeviceBean findDevice(String mac) {
        return DeviceManager.getInstance().getDevice(mac);
    }

    public DeviceBean getHomeDeviceId(int homeId, String key) {
        return findDevices(true, homeId).get(key);
    }

    /**
     * The devices bound to the home, never null.
     */
    public List<HomeDeviceBean> getHomeDevices(int homeId) {
        List<HomeDeviceBean> devices = homeDevices.get(homeId);
        return devices == null ? new ArrayList<HomeDeviceBean>() : new ArrayList<>(devices);
    }

    /**
     * The bound device with this mac, in the current home first, else in any home.
     */
    public HomeDeviceBean getHomeDeviceByMac(String mac) {
        for (HomeDeviceBean device : getHomeDevices(AccountApi.getCurrentHomeId())) {
            if (device.getMac().equals(mac)) {
                return device;
            }
        }
        for (List<HomeDeviceBean> devices : homeDevices.values()) {
            for (HomeDeviceBean device : devices) {
                if (device.getMac().equals(mac)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Takes the service's list of the home's devices.
     */
    public void setHomeDevices(int homeId, List<HomeDeviceBean> devices) {
        List<HomeDeviceBean> list = new CopyOnWriteArrayList<>();
        if (devices != null) {
            list.addAll(devices);
        }
        homeDevices.put(homeId, list);
        for (HomeDeviceBean device : list) {
            register(homeId, device);
        }
        notifyDeviceUpdate();
    }

    public void addHomeDevice(int homeId, HomeDeviceBean homeDevice) {
        List<HomeDeviceBean> list = homeDevices.get(homeId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            homeDevices.put(homeId, list);
        }
        String key = keyOf(homeDevice.getMac(), homeDevice.getPmac());
        for (HomeDeviceBean device : list) {
            if (keyOf(device.getMac(), device.getPmac()).equals(key)) {
                return;
            }
        }
        list.add(homeDevice);
        register(homeId, homeDevice);
        notifyDeviceUpdate();
    }

    /**
     * Drops the device mac (with main device pmac, or none) from the home.
     */
    public void delHomeDevice(int homeId, String mac, String pmac) {
        List<HomeDeviceBean> list = homeDevices.get(homeId);
        if (list == null) {
            return;
        }
        String key = keyOf(mac, pmac);
        for (HomeDeviceBean device : list) {
            if (keyOf(device.getMac(), device.getPmac()).equals(key)) {
                list.remove(device);
            }
        }
        notifyDeviceUpdate();
    }

    public void removeHomeDevices(int homeId) {
        homeDevices.remove(homeId);
        notifyDeviceUpdate();
    }

    /**
     * Push tags are the macs of the devices bound to the user's homes, so device alarms reach
     * this phone.
     */
    public void setPushTags() {
        Set<String> tags = new LinkedHashSet<>();
        for (List<HomeDeviceBean> devices : homeDevices.values()) {
            for (HomeDeviceBean device : devices) {
                tags.add(device.getMac());
            }
        }
        JPushInterface.setTags(DeviceManager.getInstance().getContext(), tags, null);
    }

    public void clearPushTags() {
        JPushInterface.setTags(DeviceManager.getInstance().getContext(), Collections.<String>emptySet(), null);
    }

    public void addDeviceUpdateListener(OnDeviceUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDeviceUpdateListener(OnDeviceUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Gives each listener the current home's devices.
     */
    public void notifyDeviceUpdate() {
        if (listeners.isEmpty()) {
            return;
        }
        ConcurrentHashMap<String, DeviceBean> devices = findDevices(true, AccountApi.getCurrentHomeId());
        for (OnDeviceUpdateListener listener : listeners) {
            listener.onUpdate(devices);
        }
    }

    /**
     * A bound device the app has not found yet is kept as offline, named after its model; each
     * keeps the order it was last dragged to.
     */
    private void register(int homeId, HomeDeviceBean homeDevice) {
        String key = keyOf(homeDevice.getMac(), homeDevice.getPmac());
        ConcurrentHashMap<String, DeviceBean> known = DeviceManager.getInstance().getDeviceList();
        DeviceBean device = DeviceManager.getInstance().getDevice(key);
        if (device == null) {
            device = new DeviceBean();
            device.setMac(homeDevice.getMac());
            device.setMainMac(homeDevice.getPmac() == null ? "" : homeDevice.getPmac());
            device.setMid(homeDevice.getMid());
            device.setDeviceState(DeviceManager.STATE_OFFLINE);
            String name = CoreLib.getInstance().getPluginsManger().getDeviceNameByLang(homeDevice.getMid());
            device.setDeviceName(TextUtils.isEmpty(name) ? homeDevice.getMac() : name);
        }
        known.put(key, device);
        device.setHomeId(homeId);
        device.setBarCode(homeDevice.getBarCode());
        device.setSsid(homeDevice.getSsid());
        if (device.getSort() == -1) {
            // The order the user last dragged the device to, as the device store keeps it.
            for (DeviceBean kept : MyApplication.getDeviceDb().getDeviceBeanList()) {
                if (kept.getSort() != -1 && key.equals(keyOf(kept.getMac(), kept.getMainMac()))) {
                    device.setSort(kept.getSort());
                }
            }
        }
    }
}
