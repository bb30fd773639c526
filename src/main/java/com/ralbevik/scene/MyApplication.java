/*
 * Serves as this scene plugin's entry point. Incoming calls are dispatched by method name to a
 * SceneHelper, and static helpers forward requests to other components registered in
 * ComponentRegister, casting their replies. Those components are the home, headpage, head
 * fragment, account and host-app components. onCreate stores the context in a static field, which
 * getSceneService needs, so onCreate must run before any service is requested. Control screens are
 * opened through the host component; the chosen request code is passed along so the result can
 * reach the calling activity.
 */
package com.ralbevik.scene;

import android.content.Context;
import android.gree.Interface.IExecuteSceneResultListener;
import android.gree.Interface.OnDeviceStateQueryListener;
import android.gree.api.bean.GroupCmdBean;
import android.gree.api.bean.IntentPluginDataBean;
import android.gree.bean.Constants;
import android.gree.bean.HomeBean;
import android.gree.bean.HomeListBean;
import android.gree.bean.OnGetSceneCmdListener;
import android.gree.common.MoveList.ListViewScrollUtil;
import android.gree.helper.GsonHelper;
import android.gree.helper.LogUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.ProtocolApplication;
import android.gree.protocol.beans.DeviceBean;
import android.gree.protocol.beans.UserAccountBean;
import android.gree.request.OnRequestListener;

import com.ralbevik.scene.helper.SceneHelper;
import com.ralbevik.scene.service.SceneService;
import com.ralbevik.scene.service.SceneServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plugin entry point that registers a GreeProtocol under "com.ralbevik.scene" so other
 * components can call in. Its static helpers call out to other components looked up by name in
 * ComponentRegister.
 */
public class MyApplication extends ProtocolApplication {

    /**
     * Created in onCreate and used only by the registered protocol's dispatch.
     */
    private SceneHelper sceneRepository;
    /**
     * Created on the first getSceneService call and reused after that.
     */
    private static SceneService sceneService;

    /**
     * Static so the static helpers and getSceneService can reach the context that onCreate
     * receives.
     */
    private static Context appContext;

    @Override
    public void onCreate(Context context) {
        appContext = context;
        sceneRepository = new SceneHelper(appContext);

        // Dispatches on methodName and reads params by position. Only
        // getCurrentHomeDefaultSceneList returns a value. The other cases deliver results through
        // their listeners, and unknown names return null.
        GreeProtocol protocol = new GreeProtocol() {
            @Override
            public Object call(String callerName, String methodName, Object... params) {

                // A failing cast or a missing parameter is logged, and the call then returns null.
                try {
                    switch (methodName) {
                        case "getCurrentHomeSceneList":
                            OnRequestListener requestListener = (OnRequestListener) params[0];
                            sceneRepository.getCurrentHomeSceneList(requestListener);
                            break;
                        case "getCurrentHomeDefaultSceneList":
                            return sceneRepository.getCurrentHomeDefaultSceneList();
                        case "startOrCancelScene":

                            // The ids must arrive boxed as Integer, or this cast throws and the
                            // call returns null.
                            int defHomeId = (int) params[0];
                            int defSceneId = (int) params[1];
                            IExecuteSceneResultListener iExecuteSceneResultListener = (IExecuteSceneResultListener) params[2];
                            sceneRepository.startOrCancelScene(defHomeId, defSceneId, iExecuteSceneResultListener);
                            break;
                        case "getCurrentSceneCmdList":
                            GroupCmdBean groupCmdBean = (GroupCmdBean) params[0];
                            OnGetSceneCmdListener onGetSceneCmdListener = (OnGetSceneCmdListener) params[1];
                            sceneRepository.getCurrentSceneCmdList(groupCmdBean, onGetSceneCmdListener);
                            break;
                    }
                } catch (Exception ex) {
                    LogUtil.e("...........................ee", ex.toString());
                }
                return null;
            }
        };

        // Other components reach the dispatcher above under this name.
        ComponentRegister.getInstance().setComponent("com.ralbevik.scene", protocol);
    }


