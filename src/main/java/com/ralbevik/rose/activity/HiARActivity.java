/*
 * Drives an AR scene from an ArFragment and mirrors real devices into it. initArScene seeds
 * controlData with a virtual rose, collects devices whose barcode starts with a code in
 * modelCodes, and registers a listener that keeps collecting them. Each toggle or set method sends
 * a JSON command to deviceMac through a component call and updates controlData in the success
 * callback; with no deviceMac it changes controlData locally. A background thread sends statusJson
 * about every six seconds, and parseStatus writes the answer into controlData. finish waits for
 * the fragment's callback before stopping the poll and removing the listener.
 */
package com.ralbevik.rose.activity;

import android.content.Intent;
import android.gree.Interface.OnDeviceUpdateListener;
import android.gree.bean.HomeDeviceBean;
import android.gree.helper.FileUtil;
import android.gree.helper.GsonHelper;
import android.gree.helper.LogUtil;
import android.gree.helper.ToastUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.OnRequestListener;

import com.ralbevik.rose.R;
import com.ralbevik.rose.bean.ControlData;
import com.ralbevik.rose.fragment.ArFragment;
import com.ralbevik.rose.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HiARActivity extends ArBaseActivity {
    /**
     * Shared state the AR fragment draws: the control methods, refreshDevices and parseStatus
     * write it, and changes reach the fragment through updateControlData.
     */
    ControlData controlData = new ControlData();
    private ArFragment arFragment;
    /**
     * Devices that matched modelCodes, in the order they were found; the contains check lists each
     * one once, and the first entry gives deviceMac its starting value.
     */
    private List<DeviceBean> devices = new ArrayList<>();
    /**
     * Full-status request of the most recently matched device; pollStatus sends nothing while it
     * is null.
     */
    String statusJson;
    // 支持的设备条码前缀
    private String[] modelCodes = new String[]{"63486", "63663", "69456", "63765", "21112"};
    /**
     * MAC of the device that commands go to; while it is null or empty, the toggle and set methods
     * only change local state.
     */
    String deviceMac;

    static {
        // Loads the native libraries when the class is initialised, before any instance or AR
        // fragment runs.
        System.loadLibrary("HiarQ");
        System.loadLibrary("native-lib");
    }

    @Override
    public void finish() {
        if (arFragment != null) {
            arFragment.setOnFinishListener(new ArFragment.OnFinishListener() {
                @Override
                public void onFinish() {
                    HiARActivity.super.finish();
                    LogUtil.d("AR121232", "finish callback");
                    stopPolling();
                    devices.clear();
                    ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "removeDeviceUpdateListener", deviceUpdateListener);
                }
            });
        } else
            super.finish();
    }

    @Override
    protected void initArScene() {
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved.
        arFragment = ArFragment.newInstance(FileUtil.getDiskARCacheDir(this), true);
        getFragmentManager().beginTransaction().add(R.id.fragment_ar, arFragment).commitAllowingStateLoss();

//默认玫瑰参数
        controlData.bottomRotationOn = true;
        // Seeds a virtual rose: its model mac equals currentDeviceID, so it is the selected entry
        // until refreshDevices replaces the list with real devices.
        controlData.lightOn = true;
        controlData.powerOn = false;
        controlData.temperature = 22;
        controlData.mode = 1;
        controlData.windSpeed = 5;
        controlData.temperatureStep = 1;
        controlData.currentDeviceID = "12570";
        List<DeviceModel> deviceModels = new ArrayList<>();
        DeviceModel deviceModel = new DeviceModel();
        deviceModel.name = "虚拟玫瑰";
        deviceModel.mac = "12570";
        deviceModel.selected = true;
        deviceModels.add(deviceModel);
        controlData.devicesModelList = deviceModels;
        arFragment.updateControlData(controlData);
        // Polling starts now, but each poll does nothing until statusJson and deviceMac are both
        // set.
        startPolling();



         // Both lookups are untyped component results, cast here to their collection types.
         ConcurrentHashMap<String, DeviceBean> deviceByServer = (ConcurrentHashMap<String, DeviceBean>) ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "deviceByServer");
        List<HomeDeviceBean> homeDeviceBeans = (List<HomeDeviceBean>) ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "homeDeviceListByServer");
        // When the home-device list came back, matches are collected once here; the listener
        // below then keeps the list up to date.
        if(homeDeviceBeans!=null) {
            for (HomeDeviceBean homeDeviceBean : homeDeviceBeans) {
                // For every home device with mid 11000, each server device with mid 11000 takes
                // that home device's barcode before the prefix test, so with several such home
                // devices the server devices are tested once per barcode and keep the last one.
                if (homeDeviceBean.getMid().equals("11000")) {
                    Set<Map.Entry<String, DeviceBean>> entries = deviceByServer.entrySet();
                    for (Map.Entry<String, DeviceBean> entry : entries) {
                        DeviceBean deviceBean = entry.getValue();
                        String barCode = null;
                        if (deviceBean.getMid().equals("11000")) {
                            deviceBean.setBarCode(homeDeviceBean.getBarCode());
                            barCode = deviceBean.getBarCode();


                        }
                        // A barcode needs more than five characters; its first five are compared
                        // with modelCodes. Example: "634861234" gives "63486", the first entry,
                        // while a bare "63486" is skipped.
                        if (barCode != null && barCode.length() > 5) {
                            String substring = barCode.substring(0, 5);
                            for (int i = 0; i < modelCodes.length; i++) {
                                // Devices whose state is -1 are left out; each match also
                                // overwrites statusJson, so the last matching device's request is
                                // the one polled.
                                if (modelCodes[i].equals(substring) && deviceBean.getDeviceState() != -1) {
                                    if (!devices.contains(deviceBean)) {
                                        devices.add(deviceBean);
                                    }
                                    statusJson = deviceBean.getFullStatusJsonParameter();
                                }
                            }
                        }
                    }
                }
            }
            // Runs once after the scan, even when nothing matched.
            refreshDevices();
        }
        // Handles later updates with the same prefix and state rules, but reads the barcode
        // already on each bean instead of copying it from the home list.
        deviceUpdateListener = new OnDeviceUpdateListener() {
            @Override
            public void onUpdate(ConcurrentHashMap<String, DeviceBean> devicesByPlugged) {
                Set<Map.Entry<String, DeviceBean>> entries = devicesByPlugged.entrySet();
                for (Map.Entry<String, DeviceBean> entry : entries) {
                    DeviceBean deviceBean = entry.getValue();
                    String barCode = deviceBean.getBarCode();
                    if (barCode != null && barCode.length() > 5) {
                        String substring = barCode.substring(0, 5);
                        for (int i = 0; i < modelCodes.length; i++) {
                            if (modelCodes[i].equals(substring)&&deviceBean.getDeviceState()!=-1) {
                                if (!devices.contains(deviceBean)) {
                                    devices.add(deviceBean);
                                }
                                statusJson = deviceBean.getFullStatusJsonParameter();
                            }
                        }
                    }
                }
                refreshDevices();
            }
        };
        // Registered before the sync request below; the listener is removed in the finish callback
        // and in onDestroy.
        ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "addDeviceUpdateListener", deviceUpdateListener);
        ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "Device_SynHomeDevices");

    }

    /**
     * With no devices, nothing changes and the virtual rose stays in the list. deviceMac starts at
     * the first device; only picking a device in the list moves it.
     */
    public void refreshDevices() {
        // deviceMac is taken from the list only while nothing is selected yet, so later refreshes
        // keep the current choice.
        if (devices.size() > 0) {
            if (deviceMac == null) {
                deviceMac = devices.get(0).getMac();
            }
            // The model list is rebuilt from scratch on each call; it is stored in controlData but
            // not pushed to the fragment here, so it appears on the next updateControlData.
            List<DeviceModel> deviceModels = new ArrayList<>();
            for (int i = 0; i < devices.size(); i++) {

                DeviceModel deviceModel = new DeviceModel();
                DeviceBean deviceBean = devices.get(i);
                deviceModel.setName(deviceBean.getDeviceName());
                deviceModel.mac = deviceBean.getMac();
                // Selection is decided against deviceMac, which then replaces currentDeviceID.
                if (deviceModel.mac.equals(deviceMac)) {
                    deviceModel.selected = true;
                }
                deviceModels.add(deviceModel);
            }
            controlData.currentDeviceID = deviceMac;
            controlData.devicesModelList = deviceModels;
        }

    }

    /**
     * Polling worker; created by startPolling and dropped by stopPolling.
     */
    Thread pollThread;
    /**
     * Loop flag read by the worker and cleared by stopPolling.
     */
    boolean polling;

    private void startPolling() {
        polling = true;
        if (pollThread == null) {
            pollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass sleeps 3 s, polls, then sleeps 3 s again, so a poll goes out
                    // roughly every 6 s. Any exception, including the interrupt from stopPolling,
                    // is printed and the loop re-checks polling.
                    while (polling) {
                        try {
                            Thread.sleep(3000);
                            pollStatus();
                            Thread.sleep(3000);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        pollThread.start();
    }

    private void stopPolling() {
        // polling is cleared before the interrupt so that, once the interrupted sleep lands in the
        // catch, the loop test ends the worker.
        polling = false;
        if (pollThread != null && pollThread.isAlive()) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    @Override
    public void togglePower(final boolean on) {
        // The offline branch only changes controlData; nothing is pushed to the fragment.
        if (deviceMac != null && !deviceMac.equals("")) {
            StringBuilder stringBuilder = new StringBuilder();
            if (on) {
                // Sends opt Pow with p 1 for on and 0 for off.
                stringBuilder.append("{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"}");
            } else {
                stringBuilder.append("{\"opt\":[\"Pow\"],\"p\":[0],\"t\":\"cmd\"}");
            }
            String s = stringBuilder.toString();
            ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "SendDataToDeviceSyncCallback", deviceMac, s, new OnRequestListener() {
                @Override
                public void onOk(String response) {
                    // On success power is set through both the field and setPowerOn before
                    // redrawing; on failure controlData keeps its old value and a toast is shown.
                    HiARActivity.this.controlData.powerOn = on;
                    HiARActivity.this.controlData.setPowerOn(on);
                    showState();
                }

                @Override
                public void onFail() {
                    showSendFailed();
                }
            });
        } else {
            if (on) {
                controlData.powerOn = true;
                controlData.setPowerOn(true);
            } else {
                controlData.powerOn = false;
                controlData.setPowerOn(false);

            }
        }

    }


    @Override
    public void setTemperature(final float temperature) {
        if (deviceMac != null && !deviceMac.equals("")) {
            // The temperature is cast to int, so 22.7 is sent as 22, paired with TemUn 0; the
            // uncast value is stored on success.
            String s = "{\"opt\":[\"TemUn\",\"SetTem\"],\"p\":[" + 0 + ","
                    + (int) temperature + "],\"t\":\"cmd\"}";
            ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "SendDataToDeviceSyncCallback", deviceMac, s, new OnRequestListener() {
                @Override
                public void onOk(String response) {
                    controlData.temperature = temperature;
                    showState();

                }

                @Override
                public void onFail() {
                    showSendFailed();
                }
            });
        } else {
            controlData.temperature = temperature;
        }

    }

    @Override
    public void setWindSpeed(final int speed) {
        // Mode is read once so the command and the success callback agree even if mode changes in
        // between.
        final int currentMode = controlData.mode;
        if (deviceMac != null && !deviceMac.equals("")) {
            StringBuilder stringBuilder = new StringBuilder();
            String s;
            // Speed to command: 1 sends Tur 0 and Quiet 2; 7 sends WdSpd 5 in mode 1, otherwise
            // Tur 1 and Quiet 0; any other speed clears Tur and Quiet and sends WdSpd speed - 1,
            // e.g. speed 4 gives WdSpd 3. parseStatus reads these back the same way.
            if (speed == 1) {
                s = "{\"opt\":[\"Tur\",\"Quiet\"],\"p\":[" + 0 + "," + 2 + "],\"t\":\"cmd\"}";
            } else if (speed == 7) {
                if (currentMode == 1) {
                    s = "{\"opt\":[\"WdSpd\"],\"p\":[" + 5 + "],\"t\":\"cmd\"}";
                } else {
                    s = "{\"opt\":[\"Tur\",\"Quiet\"],\"p\":[" + 1 + "," + 0 + "],\"t\":\"cmd\"}";
                }
            } else {
                s = stringBuilder.append("{\"opt\":[\"Tur\",\"Quiet\",\"WdSpd\"],\"p\":[" + 0 + ","
                        + 0 + ","
                        + (speed - 1)
                        + "],\"t\":\"cmd\"}").toString();
            }
            ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "SendDataToDeviceSyncCallback", deviceMac, s, new OnRequestListener() {
                @Override
                public void onOk(String response) {
                    // In mode 1 turbo is sent as WdSpd 5, so it shows as speed 6.
                    controlData.windSpeed = currentMode == 1 && speed == 7 ? 6 : speed;
                    showState();
                }

                @Override
                public void onFail() {
                    showSendFailed();
                }
            });
        } else {
            // Offline, speed 7 in mode 1 is stored as 6 and pushed to the fragment at once so the
            // panel corrects itself; other speeds are only stored.
            if (speed == 7 && currentMode == 1) {
               controlData. windSpeed = 6;
               arFragment.updateControlData(controlData);
            } else {
                controlData.windSpeed = speed;
            }
        }
    }

    @Override
    public void setMode(final int mode) {
        // Wind speed is read once so the command and the callback use the value from before the
        // change.
        final int windSpeed = controlData.windSpeed;
        if (deviceMac != null && !deviceMac.equals("")) {
            String s = null;
            // Switching to mode 1 at speed 7 sends Mod 0 with Tur 0 and WdSpd 5; otherwise only
            // Mod is sent as mode - 1, e.g. mode 3 gives Mod 2, the inverse of the +1 in
            // parseStatus.
            if (windSpeed == 7 && mode == 1) {
                s = "{\"opt\":[\"Mod\",\"Tur\",\"WdSpd\"],\"p\":[" + 0 + ","
                        + 0 + ","
                        + 5
                        + "],\"t\":\"cmd\"}";
            } else {
                s = "{\"opt\":[\"Mod\"],\"p\":[" + (mode - 1) + "],\"t\":\"cmd\"}";

            }
            ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "SendDataToDeviceSyncCallback", deviceMac, s, new OnRequestListener() {
                @Override
                public void onOk(String response) {

                    controlData.mode = mode;
                    // Speed 7 drops to 6 only after a successful change to mode 1, where Tur is
                    // cleared too.
                    if (windSpeed == 7 && mode == 1) {
                        controlData.windSpeed = 6;
                    }
                    showState();
                }

                @Override
                public void onFail() {
                    showSendFailed();
                }
            });
        } else {
            // Like the online path: auto mode (1) has no turbo, so speed 7 drops to 6.
            controlData.mode = mode;
            if (windSpeed == 7) {
                if (1 == controlData.mode) {
                    controlData.windSpeed = 6;
                    arFragment.updateControlData(controlData);
                }
            }
        }

    }

    @Override
    public void toggleLight(final boolean on) {
        if (deviceMac != null && !deviceMac.equals("")) {
            StringBuilder stringBuilder = new StringBuilder();
            if (on) {
                // Sends opt Lig with p 1 for on and 0 for off.
                stringBuilder.append("{\"opt\":[\"Lig\"],\"p\":[1],\"t\":\"cmd\"}");
                controlData.lightOn = true;
            } else {
                stringBuilder.append("{\"opt\":[\"Lig\"],\"p\":[0],\"t\":\"cmd\"}");
                controlData.lightOn = false;
            }
            String s = stringBuilder.toString();
            ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "SendDataToDeviceSyncCallback", deviceMac, s, new OnRequestListener() {
                @Override
                public void onOk(String response) {
                    controlData.lightOn = on;
                    showState();
                }

                @Override
                public void onFail() {
                    showSendFailed();
                }
            });
        } else {
            if (on) {
                controlData.lightOn = true;
            } else {
                controlData.lightOn = false;
            }
        }

    }

    @Override
    public void toggleBottomRotation(final boolean on) {
        if (deviceMac != null && !deviceMac.equals("")) {
            StringBuilder stringBuilder = new StringBuilder();
            if (on) {
                // Sends opt SwingLfRig with p 1 for on and 0 for off.
                stringBuilder.append("{\"opt\":[\"SwingLfRig\"],\"p\":[1],\"t\":\"cmd\"}");
            } else {
                stringBuilder.append("{\"opt\":[\"SwingLfRig\"],\"p\":[0],\"t\":\"cmd\"}");
            }
            String s = stringBuilder.toString();
            ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "SendDataToDeviceSyncCallback", deviceMac, s, new OnRequestListener() {
                @Override
                public void onOk(String response) {
                    controlData.bottomRotationOn = on;
                    showState();
                }

                @Override
                public void onFail() {
                    showSendFailed();
                }
            });
        } else {
            if (on) {
                controlData.bottomRotationOn = true;
            } else {
                controlData.bottomRotationOn = false;
            }
        }
    }

    @Override
    public void openVideo() {
        startActivity(new Intent(this, VideoActivity.class));
    }

    /**
     * Shows the state the device's answer left: the panel redrew the choice before the answer
     * came, from the state before it.
     */
    private void showState() {
        arFragment.updateControlData(controlData);
    }

    /**
     * Created in initArScene; until then it is null.
     */
    OnDeviceUpdateListener deviceUpdateListener = null;

    @Override
    public void setCurrentDeviceId(String id) {
        // Selecting a device moves commands to it and polls right away on the caller's thread
        // instead of waiting for the worker.
        this.controlData.currentDeviceID = id;
        deviceMac = id;
        pollStatus();
    }

    @Override
    protected void onDestroy() {
        // Same cleanup as the finish callback, so it also runs when the activity is destroyed
        // without going through finish; arFragment is dropped last.
        super.onDestroy();
        stopPolling();
        devices.clear();
        ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "removeDeviceUpdateListener", deviceUpdateListener);
        LogUtil.d("HiARActivity", "onDestroy");
        arFragment = null;
    }

    public void pollStatus() {
        // Sends statusJson as a command to deviceMac; the answer goes to parseStatus, and a
        // failure is ignored, leaving the last known state.
        if (statusJson != null && deviceMac != null) {
            ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.rose", "SendDataToDeviceSyncCallback", deviceMac, statusJson, new OnRequestListener() {
                @Override
                public void onOk(String response) {
                    parseStatus(response);
                }

                @Override
                public void onFail() {
                }
            });

        }
    }

    private void parseStatus(String response) {
        if (response != null && !response.equals("")) {
            // The answer is a JSON array read into a raw List; the "1.0" comparisons expect its
            // numbers to come back as doubles.
            List list = GsonHelper.getInstance().fromJson(response, List.class);
            // Index map: 0 power, 1 mode + 1 (0.0 gives mode 1), 3 temperature, 6 wind speed + 1,
            // 7 value 1 sets speed 7, 8 value 2 sets speed 1, 10 bottom rotation, 12 light. 7 and
            // 8 come after 6 and override it: 6 = 2.0 with 7 = 1.0 ends at speed 7. A shorter list
            // leaves the later fields unchanged.
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    if (list.get(0).toString().equals("1.0")) {
                        controlData.powerOn = true;
                        controlData.setPowerOn(true);
                    } else {
                        controlData.powerOn = false;
                        controlData.setPowerOn(false);
                    }
                }
                if (i == 1) {
                    float v = Float.valueOf(list.get(1).toString()).floatValue();
                    int value = (int) v;
                    value++;
                    controlData.mode = value;
                }
                if (i == 3) {
                    float v = Float.valueOf(list.get(3).toString()).floatValue();
                    int value = (int) v;
                    controlData.temperature = v;
                }
                if (i == 6) {
                    float v = Float.valueOf(list.get(6).toString()).floatValue();
                    int value = (int) v;
                    value++;
                    controlData.windSpeed = value;
                }
                if (i == 7) {
                    float v = Float.valueOf(list.get(7).toString()).floatValue();
                    int value = (int) v;
                    if (value == 1) {
                        controlData.windSpeed = 7;
                    }
                }
                if (i == 8) {
                    float v = Float.valueOf(list.get(8).toString()).floatValue();
                    int value = (int) v;
                    if (value == 2) {
                        controlData.windSpeed = 1;
                    }
                }
                if (i == 10) {

                    if (list.get(10).toString().equals("1.0")) {
                        controlData.bottomRotationOn = true;
                    } else {
                        controlData.bottomRotationOn = false;
                    }
                }
                if (i == 12) {
                    if (list.get(12).toString().equals("1.0")) {
                        controlData.lightOn = true;
                    } else {
                        controlData.lightOn = false;
                    }
                }
            }
            // Skipped after onDestroy has cleared arFragment.
            if (arFragment != null) {
                arFragment.updateControlData(controlData);
            }
        }
    }


    public void showSendFailed() {
        // Shown by each send whose callback reports failure; failed polls show nothing.
        ToastUtil.showLong(this, getResources().getString(R.string.GR_Control_Normal_Command_Send_Failed));
    }


}
