/*
 * Process-wide setup: SDKs, logging level, HTTP debug flags, location and plugin hosting.
 * Third-party SDK and push setup run in every process of the app. Activity counting, the plugin
 * client, the server info provider, the host protocol component and the forced Chinese locale are
 * set up only in the main process. The registered host protocol dispatches string-typed calls from
 * plugins to navigation, location, server info and version checks. MultiDex is installed in
 * attachBaseContext, which runs before onCreate.
 */
package com.talveren.greesmarthome;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.gree.api.HttpApi;
import android.gree.common.AppManager;
import android.gree.helper.AppUtil;
import android.gree.helper.DeviceUtils;
import android.gree.helper.LogUtil;
import android.gree.helper.ResUtil;
import android.gree.helper.SpUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PluginClient;
import android.gree.rx.permissions.RxPermissions;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocationListener;
import com.talveren.greesmarthome.server.ServerInfoProvider;
import com.talveren.greesmarthome.manager.LocationManager;
import com.talveren.greesmarthome.manager.ServerInfoManager;
import com.mob.MobSDK;
import com.qihoo.iotsdk.api.Qihoo360Camera;
import com.qihoo.iotsdk.api.QihooCallback;
import com.qihoo.pushsdk.cx.PushClientConfig;

import rx.functions.Action1;

import java.util.Locale;

import brimetec.util.Logger;

public class GreeApplication extends Application{
    /**
     * Set as the first step of onCreate, so getInstance returns null before then.
     */
    private static GreeApplication instance;
    /**
     * Lazily created by getServerInfoProvider and shared by all host protocol calls.
     */
    private static ServerInfoProvider serverInfoProvider;
    public LocationManager locationManager;

	@Override
	public void onCreate() {
        // Assigned before initThirdPartySdks, which passes getInstance() to the camera SDK.
        instance = this;
		super.onCreate();

        LogUtil.d("ProtocolApplication", "app create");
        initThirdPartySdks();
		locationManager = new LocationManager(this);
        // Every process of the app runs onCreate. Comparing the current process name with the
        // package name limits this block to the main process.
        if (instance.getPackageName().equals(AppUtil.getProcessName(instance, android.os.Process.myPid()))){
            registerActivityCallbacks();
            PluginClient.getInstance().init(getInstance(), ResUtil.getStr(instance, R.string.component_list_json));
            // The provider is initialized here, and the host calls registered next use this same
            // instance.
            serverInfoProvider = getServerInfoProvider();
            serverInfoProvider.init(this);
            registerComponent();
            updateLocale();
        }

        // The debug flag comes from shared preferences and applies to both the REST and the plugin
        // HTTP settings.
        boolean debug = SpUtil.getIsDebug(this);
        HttpApi.getInstance().setDebug(debug);
        HttpApi.getInstance().setPluginDebug(debug);

        boolean isDebugger = AppUtil.IsDebugger(this);
        if (!isDebugger){
            // Non-debuggable builds set LogUtil.LEVEL to 6, while debuggable builds keep its
            // default.
            LogUtil.LEVEL = 6;       //log打印级别
        }

        // The push and analytics SDKs get debug mode only in debuggable builds.
        JPushInterface.init(this);
        JPushInterface.setDebugMode(isDebugger);

        JAnalyticsInterface.init(this);
        JAnalyticsInterface.setDebugMode(isDebugger);

        MobSDK.init(this);
	}

    private void initThirdPartySdks() {
        // The keep-alive options are set before start so they are in place when the push client
        // starts.
        PushClientConfig.setAccountKeepLive(true);
        PushClientConfig.setJobKeepLive(true);
        PushClientConfig.setBootKeepLive(true);
        PushClientConfig.start(this);
        Logger.log(7, "Qihoo360Camerasdk_v:" + Qihoo360Camera.getSDKVersion());
        Qihoo360Camera.init(getInstance(), new QihooCallback() {
            @Override
            public void onErrorMsg(int errCode, String errMsg, Object... objects) {
                Log.e("Qihoo360Camera", "errorCode:" + errCode + "  errorMsg:" + errMsg);
            }
        });
        Logger.log(7, HttpApi.getInstance().getRestApiHost());
        Qihoo360Camera.setFileLog(true);
        Qihoo360Camera.setPlayerLog(true);
        Qihoo360Camera.setServerTest(AppUtil.IsDebugger(this)); //360内测服务器
        // On API 24 and later, a VmPolicy built with no detections replaces the current one, so no
        // VM-level StrictMode checks stay active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    public static GreeApplication getInstance(){
        return instance;
    }