    public static SceneService getSceneService() {
        // If onCreate has not yet run, appContext is still null when the service is built.
        if (sceneService == null) {
            sceneService = new SceneServiceImpl(appContext);
        }
        return sceneService;
    }

    public static ListViewScrollUtil getListViewScrollUtil() {

        return ListViewScrollUtil.getInstance();
    }

    public static int getCurrentHomeId() {
        // Reads the id from the HomeBean that the home component returns for
        // "home_get_current_home".
        Object obj = ComponentRegister.getInstance().getComponent("com.ralbevik.home").call("com.ralbevik.scene", "home_get_current_home", "");
        return ((HomeBean) obj).getId();
    }

    public static HomeListBean getHomeList() {
        Object obj = ComponentRegister.getInstance().getComponent("com.ralbevik.home").call("com.ralbevik.scene", "home_get_home_list");
        // A null reply is returned as null; getOwnedHomes relies on this.
        return obj == null ? null : (HomeListBean) obj;
    }

    public static DeviceBean getHomeDevice(int homeId, String macMid) {
        Object obj = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.scene", "Device_getHomeDeviceId", homeId, macMid);
        return (DeviceBean) obj;
    }

    public static void refreshSceneList() {
        // Sent to a different component name from the other device calls, one that addresses the
        // head fragment.
        ComponentRegister.getInstance().getComponent("com.ralbevik.headpage.main.HeadFragment").call("com.ralbevik.scene", "refreshSceneList", "");
    }

    //获取设备指令索引
    public static int getCmdIndex(String mid) {
        // Asks for the index of the "Pow" command for this mid. AddExecuteApplianceActivity treats
        // -1 as meaning there is none.
        Object obj = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.scene", "GetCmdIndex", mid, "Pow");
        return (int) obj;
    }

    //获取设备实体
    public static List<DeviceBean> getHomeDeviceList(int homeId) {
        Object obj = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage")
                .call("com.ralbevik.scene", "getHomeDeviceListById", homeId);
        // The reply must be a ConcurrentHashMap of DeviceBean values. They are copied in map
        // iteration order, so callers sort the list themselves.
        ConcurrentHashMap<String, DeviceBean> mDeviceList = (ConcurrentHashMap<String, DeviceBean>) obj;
        List<DeviceBean> deviceList = new ArrayList<DeviceBean>();
        Set<Map.Entry<String, DeviceBean>> sEntry = mDeviceList.entrySet();
        for (Map.Entry<String, DeviceBean> entry : sEntry) {
            DeviceBean deviceBean = entry.getValue();
            // Keeps devices whose status JSON is non-null and non-empty, whose mac is not
            // Constants.experience_Mac and whose mid is not one of the three listed here.
            if (deviceBean.getStatusJsonParameter() != null && !deviceBean.getMid().equals("80000") && !deviceBean.getMac().equals(Constants.experience_Mac) && !deviceBean.getMid().equals("80001") && !deviceBean.getMid().equals("28A80") && !deviceBean.getStatusJsonParameter().isEmpty())
                deviceList.add(deviceBean);
        }
        return deviceList;
    }

    //获取设备前缀
    public static String getDevicePrefix(String mid) {
        Object obj = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage")
                .call("com.ralbevik.scene", "Device_GetDevicePrefixStr", mid);
        return obj == null ? "" : (String) obj;
    }

    //获取设备类型
    public static int getDeviceTypeId(String mid) {
        Object obj = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage")
                .call("com.ralbevik.scene", "Device_GetDeviceTypeId", mid);
        return (int) obj;
    }


    // 获取当前用户ID
    public static long getUserId2() {
        // Queries the account component on every call, and getUserToken2 does the same, so nothing
        // is cached.
        Object obj = ComponentRegister.getInstance().getComponent("com.ralbevik.account").call("com.ralbevik.scene", "getUserAccountInfo", "");
        return ((UserAccountBean) obj).getUserId();
    }

