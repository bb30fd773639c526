package com.ralbevik.headpage.Manager.BLEMESH;

import com.ralbevik.headpage.callback.BLESearchCallback;

import org.json.JSONArray;

/**
 * 蓝牙设备管理接口
 */

public interface IBLEManager {

    //获取子设备列表
    public void searchSubBLE(boolean sacn, String ble_mac, BLESearchCallback callback);

    //获取子设备id接口
    public String BLEAddMesh(String ble_mac,int bluetoothScanTime,JSONArray subDev);

    //删除子设备id接口
    public String BLEDelMESHSubDev(String ble_mac, int scanTime, JSONArray macList,JSONArray idslist);

}