    /**
     * 更新语言
     */
    private void updateLocale() {
        Configuration conf = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Forces the Chinese locale whatever the system setting is, and applies it to this
        // application's resources.
        conf.locale = Locale.CHINA;
        getResources().updateConfiguration(conf, dm);
    }

    /**
     * 判断app是否处于后台
     */
    private void registerActivityCallbacks() {
        // Calls addStateCount on every activity start and decStateCount on every stop. The other
        // lifecycle callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AppManager.getAppManager().addStateCount();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AppManager.getAppManager().decStateCount();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


    /**
     * Not synchronized. The first caller creates a ServerInfoManager, and onCreate reaches this
     * before registering the host.
     */
    public static ServerInfoProvider getServerInfoProvider(){
        if (serverInfoProvider == null)
            serverInfoProvider = new ServerInfoManager();
        return serverInfoProvider;
    }


    private void registerComponent(){
        // Plugins call the host by type string with positional args. Each case casts args to fixed
        // types, so a wrong count or type throws in the caller. Unknown types and the navigation
        // and location cases return null.
        GreeProtocol host = new GreeProtocol() {
            @Override
            public Object call(String sourcePackageName, String type, Object... args) {
                LogUtil.d("ProtocolApplication", "call host：source" + sourcePackageName + "  functype-" + type);
                switch (type){
                    case "Host_Intent": {
                        // The args are an activity followed by three strings, passed straight to
                        // PluginClient.startActivity.
                        PluginClient.getInstance().startActivity((Activity)args[0], (String)args[1], (String)args[2], (String)args[3]);
                        break;
                    }
                    case "Host_GetIntent": {
                        return PluginClient.getInstance().getActivityIntent((Activity)args[0], (String)args[1], (String)args[2]);
                    }
                    case "Host_IntentForResult": {
                        // The fifth arg is unboxed from Integer, so null throws
                        // NullPointerException.
                        PluginClient.getInstance().startActivityForResult((Activity)args[0], (String)args[1], (String)args[2], (String)args[3], (Integer)args[4]);
                        break;
                    }
                    //开启百度定位
                    case "Host_Location":{
                        BDLocationListener listener = (BDLocationListener) args[0];
                        requestLocation(listener);
                        break;
                    }
                    case "stopLocation":
                        locationManager.stopLocation();
                        break;
                    //获取serverinfo
                    case "Host_GetServerInfo": {
                        return getServerInfoProvider().getServerInfo();
                    }
                    case "Host_GetRestHost":{
                        return getServerInfoProvider().getRestHost();
                    }
                    case "Host_GetServerNameByAddr": {
                        // String.valueOf turns a null arg into the text "null" instead of failing.
                        String addr = String.valueOf(args[0]);
                        return getServerInfoProvider().getServerNameByAddr(addr);
                    }
                    case "Host_GetServerbyEnName": {
                        String enName = String.valueOf(args[0]);
                        return getServerInfoProvider().getServerNameByEnName(enName);
                    }
                    case "Host_CheckApkVersion":{
                        Activity activity = (Activity)args[0];
                        // Unboxing the flag means a null second arg throws NullPointerException.
                        boolean isForce = (Boolean)args[1];
                        return checkApkVersion(activity, isForce);
                    }
                }
                return null;
            }
        };
        // Registered under this app's package name, which is the key plugins use to reach the
        // host.
        ComponentRegister.getInstance().setComponent(getPackageName(), host);
    }


    /**
     * 开启定位
     * @param listener
     */
    private void requestLocation(final BDLocationListener listener){
        // Requests coarse location at runtime. When granted, LocationManager starts updates to the
        // listener. When denied, the listener receives a single null location, so it must handle
        // null.
        RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean)
                    locationManager.startLocation(listener);
                else
                    listener.onReceiveLocation(null);
            }
        });
    }

    /**
     * 检查app版本
     * @param activity
     * @param isForce
     */
    private boolean checkApkVersion(Activity activity, boolean isForce){
        boolean isCn = DeviceUtils.isZn_CN(activity);
        String language = isCn ? "cn" : "en";
        // The provider's boolean result is returned unchanged to the plugin caller.
        return getServerInfoProvider().checkApkVersion(activity, language, getPackageName(), isForce);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets all onCreate setup load classes from
        // secondary dex files.
        MultiDex.install(base);
    }
}
