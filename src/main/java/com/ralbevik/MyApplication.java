/*
 * Builds the plugin's entry point, which answers string-keyed requests from the host and other
 * plugins. onCreate stores the context and initialises the voice and device managers. It then
 * builds an anonymous GreeProtocol whose call method switches on functype and forwards each
 * request to DeviceManager, DeviceLookup, AccountApi, HttpRequestApi or the CoreLib device
 * library, and publishes that protocol through ComponentRegister. The static getters build their
 * managers on first use from the context that onCreate stored, so they should only be called after
 * onCreate. An unknown functype, or any exception inside a handler, makes call return null.
 */
package com.ralbevik;

import android.content.Context;
import android.gree.Interface.OnDeviceStateQueryListener;
import android.gree.Interface.OnDeviceUpdateListener;
import android.gree.api.HttpApi;
import android.gree.bean.HomeDeviceBean;
import android.gree.bean.RegIdBean;
import android.gree.common.VoiceManager;
import android.gree.corelibrary.CoreLib;
import android.gree.corelibrary.Interface.LinkConfigListener;
import android.gree.corelibrary.Interface.OnShortScanListener;
import android.gree.helper.LogUtil;
import android.gree.helper.WifiAdminHelper;
import android.gree.interfaces.IVoiceManager;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.ProtocolApplication;
import android.gree.request.OnRequestListener;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.ralbevik.headpage.Manager.BLEMESH.BLEDb.BLEDbManagerImpl;
import com.ralbevik.headpage.Manager.BLEMESH.BLEManagerImpl;
import com.ralbevik.headpage.Manager.BLEMESH.BLEDb.IBLEDbManager;
import com.ralbevik.headpage.Manager.BLEMESH.IBLEManager;
import com.ralbevik.headpage.Manager.FirmwareUpdate.FirmwareUpdateManagerImpl;
import com.ralbevik.headpage.Manager.FirmwareUpdate.IFirmwareUpdateManager;
import com.ralbevik.headpage.Manager.device.DeviceDBImpl;
import com.ralbevik.headpage.Manager.device.IDeviceDB;
import com.ralbevik.headpage.Manager.store.IStoreManager;
import com.ralbevik.headpage.Manager.store.StoreManagerImpl;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.api.HttpRequestApi;
import com.ralbevik.headpage.helper.WifiConfigHelper;
import com.qihoo.iotsdk.api.Camera;

import java.util.List;

/**
 * Plugin application for "com.ralbevik.headpage". onCreate registers a GreeProtocol under that
 * name, and the static getters share managers across the process.
 */
public class MyApplication extends ProtocolApplication {

    /**
     * Set first thing in onCreate and read by the request handlers and the lazy getters; it stays
     * null until onCreate runs.
     */
    private static Context appContext;
    /**
     * This and the manager fields below start null and are created on the first call to their
     * getter, then kept for the rest of the process.
     */
    private static IVoiceManager voiceManager;
    private static IStoreManager storeManager;
    private static IBLEManager bleManager;
    private static IBLEDbManager bleDbManager;
    private static IDeviceDB deviceDb;
    /**
     * Created near the end of onCreate, so it is null while onCreate is still running.
     */
    private static Handler handler;
    /**
     * Assigned as the last step of onCreate, so getInstance returns null before onCreate has
     * finished.
     */
    private static MyApplication instance;
    /**
     * volatile so the read outside the lock in getFirmwareUpdateManager sees a fully constructed
     * object once another thread has published it.
     */
    private static volatile IFirmwareUpdateManager firmwareUpdateManager;
    /**
     * Public and static, so any code can replace it; getLocation returns whatever value was stored
     * last.
     */
    public static BDLocation location;

    public static boolean enabled = false;
    public static boolean ready = false;

    /**
     * Held per application instance rather than statically, and reached only through getCamera and
     * setCamera.
     */
    private Camera camera;