    //获取用户令牌
    public static String getUserToken2() {
        Object obj = ComponentRegister.getInstance().getComponent("com.ralbevik.account").call("com.ralbevik.scene", "getUserAccountInfo", "");
        return ((UserAccountBean) obj).getUserToken();
    }

    // 拥有者家庭列表
    public static List<HomeBean> getOwnedHomes() {
        // Returns null when the home list is unavailable, and an empty list when the user owns
        // none of the homes.
        List<HomeBean> ownerHomeList = null;
        HomeListBean homeListBean = getHomeList();
        if (homeListBean != null) {
            ownerHomeList = new ArrayList<>();
            List<HomeBean> homes = homeListBean.getHome();
            if (homes != null) {
                for (int i = 0; i < homes.size(); i++) {
                    HomeBean homeBean = homes.get(i);
                    // Calls getUserId2 once per home, so each iteration queries the account
                    // component again.
                    if (homeBean.getOwner() == MyApplication.getUserId2()) {
                        ownerHomeList.add(homeBean);
                    }
                }
            }
        }
        return ownerHomeList;
    }


    public static void queryDeviceDetailedStates(String privateKey, String settingMac, String fullStatusJsonPara, OnDeviceStateQueryListener onDeviceStateQueryListener) {
        // The result arrives through the listener, not as a return value.
        ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.scene", "queryDeviceDetailedStates", privateKey, settingMac, fullStatusJsonPara, onDeviceStateQueryListener);

    }


    //判断设备是否有插件
    public static boolean isDevicePluginInstalled(String mid) {
        Object result = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.scene", "queryDeviceIsHasPlugin", mid);
        return (boolean) result;
    }


    public static void openLoginActivity(Context context, String explain) {
        hostIntent(context, "com.ralbevik.account", "com.ralbevik.account.login.LoginActivity", explain);
    }

    //打开插件
    public static void openControlActivity(Context context, String mid, String settingMac, String dat, String pMac, int requestCode) {
        // Packs the state data, mac, mid and parent mac into a JSON string, which becomes the
        // extra for the headpage ControlActivity. The requestCode is what the calling activity
        // matches in onActivityResult.
        IntentPluginDataBean bean = new IntentPluginDataBean();
        bean.setData(dat);
        bean.setMac(settingMac);
        bean.setMid(mid);
        bean.setPmac(pMac);
        String str = GsonHelper.toJson(bean);
        hostIntentForResult(context, "com.ralbevik.headpage", "com.ralbevik.headpage.control.ControlActivity", str, requestCode);
    }


    //---------------------主程序组件调用---------------------

    /**
     * 调用主app的Host_IntentForResult函数
     */
    public static void hostIntentForResult(Context context, String appname, String path, String extra, int requestCode) {
        // The host app's component starts the target screen for a result, using the given request
        // code.
        ComponentRegister.getInstance().getComponent("com.talveren.greesmarthome").call("com.ralbevik.scene", "Host_IntentForResult", context, appname, path, extra, requestCode);
    }

    /**
     * 调用主app的Host_Intent函数
     */
    public static void hostIntent(Context context, String appname, String path, String extra) {
        ComponentRegister.getInstance().getComponent("com.talveren.greesmarthome").call("com.ralbevik.scene", "Host_Intent", context, appname, path, extra);
    }

    public static String decryptData(String data, String key) {
        // The component receives key before data, which is the reverse of this method's parameter
        // order; encryptData does the same.
        Object obj = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.scene", "DecryptData", key, data);
        // A null reply from the component is returned as null.
        return obj == null ? null : (String) obj;
    }


    public static String encryptData(String data, String key) {
        Object obj = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.scene", "EncryptData", key, data);
        return obj == null ? null : (String) obj;
    }


}
