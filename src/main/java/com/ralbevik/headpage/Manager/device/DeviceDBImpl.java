package com.ralbevik.headpage.Manager.device;

import android.content.Context;
import android.gree.protocol.beans.DeviceBean;
import android.text.TextUtils;

import net.tsz.afinal.FinalDb;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices the app knew when it last closed, with the order the user dragged them into, kept
 * in the app database.
 */
public class DeviceDBImpl implements IDeviceDB {
    private final FinalDb db;

    public DeviceDBImpl(Context context) {
        db = FinalDb.create(context, "greeplus.db", false);
    }

    /**
     * The kept devices by key: mac, or "mac@mainMac" for a sub-device.
     */
    @Override
    public ConcurrentHashMap<String, DeviceBean> queryAllDevice() {
        ConcurrentHashMap<String, DeviceBean> devices = new ConcurrentHashMap<>();
        for (DeviceBean device : db.findAll(DeviceBean.class)) {
            devices.put(keyOf(device), device);
        }
        return devices;
    }

    /**
     * Keeps these devices (in their order). A kept row with the same key is written over and keeps
     * its appliance key and drag order when the device has none; the other rows, the device
     * manager's bound appliances among them, stay.
     */
    @Override
    public synchronized void setDeviceBeanList(List<DeviceBean> deviceBeanList) {
        ConcurrentHashMap<String, DeviceBean> kept = queryAllDevice();
        for (DeviceBean device : deviceBeanList) {
            DeviceBean old = kept.get(keyOf(device));
            if (old == null) {
                db.save(device);
                continue;
            }
            device.setId(old.getId());
            if (TextUtils.isEmpty(device.getPrivateKey())) {
                device.setPrivateKey(old.getPrivateKey());
            }
            if (device.getSort() == -1) {
                device.setSort(old.getSort());
            }
            db.update(device);
        }
    }

    @Override
    public List<DeviceBean> getDeviceBeanList() {
        return db.findAll(DeviceBean.class);
    }

    /**
     * Keeps these devices; a kept device with the same key takes the new one's place, its drag
     * order stays unless the new one has one.
     */
    @Override
    public synchronized void addDeviceList(ConcurrentHashMap<String, DeviceBean> map) {
        setDeviceBeanList(new java.util.ArrayList<>(map.values()));
    }

    private static String keyOf(DeviceBean device) {
        String main = device.getMainMac();
        return main == null || main.isEmpty() || main.equals(device.getMac()) ? device.getMac()
                : device.getMac() + "@" + main;
    }
}