    @Override
    public void onCreate(Context context) {
        // Stored before anything else so the protocol handlers and manager getters created
        // afterwards have a context to use.
        appContext = context;
//初始化语音管理相关
        getVoiceManager().init(context);
//设备管理初始化
        DeviceManager dm = DeviceManager.getInstance();
        // The device manager is initialised before the protocol is registered, so its lookups are
        // ready before any caller can reach call.
        dm.init(context);
//自己的协议，用来和App通讯
        GreeProtocol pro = new GreeProtocol() {
            // pn is only logged. Each case reads params by position and casts them, so a wrong
            // count or type throws inside the try, is logged and yields null. A null functype also
            // throws when the switch runs, is caught, and returns null.
            @Override
            public Object call(String pn, String functype, Object... params) {

                LogUtil.d("com.ralbevik.headpage", "GreeProtocol call（pluginName："+pn+",functype:"+functype+"）");
                // Nothing reassigns rtn, so a functype that matches no case leaves the switch and
                // returns null.
                Object rtn = null;
                try {
                    switch (functype) {
                        case "Plugin_GetPathByMid":
                            return AccountApi.getPathByMid((String) params[0]);
                        case "isLogin":
                            // Reads the device's push registration id and sends it to the server
                            // with the current uid and token.
                            String registrationID = JPushInterface.getRegistrationID(getAppContext());
                            RegIdBean regIdBean = new RegIdBean();
                            regIdBean.setUid(AccountApi.getUid());
                            regIdBean.setToken(AccountApi.getToken());
                            regIdBean.setRegId(registrationID);
                            // The save runs asynchronously and its outcome is only logged, so
                            // isLogin returns null whether or not the save succeeds.
                            HttpApi.getInstance().saveRegId(regIdBean, new OnRequestListener() {
                                @Override
                                public void onOk(String res) {
                                    LogUtil.d("MyApplication", "save regid success");
                                }

                                @Override
                                public void onFail() {
                                    LogUtil.d("MyApplication", "save regid failed");
                                }
                            });
                            JPushInterface.resumePush(getAppContext());
                            // The alias is the uid in decimal text, so uid 42 registers alias
                            // "42".
                            JPushInterface.setAlias(getAppContext(),String.valueOf(AccountApi.getUid()),null);
                            return null;

                        case "getAllDeviceList":
                            //获取App所有的设备列表
                            return DeviceManager.getInstance().getAllDeviceList();

                        case "getHomeDeviceList":
                            //获取设备列表
                            return DeviceLookup.getInstance().getHomeDeviceList(false, AccountApi.getCurrentHomeId());
                        case "Device_SynHomeDevices":
                            //同步服务器的设备
                            return DeviceLookup.getInstance().getHomeDeviceList(true, AccountApi.getCurrentHomeId());

                        case "getHomeDeviceListById":
                            //根据家庭id获取设备列表
                            int homeId = (int) params[0];
                            return DeviceLookup.getInstance().getHomeDeviceList(false, homeId);
                        case "Device_getHomeDeviceId":
                            //返回设备homeId
                            return DeviceLookup.getInstance().getHomeDeviceId((int) params[0], (String) params[1]);

                        case "Device_ReScan":
                            //私有协议，重新发广播，充值设备ip
                            CoreLib.getInstance().getDeviceLibInstance().reScanCallBack(params[0] == null ? null
                                    : (OnShortScanListener) params[0]);
                            return null;

                        case "Device_RemoveShortScanCallBack":
                            //移除扫描设备回调，与Device_ReScan对应
                            CoreLib.getInstance().getDeviceLibInstance().removeShortScanCallBack();
                            return null;

                        case "setDeviceOffline":
                            //设置设备为不在线状态
                            DeviceManager.getInstance().setDeviceOffline((String) params[0]);
                            return null;

                        case "detectDevice":
                            //探测设备是否在线
                            return DeviceManager.getInstance().detectDevice((String) params[0]);

                        case "SendDataToDevice":
                            //发送到特定设备
                            CoreLib.getInstance().getDeviceLibInstance().SendDataToDevice((String) params[0],
                                    (String) params[1]);
                            return null;

                        case "SendDataToDeviceSync":
                            //同步发送到特定设备,等待返回数据

                            return AccountApi.sendDataToDeviceSync((String) params[0], (String) params[1]);
                        case "SendDataToDeviceSyncCallback":
                            //http请求,同步返回http数据
                            HttpRequestApi.sendDataToDeviceSyncCallback((String) params[0], (String) params[1], (OnRequestListener) params[2],
                                    appContext);
                            return null;
                        case "SendDataToSyncByAddr":
                            //按地址同步发送到特定设备,等待返回数据
                            return CoreLib.getInstance().getDeviceLibInstance().SendDataSync((String) params[0],
                                    (Integer) params[1], (String) params[2]);
                        case "startAutoConfig":
                            //开启自动配置
                            CoreLib.getInstance().getDeviceLibInstance().startAutoConfig(appContext,
                                    (String) params[0],
                                    (String) params[1],
                                    (String) params[2],
                                    (Boolean) params[3],
                                    createLinkConfigListener());
                            return null;
                        case "stopAutoConfig":
                            //停止自动配置
                            CoreLib.getInstance().getDeviceLibInstance().stopAutoConfig();
                            return null;
                        case "deleteDevice":
                            // 删除设备
                            CoreLib.getInstance().getDeviceLibInstance().removeDevice((String) params[0]);
                            return null;
                        case "getHomeDeviceByMac":
                            //通过Mac地址获取远程设备
                            return DeviceLookup.getInstance().getHomeDeviceByMac((String) params[0]);
                        case "getDeviceByMac":
                            //根据Mac地址获取本地设备
                            return DeviceManager.getInstance().getDeviceByMac((String) params[0]);
                        case "getDeviceByLikeMac":
                            //根据Mac地址获取本地设备(模糊查询)
                            return DeviceManager.getInstance().getDeviceByLikeMac((String) params[0]);
                        case "getSubDevices":
                            //根据Mac地址获取本地设备列表(模糊查询)
                            return DeviceManager.getInstance().getSubDevices((String) params[0]);

                        case "rebind":
                            //重新绑定所有设备
                            CoreLib.getInstance().getDeviceLibInstance().reBindDevices();
                            return null;
                        case "Device_ReBindSingle":
                            //重新绑定设备,根据mac地址
                            CoreLib.getInstance().getDeviceLibInstance().reBindDeviceByMac((String) params[0]);
                            return null;
                        case "Device_ReBindSingleByLikeMac":
                            //重新绑定设备,根据mac地址(模糊)
                            CoreLib.getInstance().getDeviceLibInstance().reBindDeviceByLikeMac((String) params[0]);
                            return null;
                        case "Device_QueryBarCode":
                            //扫码绑定
                            CoreLib.getInstance().getDeviceLibInstance().queryBarCode((String) params[0]);
                            return null;
                        case "Device_QueryStatusSingle":
                            //查询设备状态，ip
                            CoreLib.getInstance().getDeviceLibInstance().queryStatuesSingle((String) params[0]);
                            return null;
                        case "refreshDeviceList":
                            //刷新设备列表
                            CoreLib.getInstance().getDeviceLibInstance().refreshDeviceList();
                            return null;
                        case "setPushTags":
                            //注册push标签
                            DeviceLookup.getInstance().setPushTags();
                            return null;
                        case "clearPushTags":
                            //清除push标签
                            DeviceLookup.getInstance().clearPushTags();
                            return null;
                        case "removeHomeDevices":
                            //移除HOME设备列表
                            int id = (int) params[0];
                            DeviceLookup.getInstance().removeHomeDevices(id);
                            return null;
                        case "addHomeDevice":
                            //保存绑定设备
                            int homeId2 = (int) params[0];
                            // params[1] is cast to HomeDeviceBean; any other type throws and is
                            // caught, and nothing is added.
                            HomeDeviceBean homeDevice = (HomeDeviceBean) params[1];
                            DeviceLookup.getInstance().addHomeDevice(homeId2, homeDevice);
                            return null;
                        case "delHomeDevice":
                            //删除绑定设备
                            int homeId3 = (int) params[0];
                            String mac = (String) params[1];
                            String packName = (String) params[2];
                            DeviceLookup.getInstance().delHomeDevice(homeId3, mac, packName);
                            return null;
                        case "bindHomeDevice":
                            //绑定新设备
                            List list = (List) params[0];
                            OnRequestListener onRequestListener = (OnRequestListener) params[1];
                            String ssid = WifiAdminHelper.getConnectSSID(appContext);
                            // Removes every double-quote character, so "\"Home\"" becomes Home; a
                            // null SSID stays null instead of throwing.
                            ssid = ssid == null ? null : ssid.replaceAll("\"", "");
                            WifiConfigHelper.bindHomeDevice(list, ssid, onRequestListener);
                            return null;
                        case "addDeviceUpdateListener":
                            //添加设备状态刷新监听
                            DeviceLookup.getInstance().addDeviceUpdateListener((OnDeviceUpdateListener) params[0]);
                            return null;
                        case "removeDeviceUpdateListener":
                            //移除设备刷新监听
                            DeviceLookup.getInstance().removeDeviceUpdateListener((OnDeviceUpdateListener) params[0]);
                            return null;
                        case "DecryptData":
                            //解密设备数据
                            return CoreLib.getInstance().getDeviceLibInstance().decryptData((String) params[0],
                                    (String) params[1]);
                        case "EncryptData":
                            //加密设备数据
                            return CoreLib.getInstance().getDeviceLibInstance().encryptData((String) params[0],
                                    (String) params[1]);
                        case "GetCmdIndex":
                            //获取命令头
                            return AccountApi.getCmdIndex((String) params[0], (String) params[1]);
                        case "setUserInfoForRemote":
                            //设置UID token数据
                            DeviceManager.getInstance().setUserInfo(AccountApi.getUid(), AccountApi.getToken());
                            return null;
                        case "queryDeviceDetailedStates":
                            //查询设备在线状态
                            OnDeviceStateQueryListener listener = (OnDeviceStateQueryListener) params[3];
                            HttpRequestApi.queryDeviceDetailedStates((String) params[0], (String) params[1], (String) params[2], appContext,
                                    new OnRequestListener() {
                                        @Override
                                        public void onOk(String s) {
                                            listener.onOk(s);
                                        }

                                        @Override
                                        public void onFail() {
                                            listener.onFail();
                                        }
                                    });
                            return null;
                        case "queryDeviceIsHasPlugin":
                            //查看插件是否存在
                            String pluginName = (String) params[0];
                            // Returns a boxed Boolean; Device_PluginIsExist below does the same
                            // check under a second name.
                            return CoreLib.getInstance().getPluginsManger().isExist(pluginName)
                                    ? Boolean.valueOf(true) : Boolean.valueOf(false);
                        case "Device_GetDeviceTypeId":
                            //获取设备type
                            return DeviceManager.getInstance().getDeviceTypeId((String) params[0]);
                        case "Device_GetDevicePrefixStr":
                            //获取设备前缀字符串
                            return DeviceManager.getInstance().getDevicePrefixStr((String) params[0]);
                        case "deviceByHomeId":
                            //根据家庭id获取线上设备列表
                            return DeviceLookup.getInstance().getHomeDeviceList(true, (int) params[0]);
                        case "deviceByServer":
                            return AccountApi.getDeviceByServer();
                        case "homeDeviceListByServer":
                            //获取服务器设备列表
                            return AccountApi.getHomeDeviceListByServer();
                        case "Device_PluginIsExist":
                            //查看插件是否存在
                            String pluginName1 = (String) params[0];
                            return CoreLib.getInstance().getPluginsManger().isExist(pluginName1)
                                    ? Boolean.valueOf(true) : Boolean.valueOf(false);
                    }
                } catch (Exception e) {
                    // The failure is only logged. Control falls through to return rtn, so the
                    // caller gets null, the same as a successful case with no result.
                    LogUtil.d("MyApplication", "GreeProtocol call " + functype + " failed: " + e);
                }
                return rtn;
            }
        };
        // Other components reach this plugin by looking up this name. Until this line runs, no
        // call can arrive.
        ComponentRegister.getInstance().setComponent("com.ralbevik.headpage", pro);
        // A Handler built with no arguments is tied to the Looper of the thread running onCreate.
        handler = new Handler();
        instance = this;
    }



