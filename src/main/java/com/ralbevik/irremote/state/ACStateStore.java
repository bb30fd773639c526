package com.ralbevik.irremote.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.ConsumerIrManager;
import android.util.Log;

import com.ralbevik.irremote.core.RemoteCodec;

/**
 * Sends the state's frames through the phone's own IR emitter and keeps what the built-in remotes
 * store beside the mode codes (in the "F_CODE" preferences the service and screen also use).
 */
public class ACStateStore {
    private static final String TAG = "ACStateStore";

    private final Context context;

    public ACStateStore(Context context) {
        this.context = context;
    }

    /**
     * Transmits a frame made by ACState.encode on the codec's carrier. Returns false when the
     * phone has no IR emitter.
     */
    public boolean send(int[] pattern) {
        ConsumerIrManager ir = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        if (ir == null || !ir.hasIrEmitter()) {
            Log.w(TAG, "no IR emitter");
            return false;
        }
        ir.transmit(RemoteCodec.CARRIER_FREQUENCY, pattern);
        return true;
    }

    public void saveLeftMinutes(int minutes) {
        SharedPreferences.Editor editor = context.getSharedPreferences("F_CODE", Context.MODE_PRIVATE).edit();
        editor.putInt("leftMinutes", minutes);
        editor.apply();
    }
}
