/*
 * A bound service that owns the air-conditioner state, the code and send helpers, and an AIDL
 * binder that clients use to change and read that state. onCreate builds the shared static helpers
 * and loads the six mode codes and device fields from the "F_CODE" preferences, and onDestroy
 * writes them back. Each binder setter updates acDevice, copies the affected values into the
 * acState snapshot, and posts message 1. The handler then pushes that snapshot to the one
 * registered StatusCallback, but only while the main activity reports work state 1.
 */
package com.ralbevik.irremote;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.ralbevik.irremote.aidl.ACControllerInterface;
import com.ralbevik.irremote.aidl.AcState;
import com.ralbevik.irremote.aidl.StatusCallback;
import com.ralbevik.irremote.core.DataSync;
import com.ralbevik.irremote.core.ModeController;
import com.ralbevik.irremote.core.RemoteCodec;
import com.ralbevik.irremote.state.ACState;
import com.ralbevik.irremote.state.ACStateStore;

import java.io.UnsupportedEncodingException;

public class ACContollerService extends Service {

    /**
     * Static so other classes can reach these helpers without binding. They are rebuilt on every
     * onCreate, so they are only valid once the service has been created.
     */
    public static ACState acDevice;           //保存各个模式码以及控制命令生成
    public static RemoteCodec codec;
    public static ACStateStore irSender;          //发送红外控制数据
    public static DataSync dataSync;
    public static ModeController modeController;
    /**
     * Set to 1 in onCreate and back to 0 in onDestroy, so other code can check whether the service
     * is alive.
     */
    public static int serviceRunning = 0;
    public static int airColType = 0;
    public static String equipName = "";
    public static String equipID = "";

    /**
     * The snapshot delivered to callbacks and returned by getState. sendDevice and setState
     * replace it with the client's object instead of copying into it.
     */
    private AcState acState = new AcState();
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * 注册客户端的回调
     */
    private StatusCallback statusCallback;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("ACContollerService", "onUnbind()\u00a0called");
        return binder;
    }


    /**
     * 空调控制接口
     */
    ACControllerInterface.Stub binder = new ACControllerInterface.Stub() {
        @Override
        public boolean setTemperature(int temperature, int isAll) {
            // Only status is refreshed here. Mode and timer in the snapshot keep whatever they
            // held until setMode, setTimer or getState refreshes them.
            boolean bool = acDevice.setTemperature(temperature, isAll);
            acState.status = acDevice.getStatus(acDevice.getTimers());
            handler.sendEmptyMessage(1);
            return bool;
        }

        @Override
        public boolean setMode(int mode) {
            acDevice.setMode(mode);
            acState.mode = acDevice.getMode();
            handler.sendEmptyMessage(1);
            return true;
        }

        @Override
        public boolean setTimer(int openMinutes) {
            acDevice.setTimers(openMinutes);
            acState.timer = acDevice.getTimers();
            // Status is computed from the timer value just stored, so the snapshot's timer and
            // status stay consistent.
            acState.status = acDevice.getStatus(acState.timer);
            handler.sendEmptyMessage(1);
            return true;
        }

        /**
         * 发送数据
         */
        @Override
        public boolean sendData() {
            // Builds the frame from acDevice, not from the acState snapshot, and sends no
            // state-change notification.
            irSender.send(acDevice.getCommand());
            return true;
        }

        /**
         * Takes the screen's state and sends the frame it carries.
         */
        @Override
        public boolean sendDevice(AcState device) {
            // The client's state becomes the snapshot as given, and its code is sent unchanged,
            // without going through acDevice.
            acState = device;
            boolean sent = irSender.send(device.code);
            handler.sendEmptyMessage(1);
            return sent;
        }

        /**
         * 注册callback
         */
        @Override
        public boolean registerCallback(StatusCallback callback) {
            statusCallback = callback;
            return true;
        }

        /**
         * 解除Callback
         */
        @Override
        public void unregisterCallback() {
            statusCallback = null;
        }

        /**
         * 设置状态
         */
        @Override
        public void setState(AcState state) {
            acState = state;
            handler.sendEmptyMessage(1);
        }

        /**
         * 获取状态
         */
        @Override
        public AcState getState() {
            // Refreshing from acDevice here overwrites any mode, timer or status a client stored
            // through setState or sendDevice.
            acState.mode = acDevice.getMode();
            acState.timer = acDevice.getTimers();
            acState.status = acDevice.getStatus(acState.timer);
            return acState;
        }
    };

    /**
     * Built on the thread that creates the service, so callback delivery moves off the binder
     * threads onto that thread. Message 1 is the only message sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Reads the field once so a concurrent unregister cannot null it between the check
                // and the call.
                StatusCallback callback = statusCallback;
                if (IrremoteMainActivity.mainActivityWorkState == 1 && callback != null) {
                    callback.onStateChanged(acState);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        serviceRunning = 1;
        acDevice = new ACState(this);
        codec = new RemoteCodec();
        irSender = new ACStateStore(this);
        dataSync = new DataSync(this);
        modeController = new ModeController(this);
        // Must follow the construction of acDevice, because loadData writes mode codes into it and
        // reads mode and timer from it.
        loadData();
    }

    /**
     * 读取保存的数据
     */
    public void loadData() {
        prefs = getSharedPreferences("F_CODE", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Stops at the first slot that is missing or not exactly 40 characters, so later slots are
        // skipped even if stored. For example, with slots 0 and 1 valid and slot 2 missing, only 0
        // and 1 are loaded.
        for (int i = 0; i < 6; i++) {
            String s = prefs.getString("mode" + i, null);
            if (s != null && s.length() == 40) {
                try {
                    // ISO-8859-1 maps each char to one byte, so a 40-char string becomes exactly
                    // 40 bytes, matching how saveData encoded them.
                    acDevice.setModeCode(i, s.getBytes("ISO-8859-1"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }// 读取六种模式的编码码

        String stringType = prefs.getString("airColType", null);
        if (stringType != null) {
            // A stored value that is not numeric throws NumberFormatException here, out of
            // onCreate.
            airColType = Integer.valueOf(stringType);
        }

        String nameType = prefs.getString("equipName", null);
        if (nameType != null) {
            equipName = nameType;
        }// 设备名称

        String idType = prefs.getString("equipID", null);
        if (idType != null) {
            equipID = idType;
        }// 设备ID

        acState.mode = acDevice.getMode();
        acState.timer = acDevice.getTimers();
        acState.status = acDevice.getStatus(acState.timer);
    }

    @Override
    public void onDestroy() {
        saveData();
        serviceRunning = 0;
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Dropping the callback on unbind stops the handler from pushing to a client that is gone.
        statusCallback = null;
        return super.onUnbind(intent);
    }

    /**
     * 保存数据
     */
    public void saveData() {
        Log.i("ACContollerService", "saveData");
        prefsEditor = prefs.edit();
        // Writes all six slots unconditionally, so loadData's 40-length check depends on
        // getModeBytes returning 40 bytes per slot.
        for (int i = 0; i < 6; i++) {
            try {
                prefsEditor.putString("mode" + i, new String(acDevice.getModeBytes(i), "ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }     //写入六种模式的编码
        }
        prefsEditor.putString("airColType", "" + airColType);
        prefsEditor.putString("equipName", "" + equipName);     //写入设备名称
        prefsEditor.putString("equipID", "" + equipID);        //写入设备ID
        // commit writes synchronously before onDestroy continues, so the data is stored before
        // serviceRunning is cleared.
        prefsEditor.commit();
    }
}