    /**
     * Returns null until setCamera has been called on this instance.
     */
    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static BDLocation getLocation() {
        return location;
    }

    /**
     * onCreate calls this first, so the instance it initialised is the one every later caller
     * receives.
     */
    public static IVoiceManager getVoiceManager() {
        if (voiceManager == null) {
            voiceManager = new VoiceManager();
        }
        return voiceManager;
    }

    /**
     * Built from the context stored by onCreate, so the first call should come after onCreate; the
     * same object is then returned for the rest of the process.
     */
    public static IStoreManager getStoreManager() {
        if (storeManager == null) {
            storeManager = new StoreManagerImpl(getAppContext());
        }
        return storeManager;
    }

    /**
     * Reads the field directly instead of calling getAppContext, with the same effect. The first
     * call should likewise come after onCreate.
     */
    public static IDeviceDB getDeviceDb() {
        if (deviceDb == null) {
            deviceDb = new DeviceDBImpl(appContext);
        }
        return deviceDb;
    }

    /**
     * Needs no context, so it can be created at any time.
     */
    public static IBLEManager getBleManager() {
        if (bleManager == null) {
            bleManager = new BLEManagerImpl();
        }
        return bleManager;
    }

    /**
     * Uses the stored context like the store manager, and is created once then reused.
     */
    public static IBLEDbManager getBleDbManager() {
        if (bleDbManager == null) {
            bleDbManager = new BLEDbManagerImpl(getAppContext());
        }
        return bleDbManager;
    }

