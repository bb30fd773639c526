/*
 * Opens a Cordova web view on either a device plugin page or a plain URL taken from intent extras.
 * onCreate builds the URL, sets up the engine and two plugins, clears the cache, loads the page,
 * creates a PicCropHelper and subscribes to RxBus message events. A CallbackContext handed in
 * through setCallback carries "onResume" and "onResult" messages back to the page, and
 * onActivityResult passes each result through picCropHelper first. The subscription closes the
 * screen when this device is removed or when a member leaves the home matching the current home
 * id. onDestroy unsubscribes and releases the engine and helper.
 */
package com.ralbevik.headpage.control;

import android.app.Activity;
import android.content.Intent;
import android.gree.common.AppManager;
import android.gree.common.PicCropHelper;
import android.gree.corelibrary.CoreLib;
import android.gree.helper.GsonHelper;
import android.gree.helper.StatusBarCompatUtil;
import android.gree.request.OnRequestListener;
import android.gree.rx.android.schedulers.AndroidSchedulers;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.gree.widget.LoadingDialog;
import android.gree.widget.RotateImageView;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import rx.Subscription;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.callback.CallbackHost;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;

public class WebActivity extends CordovaActivity implements CallbackHost{

    private SystemWebView webView;
    private CordovaWebView cordovaWebView;
    private SystemWebViewEngine cordovaWebViewEngine;
    private View loading;
    private RotateImageView rotateView;
    private LoadingDialog loadingDialog;
    private PicCropHelper picCropHelper;
    private CallbackContext mCallbackContext;
    private Subscription subscription;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headpage_activity_web);
        AppManager.getAppManager().addActivity(this);
        overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);
        String url = getIntent().getStringExtra("url");
        String mac = getIntent().getStringExtra("mac");
        String data = getIntent().getStringExtra("data");
        String mid = getIntent().getStringExtra("mid");
        String mainMac = getIntent().getStringExtra("pmac");
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(mac)){
            sb.append("file:///");
            sb.append(AccountApi.getPluginPath(mid));
            sb.append("/");
            sb.append(url);
            sb.append("?");
            sb.append("mac=");
            sb.append(mac);
            sb.append("&data=");
            // A missing extra is appended as the text "null", since StringBuilder.append does that
            // for a null String.
            sb.append(data);
            sb.append("&functype=");
            sb.append("0");
            sb.append("&mainMac=");
            sb.append(mainMac);
        }else{
            // Without mid or mac the "url" extra is loaded exactly as passed.
            sb.append(url);
        }
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        loadingDialog = new LoadingDialog(this);
        loading = findViewById(R.id.fl_loading);
        rotateView = (RotateImageView) findViewById(R.id.progress_loading);
        // The overlay is visible from the start; only setLoadingVisible(false) hides it.
        setLoadingVisible(true);
        webView = (SystemWebView) findViewById(R.id.home_device_item_WebView);
        cordovaWebViewEngine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(cordovaWebViewEngine);
        List<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();
        PluginEntry whitelistEntry = new PluginEntry("Whitelist", "org.apache.cordova.whitelist.WhitelistPlugin", true);
        PluginEntry interfaceEntry = new PluginEntry("PluginInterface", "com.ralbevik.cordova.PluginInterface", true);
        pluginEntries.add(whitelistEntry);
        pluginEntries.add(interfaceEntry);
        CordovaPreferences preferences = new CordovaPreferences();
        preferences.set("loglevel", "DEBUG");
        cordovaWebView.init(new ActivityCordovaInterface(this), pluginEntries, preferences);
        setStatusBarColorRes(R.color.black);
        // Clearing the cache before loading keeps the page from being served from the web view's
        // earlier cached copies.
        cordovaWebView.clearCache();
        cordovaWebView.loadUrl(sb.toString());
        // showMenu, onActivityResult and onDestroy all use this helper.
        picCropHelper = new PicCropHelper(this);
        // The "mac" extra serves as the device id that a HomeDevRemove event is matched against.
        initSubscription(mac);
    }

    @Override
    public void setCallback(CallbackContext context) {
        this.mCallbackContext = context;
    }

    /**
     * The listener is set on the helper before the menu opens, so the picked result can be
     * delivered to it.
     */
    public void showMenu(String title, OnRequestListener listener) {
        picCropHelper.setCallback(listener);
        picCropHelper.showMenu(this, title);
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            rotateView.startRote();
            loading.setVisibility(View.VISIBLE);
        } else {
            rotateView.stopRote();
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees every result first; request code 99 with result code 100 then sends, for
        // an extra "data" of "ok", the text ["onResult","ok"] to the page.
        picCropHelper.addActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == 100) {
            String result = data.getStringExtra("data");
            if (mCallbackContext != null) {
                JSONArray resultArray = new JSONArray();
                resultArray.put("onResult");
                resultArray.put(result);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,resultArray.toString());
                pluginResult.setKeepCallback(true);
                mCallbackContext.sendPluginResult(pluginResult);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.act_out);
    }

    @Override
    public void onDestroy() {
        // Engine and helper are used without null checks, so this relies on onCreate having run to
        // its end.
        cordovaWebViewEngine.destroy();
        picCropHelper.removeCallback();
        // Unsubscribing stops bus events from reaching this activity after it is destroyed.
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device library is told about each resume before the page gets its "onResume"
        // message.
        CoreLib.getInstance().getDeviceLibInstance().onResumeRun();
        if (mCallbackContext != null) {
            JSONArray resultArray = new JSONArray();
            resultArray.put("onResume");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,resultArray.toString());
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    public void showLoadingDialog() {
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        loadingDialog.dismiss();
    }

    protected void setStatusBarColor(int color) {
        StatusBarCompatUtil.compat(this, color);
    }

    protected void setStatusBarColorRes(int color) {
        StatusBarCompatUtil.compat(this, ContextCompat.getColor(this, color));
    }

    private static class ActivityCordovaInterface extends CordovaInterfaceImpl {
        private Activity activity;

        public ActivityCordovaInterface(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return this.activity;
        }
    }

    private void initSubscription(final String deviceId){
        // The home id is read once here, so the check below compares against the home current when
        // the screen opened.
        final int homeId = AccountApi.getHomeId();
        // Events are observed on the main thread, so finish is called from the UI thread.
        subscription = RxBus.getInstance().toObservable(Events.MessageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Events.MessageEvent>() {
                    @Override
                    public void call(Events.MessageEvent messageEvent) {
                        // Only type 1 events are examined; all other types are ignored.
                        if(messageEvent.getType() == 1){
                            JsonObject msgObject = GsonHelper.parse(messageEvent.getMessageJson(),JsonObject.class);
                            // Red-dot refreshes post type 1 with "": only a push message (ext.data) is read.
                            if (msgObject == null || !msgObject.has("ext") || !msgObject.getAsJsonObject("ext").has("data")) {
                                return;
                            }

                            // The data object is expected to carry a "t" field naming the event
                            // kind.
                            JsonObject d = msgObject.get("ext").getAsJsonObject().get("data").getAsJsonObject();
                            String t = d.get("t").getAsString();

                            // A device removal closes the screen only when its "mac" equals the
                            // device id passed in; a missing "mac" is ignored.
                            if ("HomeDevRemove".equals(t)) {//设备移除
                                JsonElement mac = d.get("mac");
                                if(mac != null){
                                    String macStr = mac.getAsString();
                                    if(macStr.equals(deviceId)){
                                        finish();
                                    }
                                }
                            } else if ("HomeMoveOut".equals(t)) {//成员移除
                                // A member removal closes the screen only when the event's
                                // "homeId", read as an int, equals the saved home id.
                                JsonElement macId = d.get("homeId");
                                if(macId != null && macId.getAsInt() == homeId){
                                    finish();
                                }
                            }
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    // Errors from the event stream are swallowed, and nothing is logged or
                    // retried.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
