/*
 * Shows a device's notify.html page in a Cordova web view, built from the JSON in the "Args"
 * intent extra. onCreate reads ext.mac and ext.mid from that JSON, wires a SystemWebView into a
 * Cordova web view with two plugin entries, then loads the page or finishes if either value is
 * missing. A CallbackContext handed in through setCallback is shared by onResume and
 * onWindowFocusChanged, which push kept-alive "onResume" and "onFocus" messages to the page. The
 * activity adds itself to AppManager on create and removes itself on destroy.
 */
package com.ralbevik.headpage.control;

import android.app.Activity;
import android.gree.common.AppManager;
import android.gree.helper.LogUtil;
import android.gree.helper.StatusBarCompatUtil;
import android.gree.widget.LoadingDialog;
import android.gree.widget.RotateImageView;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebSettings;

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
import org.json.JSONObject;

public class NotifyActivity extends CordovaActivity implements CallbackHost{

    private SystemWebView webView;
    private CordovaWebView cordovaWebView;
    private SystemWebViewEngine cordovaWebViewEngine;
    private View loading;
    private RotateImageView rotateView;
    private LoadingDialog loadingDialog;
    private CallbackContext mCallbackContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.headpage_activity_control);
        overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);
        String paramsBundle = getIntent().getStringExtra("Args");
        setStatusBarColorRes(R.color.black);
        LogUtil.i(TAG, paramsBundle);
        // These stay null when parsing fails, which sends onCreate down the finish branch below.
        JSONObject extJson = null;
        String mac = null;
        String mid = null;
        // If the text is not JSON or has no "ext" object, the exception is printed and mac and mid
        // stay null.
        try {
            JSONObject paramsJson = new JSONObject(paramsBundle);
            extJson = paramsJson.getJSONObject("ext");
            // Each key is optional here, but the page is loaded only when both "mac" and "mid" are
            // present.
            if (extJson.has("mac")) {
                mac = extJson.getString("mac");
            }
            if (extJson.has("mid")) {
                mid = extJson.getString("mid");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        webView = (SystemWebView) findViewById(R.id.home_device_item_WebView);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        loading = findViewById(R.id.fl_loading);
        loadingDialog = new LoadingDialog(this);
        rotateView = (RotateImageView) findViewById(R.id.progress_loading);
        // The overlay is visible from the start; only a call to setLoadingVisible(false) hides it
        // again.
        setLoadingVisible(true);
        cordovaWebViewEngine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(cordovaWebViewEngine);
        // The third PluginEntry argument true asks Cordova to create each plugin when the web view
        // starts rather than on its first call.
        List<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();
        PluginEntry whitelistEntry = new PluginEntry("Whitelist", "org.apache.cordova.whitelist.WhitelistPlugin", true);
        PluginEntry interfaceEntry = new PluginEntry("PluginInterface", "com.ralbevik.cordova.PluginInterface", true);
        pluginEntries.add(whitelistEntry);
        pluginEntries.add(interfaceEntry);
        CordovaPreferences preferences = new CordovaPreferences();
        preferences.set("loglevel", "DEBUG");
        // init has to run before loadUrl so the plugins and preferences are in place when the page
        // starts.
        cordovaWebView.init(new NotifyActivity.ActivityCordovaInterface(this), pluginEntries, preferences);
        if (mac != null && mid != null && extJson != null) {
            StringBuilder urlBuilder = new StringBuilder("file:///");
            urlBuilder.append(AccountApi.getPluginPath(mid));
            urlBuilder.append("/notify.html?");
            urlBuilder.append("mac=");
            urlBuilder.append(Uri.encode(mac));
            urlBuilder.append("&ext=");
            urlBuilder.append(Uri.encode(extJson.toString()));
            cordovaWebView.loadUrl(urlBuilder.toString());
        }else{
           // Without a mac and mid there is no page to show, so the screen closes at once.
           this.finish();
        }
    }

    /**
     * The spinner's rotation is started and stopped together with the overlay's visibility.
     */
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
    public void setCallback(CallbackContext context) {
        // A later call replaces the stored context; onResume and onWindowFocusChanged only send
        // while it is non-null.
        this.mCallbackContext = context;
    }
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation applies to the closing of this
        // activity.
        overridePendingTransition(0, R.anim.act_out);
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that follows an onCreate which stopped before the engine
        // was built.
        if (cordovaWebViewEngine != null) {
            cordovaWebViewEngine.destroy();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCallbackContext != null) {
            // The page receives the text ["onResume"]; setKeepCallback(true) keeps the JavaScript
            // callback registered so later messages still reach it.
            JSONArray resultArray = new JSONArray();
            resultArray.put("onResume");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,resultArray.toString());
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // "onFocus" is sent whenever focus changes, on gain and on loss alike, because hasFocus is
        // not passed on.
        super.onWindowFocusChanged(hasFocus);
        if (mCallbackContext != null) {
            JSONArray resultArray = new JSONArray();
            resultArray.put("onFocus");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, resultArray.toString());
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

    /**
     * Takes a color value; setStatusBarColorRes takes a color resource id and resolves it first.
     */
    protected void setStatusBarColor(int color) {
        StatusBarCompatUtil.compat(this, color);
    }

    protected void setStatusBarColorRes(int color) {
        StatusBarCompatUtil.compat(this, ContextCompat.getColor(this, color));
    }

    /**
     * Keeps its own reference to the activity and returns it from getActivity.
     */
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
}