    /**
     * Both outcomes go to "com.ralbevik.configdevice" as functype "ConfigOK". Success sends str
     * and true, and error sends "" and false. state is not used in either case.
     */
    private LinkConfigListener createLinkConfigListener() {
        // The config-device component is looked up only when a callback fires, so it must be
        // registered by then, not when the listener is built.
        LinkConfigListener listener = new LinkConfigListener() {

            @Override
            public void onSuccess(int state, String str) {
                ComponentRegister.getInstance().getComponent("com.ralbevik.configdevice").call(
                        "com.ralbevik.headpage", "ConfigOK", str, true);
            }

            @Override
            public void onError(int state, String str) {
                // An empty string stands in for the message on error; str is not forwarded.
                ComponentRegister.getInstance().getComponent("com.ralbevik.configdevice").call(
                        "com.ralbevik.headpage", "ConfigOK",  "", false);
            }
        };
        return listener;
    }

    /**
     * Double-checked locking on the interface's Class object: the unlocked check skips the lock
     * once the manager exists, and the second check inside the lock stops two threads from each
     * building one.
     */
    public static IFirmwareUpdateManager getFirmwareUpdateManager() {
        if (firmwareUpdateManager == null) {
            synchronized (IFirmwareUpdateManager.class) {
                if (firmwareUpdateManager == null) {
                    firmwareUpdateManager = new FirmwareUpdateManagerImpl(getAppContext());
                }
            }
        }
        return firmwareUpdateManager;
    }

}
