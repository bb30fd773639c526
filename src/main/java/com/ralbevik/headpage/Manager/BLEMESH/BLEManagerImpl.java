package com.ralbevik.headpage.Manager.BLEMESH;

import android.gree.corelibrary.CoreLib;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbevik.headpage.callback.BLESearchCallback;

import org.json.JSONArray;

/**
 * Talks to a Bluetooth mesh gateway through the device library: each call is one command pack
 * ("t" names it) sent to the gateway's mac, and the gateway's answer is handed back as it came.
 */
public class BLEManagerImpl implements IBLEManager {

    /**
     * Starts (sacn true) or stops the gateway's search for sub-devices; the answer, off the main
     * thread, goes to callback (onFail when the gateway did not answer).
     */
    @Override
    public void searchSubBLE(final boolean sacn, final String ble_mac, final BLESearchCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject pack = new JsonObject();
                pack.addProperty("t", "bleSearch");
                pack.addProperty("scan", sacn ? 1 : 0);
                String answer = send(ble_mac, pack);
                if (callback == null) {
                    return;
                }
                if (answer.isEmpty()) {
                    callback.onFail();
                } else {
                    callback.onResult(answer);
                }
            }
        }).start();
    }

    /**
     * Adds the sub-devices subDev to the gateway's mesh; the answer carries their ids.
     */
    @Override
    public String BLEAddMesh(String ble_mac, int bluetoothScanTime, JSONArray subDev) {
        JsonObject pack = new JsonObject();
        pack.addProperty("t", "bleAddMesh");
        pack.addProperty("time", bluetoothScanTime);
        pack.add("subDev", new JsonParser().parse(subDev.toString()));
        return send(ble_mac, pack);
    }

    /**
     * Removes the sub-devices (macList with their ids idslist) from the gateway's mesh.
     */
    @Override
    public String BLEDelMESHSubDev(String ble_mac, int scanTime, JSONArray macList, JSONArray idslist) {
        JsonObject pack = new JsonObject();
        pack.addProperty("t", "bleDelMesh");
        pack.addProperty("time", scanTime);
        pack.add("macs", new JsonParser().parse(macList.toString()));
        pack.add("ids", new JsonParser().parse(idslist.toString()));
        return send(ble_mac, pack);
    }

    private static String send(String mac, JsonObject pack) {
        String answer = CoreLib.getInstance().getDeviceLibInstance().SendDataToDeviceSync(mac, pack.toString());
        return answer == null ? "" : answer;
    }
}
