package com.ralbevik.irremote.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Keeps the state of remotes added by the user (type 2): which one is in use and, per remote id,
 * the mode bytes last sent to it.
 */
public class ModeController {
    private final SharedPreferences prefs;
    private String equipId = "";

    public ModeController(Context context) {
        prefs = context.getSharedPreferences("EQUIP_MODES", Context.MODE_PRIVATE);
    }

    public void saveEquipId(String id) {
        equipId = id == null ? "" : id;
        prefs.edit().putString("equipID", equipId).apply();
    }

    /** Stores the bytes under the remote id last given to saveEquipId. */
    public void saveModeBytes(byte[] bytes) {
        prefs.edit().putString("mode_" + equipId, Base64.encodeToString(bytes, Base64.NO_WRAP)).apply();
    }
}
