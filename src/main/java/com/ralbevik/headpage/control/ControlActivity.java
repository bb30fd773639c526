/*
 * Shows a device's control page from the plugin folder of the given mid in a Cordova web view. It
 * passes mac, data, functype and main mac to the page as query parameters. When the user is logged
 * in and the device is known, it starts a firmware service. At most once per seven days it also
 * runs a firmware-code, firmware-info and version check that can offer a firmware update. For the
 * older launch style it also checks for a newer plugin and updates it over WiFi. The page is
 * closed on bus messages that remove this device or move the user out of the home, and lifecycle
 * and activity-result events are sent to the page's stored Cordova callback.
 */
package com.ralbevik.headpage.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.gree.api.bean.CheckPluginVersionResultBean;
import android.gree.api.bean.IntentPluginDataBean;
import android.gree.api.bean.UpdataPluginBean;
import android.gree.common.AppManager;
import android.gree.common.PicCropHelper;
import android.gree.corelibrary.Bean.IsSuccessBean;
import android.gree.corelibrary.CoreLib;
import android.gree.corelibrary.Interface.OnCheckFinishedListener;
import android.gree.corelibrary.Interface.OnUpdatePluginsListener;
import android.gree.helper.GsonHelper;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.LogUtil;
import android.gree.helper.SpUtil;
import android.gree.helper.StatusBarCompatUtil;
import android.gree.helper.WifiAdminHelper;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.OnRequestListener;
import android.gree.rx.android.schedulers.AndroidSchedulers;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.gree.widget.RotateImageView;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import rx.Subscription;
import rx.functions.Action1;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.callback.CallbackHost;
import com.ralbevik.headpage.deviceedit.FirmwareUpdateActivity;
import com.ralbevik.headpage.deviceedit.presenter.DeviceEditPresenter;
import com.ralbevik.headpage.deviceedit.presenter.FirmwarePresenter;
import com.ralbevik.headpage.deviceedit.view.FirmwareUpdateView;
import com.ralbevik.headpage.service.FirmUpdateService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

/**
 * Serves as the presenters' firmware view (setFirmwareCode, setVersion, latestVersion, setUrl) and
 * as the holder of the page's Cordova callback.
 */
public class ControlActivity extends CordovaActivity implements OnUpdatePluginsListener, CallbackHost, FirmwareUpdateView {
    private Context mContext;
    /**
     * The page's Cordova callback, handed in through setCallback; lifecycle and result events are
     * sent only after it is set.
     */
    private CallbackContext mCallbackContext;
    private SystemWebView webView;
    private CordovaWebView cordovaWebView;
    private SystemWebViewEngine cordovaWebViewEngine;
    private PicCropHelper helper;
    private View loading;
    private RotateImageView rotateView;
    private DeviceBean device;
    private LoadingDialog loadingDialog;
    private DeviceEditPresenter deviceEditPresenter;
    private FirmwarePresenter firmwareUpdatePresenter;
    /**
     * Firmware check state, filled by presenter callbacks; empty strings until then, and
     * checkMTKFirmwareVersion does nothing while either version is empty.
     */
    private String firmwareCode = "";
    private String curVersion = "";
    private String latestVersion = "";
    /**
     * Set only when logged in, so they stay empty for logged-out users and are passed as they
     * stand to the firmware screen.
     */
    private String macAdress = "";
    private String pmacAdress = "";
    private String latestUrl = "";
    private FirmUpdateService.DownloadBinder firmDownloadBinder;
    private ServiceConnection connection = null;
    private Subscription subscription;
    private String mac, mid;
    /**
     * 0 for the separate-extras launch, 1 for the JSON "Args" launch; it selects plugin-update
     * checking and the onActivityResult branch.
     */
    private int functype = 0;
    private long lastTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.headpage_activity_control);
        overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);

        String mData, mPMac;
        // A non-empty "Args" extra is a JSON bean and forces the page to control.html; a null or
        // empty one means each value comes as its own extra.
        String url = getIntent().getStringExtra("Args");

        //两种跳转兼容code
        if (url == null) {
            functype = 0;
            mac = getIntent().getStringExtra("mac");
            mData = getIntent().getStringExtra("data");
            mid = getIntent().getStringExtra("mid");
            mPMac = getIntent().getStringExtra("pmac");
            url = getIntent().getStringExtra("url");
        } else if (url.equals("")) {
            functype = 0;
            mac = getIntent().getStringExtra("mac");
            mData = getIntent().getStringExtra("data");
            mid = getIntent().getStringExtra("mid");
            mPMac = getIntent().getStringExtra("pmac");
            url = getIntent().getStringExtra("url");
        } else {
            functype = 1;
            IntentPluginDataBean intent = GsonHelper.parse(url, IntentPluginDataBean.class);
            mac = intent.getMac();
            mData = intent.getData();
            mid = intent.getMid();
            mPMac = intent.getPmac();
            url = "control.html";
        }

        setStatusBarColorRes(R.color.black);

        // The page path must resolve inside the plugin folder, or the activity closes before any
        // web view is built; finish here also plays the exit animation.
        String pluginPath = AccountApi.getPluginPath(mid);
        if (!isInsideFolder(pluginPath, url)) {
            finish();
            return;
        }

        // Java string concatenation writes "null" for any missing extra, so the page gets the
        // literal text in that parameter.
        url = "file:///" + pluginPath + "/" + url + "?mac=" + mac + "&data=" + mData + "&functype=" + functype + "&mainMac=" + mPMac;

        // Reads the app's Cordova config before the web view is initialised with the explicit
        // plugin list below.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);

        loadingDialog = new LoadingDialog(this);

        loading = findViewById(R.id.fl_loading);
        rotateView = (RotateImageView) findViewById(R.id.progress_loading);
        // The spinner is shown at once; hiding it goes through setLoadingVisible(false).
        setLoadingVisible(true);

        webView = (SystemWebView) findViewById(R.id.home_device_item_WebView);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        cordovaWebViewEngine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(cordovaWebViewEngine);
        List<PluginEntry> pluginEntries = new ArrayList<>();
        // The third argument marks each plugin to load at startup, so PluginInterface is ready
        // before the page calls it.
        PluginEntry pluginEntry = new PluginEntry("Whitelist", "org.apache.cordova.whitelist.WhitelistPlugin", true);
        PluginEntry pluginEntry1 = new PluginEntry("PluginInterface", "com.ralbevik.cordova.PluginInterface", true);
        pluginEntries.add(pluginEntry);
        pluginEntries.add(pluginEntry1);
        CordovaPreferences pref = new CordovaPreferences();
        pref.set("loglevel", "DEBUG");
        cordovaWebView.init(new ActivityCordovaInterface(this), pluginEntries, pref);
        // Clearing the cache before loading makes the page read the current plugin files rather
        // than cached copies.
        cordovaWebView.clearCache();
        cordovaWebView.loadUrl(url);

        if (AccountApi.isLoggedIn()) {
            macAdress = mac;
            pmacAdress = mPMac;
            // Without a main mac the device is looked up by its own mac; with one, the device map
            // is scanned for an entry with both that main mac and this mac, and the labelled break
            // stops at the first match. If nothing matches, device stays null and the firmware
            // steps are skipped.
            if (pmacAdress == null) {
                device = AccountApi.getDevice(macAdress);
            } else if ("".equals(pmacAdress)) {
                device = AccountApi.getDevice(macAdress);
            } else {
                out:
                for (Map.Entry<String, DeviceBean> entry : AccountApi.getDeviceMap().entrySet()) {
                    DeviceBean deviceBean = entry.getValue();
                    if (deviceBean.getMainMac() != null && deviceBean.getMainMac().equals(pmacAdress)) {
                        if (deviceBean.getMac().equals(macAdress)) {
                            device = deviceBean;
                            break out;
                        }
                    }
                }
            }
            // A device state of -1 skips the firmware service and the firmware check.
            if (device != null && device.getDeviceState() != -1) {
                // The service's binder fetches the newest firmware of each module for the version row.
                firmUpdateService(macAdress);
                long currentTime = System.currentTimeMillis();
                // The stored time is written only when the user picks "later" in the update
                // dialog; the default 0 makes the first visit always pass the age test.
                long timeNew = (long) SpUtil.get(mContext, mac + "", 0L);
                // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an int before widening.
                // A dismissal three days ago gives about 259,200,000 ms, so the check is skipped
                // until a week has passed.
                if (currentTime == timeNew || ((currentTime - timeNew) > (7 * 24 * 60 * 60 * 1000))) {
                    deviceEditPresenter = new DeviceEditPresenter(this, this);
                    // Starts the chain: setFirmwareCode, then FirmwarePresenter's version
                    // callbacks, then setUrl, which runs checkMTKFirmwareVersion.
                    deviceEditPresenter.requestFirmwareCode();
                }
            }
        }

        // Read once here and captured by the listener below, so the comparison uses the version
        // from page-open time.
        String versionNumber = AccountApi.getPluginVersion(mid);
        if (functype == 0) {
            CoreLib.getInstance().getPluginsManger().addUpdatePluginListener(this);
            CoreLib.getInstance().getPluginsManger().checkSrvPluginVersion(mid, AccountApi.getPluginVersion(mid), new OnCheckFinishedListener() {
                @Override
                public void onCheckComplete(CheckPluginVersionResultBean checkPluginVersionResultBean) {
                    if (checkPluginVersionResultBean != null && checkPluginVersionResultBean.getPlugins().size() != 0) {
                        UpdataPluginBean bean = checkPluginVersionResultBean.getPlugins().get(0);
                        // Versions are compared as numbers: "1.10" against "1.9" becomes 1.1 <
                        // 1.9, so the update runs. Only the first plugin in the result is checked,
                        // and a non-numeric version throws NumberFormatException.
                        if (Double.valueOf(versionNumber) < Double.valueOf(bean.getVersion())) {
                            if (WifiAdminHelper.isWiFiConnected(ControlActivity.this)) {
                                CoreLib.getInstance().getPluginsManger().updatePlugin(checkPluginVersionResultBean.getPlugins().get(0));
                            }
                        }
                    }
                }
            });
        }

        // Created last, so showMenu and onActivityResult rely on onCreate having reached this
        // line.
        helper = new PicCropHelper(this);

        initSubscription(mac);
    }

    /**
     * Returns true when child, both as given and URL-decoded, resolves strictly under folder; a
     * null child passes. With base /a/plug, "control.html" gives /a/plug/control.html and passes,
     * while "..%2Fx.html" decodes to ../x.html, gives /a/x.html and fails. Backslashes become
     * slashes before resolving, a path equal to the folder itself fails the separator test, and an
     * IOException returns false.
     */
    private static boolean isInsideFolder(String folder, String child) {
        if (child == null) {
            return true;
        }
        try {
            File base = new File(String.valueOf(folder)).getCanonicalFile();
            String[] candidates = {child, Uri.decode(child)};
            for (String candidate : candidates) {
                File target = new File(base, candidate.replace('\\', '/')).getCanonicalFile();
                if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Versions must be one leading character and then a float, such as "V1.2" → 1.2f; anything
     * else throws NumberFormatException.
     */
    private void checkMTKFirmwareVersion() {
        if (!TextUtils.isEmpty(curVersion) && !TextUtils.isEmpty(latestVersion)) {
            String floatVersion = curVersion.substring(1);
            float f1 = Float.parseFloat(floatVersion);
            String floatLaterVersion = latestVersion.substring(1);
            float f2 = Float.parseFloat(floatLaterVersion);
            // The dialog is offered only when the current version is older than the latest. Then
            // mid "6000" needs a current version of at most 1.2, the five listed mids need below
            // 3.31, and other mids need a listed firmware code at "V1.0" or "V1". Example: mid
            // "6000", "V1.1" against "V1.3" gives 1.1 < 1.3 and 1.1 <= 1.2, so the dialog shows.
            if (Float.compare(f1, f2) < 0) {
                boolean isFirmUpdate = false;
                if (mid.equals("6000")) {
                    isFirmUpdate = Float.compare(f1, 1.2f) <= 0;
                } else if (mid.equals("10f00") || mid.equals("11f02") || mid.equals("11f01") || mid.equals("11f00") || mid.equals("11010")) {
                    isFirmUpdate = Float.compare(f1, 3.31f) < 0;
                }
                // These two codes force the dialog at V1.0 or V1 whatever the mid, but still only
                // inside the older-than-latest test.
                if (firmwareCode.equals("362001060297") && (curVersion.equals("V1.0") || curVersion.equals("V1"))) {
                    isFirmUpdate = true;
                } else if (firmwareCode.equals("362001000835") && (curVersion.equals("V1.0") || curVersion.equals("V1"))) {
                    isFirmUpdate = true;
                }
                if (isFirmUpdate) {
                    showConfirmDialog();
                }
            }
        }
    }

    /**
     * The parameter receives the device mac from onCreate. startService keeps the service running
     * on its own, and bindService with BIND_AUTO_CREATE delivers the binder asynchronously to
     * onServiceConnected.
     */
    private void firmUpdateService(final String url) {
        Intent intent = new Intent(this, FirmUpdateService.class);
        startService(intent);

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                firmDownloadBinder = (FirmUpdateService.DownloadBinder) iBinder;
                firmDownloadBinder.startDownload(url);
                firmDownloadBinder.getProgress();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };

        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Closes this page when a type 1 bus message (a push message) says this mac was removed or the
     * user left the home that was current when subscribing. The home id is captured once here.
     */
    private void initSubscription(final String mac) {
        final int homeId = AccountApi.getHomeId();
        // observeOn(mainThread) makes finish run on the UI thread. The subscription is kept so
        // that onDestroy can end it.
        subscription = RxBus.getInstance().toObservable(Events.MessageEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Events.MessageEvent>() {
            @Override
            public void call(Events.MessageEvent event) {
                if (event.getType() == 1) {
                    JsonObject jsonObject = GsonHelper.parse(event.getMessageJson(), JsonObject.class);
                    // Red-dot refreshes post type 1 with "": only a push message (ext.data) is read.
                    if (jsonObject == null || !jsonObject.has("ext") || !jsonObject.getAsJsonObject("ext").has("data")) {
                        return;
                    }
                    JsonObject jsonDsb = jsonObject.get("ext").getAsJsonObject().get("data").getAsJsonObject();
                    // A data object without "t" makes get return null and throws here; the error
                    // action below then receives it and does nothing.
                    String t = jsonDsb.get("t").getAsString();
                    if ("HomeDevRemove".equals(t)) {
                        JsonElement macJson = jsonDsb.get("mac");
                        if (macJson != null) {
                            if (macJson.getAsString().equals(mac)) {
                                finish();
                            }
                        }
                    } else if ("HomeMoveOut".equals(t)) {
                        JsonElement homeJson = jsonDsb.get("homeId");
                        if (homeJson != null) {
                            // homeId was read when subscribing, so a later home switch does not
                            // change which move-out closes the page.
                            if (homeJson.getAsInt() == homeId) {
                                finish();
                            }
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    public void setCallback(CallbackContext callback) {
        mCallbackContext = callback;
    }

    @Override
    public void updatePlugins(IsSuccessBean isSuccess, boolean isCompleted, int schedule) {
        // Plugin update progress is only logged; the page already loaded stays as it is.
        LogUtil.i(TAG, "isCompleted");
    }

    @Override
    public void setFirmwareCode(String code) {
        this.firmwareCode = code;
        firmwareUpdatePresenter = new FirmwarePresenter(this, this);
        firmwareUpdatePresenter.requestFirmwareInfo(pmacAdress, macAdress);
    }

    @Override
    public String getFirmwareCode() {
        return this.firmwareCode;
    }

    @Override
    public void latestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * Getters read by the firmware presenter and view side; they return empty strings until the
     * matching callbacks arrive.
     */
    public String getLatestVersion() {
        return this.latestVersion;
    }

    @Override
    public void setVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public String currentVersion() {
        return this.curVersion;
    }

    /**
     * "Go" opens the firmware update screen. "Later" stores the current time under the mac, which
     * makes onCreate skip the firmware check for the next seven days.
     */
    public void showConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleInfo(R.string.GR_Control_Normal_Firmware_Update);
        dialog.setContentText(R.string.GR_Control_Normal_Firmware_Force_Update);
        dialog.setLeftBtnText(R.string.GR_Control_Normal_Later_Update);
        dialog.setRightBtnText(R.string.GR_Control_Normal_Firmware_Go_Update);
        dialog.setRightBtnColor(R.color.mainColor);
        dialog.setLeftBtnColor(R.color.mainColor);
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View view) {
                //确认升级
                JAnalyticsHelper.onCountEvent(ControlActivity.this, "GR_Home_FirmwareUpgrade_Execution_click");
                //跳转到升级界面
                toFirmwareUpateProgressActivity();
            }

            @Override
            public void onLeftClick(View view) {
                //稍后升级
                dialog.dismiss();
                SpUtil.put(ControlActivity.this, mac + "", System.currentTimeMillis());
            }
        });
        dialog.show();
    }

    public void toFirmwareUpateProgressActivity() {
        // Passes everything the update screen needs from this check; latestUrl is the value
        // received in setUrl.
        Intent intent = new Intent(this, FirmwareUpdateActivity.class);
        intent.putExtra("tag", "1");
        intent.putExtra("mac", macAdress);
        intent.putExtra("pmac", pmacAdress);
        intent.putExtra("version", curVersion);
        intent.putExtra("latestVersion", latestVersion);
        intent.putExtra("code", firmwareCode);
        intent.putExtra("url", latestUrl);
        startActivity(intent);
    }

    /**
     * Returns the mac chosen in onCreate, empty when the user is not logged in.
     */
    public String setMacAddress() {
        return macAdress;
    }

    public String setPmacAddress() {
        return pmacAdress;
    }

    @Override
    public void setUrl(String url) {
        this.latestUrl = url;
        checkMTKFirmwareVersion();
    }

    public String getUrl() {
        return this.latestUrl;
    }

    public String getMac() {
        return macAdress;
    }

    public String getPmac() {
        return pmacAdress;
    }

    /**
     * This page has no firmware screen of its own: the check ends in setUrl and an update opens
     * FirmwareUpdateActivity.
     */
    @Override
    public void refreshCheckedUI() {
    }

    /**
     * Left empty because this page shows no firmware progress or toasts itself.
     */
    @Override
    public void refreshUpdatingUI() {
    }

    @Override
    public void updatedVersion(String preVersion) {
        this.curVersion = preVersion;
    }

    @Override
    public void showToastMsg(int res) {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.act_out);
    }

    @Override
    public void onDestroy() {
        if (cordovaWebViewEngine != null) {
            cordovaWebViewEngine.destroy();
        }
        if (helper != null) {
            helper.removeCallback();
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device library is told the app is in front again before the page gets its own event.
        CoreLib.getInstance().getDeviceLibInstance().onResumeRun();
        if (mCallbackContext != null) {
            // Sends the string ["onResume"] to the page. keepCallback keeps the JavaScript
            // callback registered for later events, so the same pattern is used for onPause and
            // onFocus.
            JSONArray array = new JSONArray();
            array.put("onResume");
            PluginResult result = new PluginResult(PluginResult.Status.OK, array.toString());
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCallbackContext != null) {
            JSONArray array = new JSONArray();
            array.put("onPause");
            PluginResult result = new PluginResult(PluginResult.Status.OK, array.toString());
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mCallbackContext != null) {
            JSONArray array = new JSONArray();
            array.put("onFocus");
            PluginResult result = new PluginResult(PluginResult.Status.OK, array.toString());
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
        }
    }

    protected void setStatusBarColor(int color) {
        // Takes an ARGB value; setStatusBarColorRes first resolves a colour resource through
        // ContextCompat.
        StatusBarCompatUtil.compat(this, color);
    }

    protected void setStatusBarColorRes(int colorRes) {
        StatusBarCompatUtil.compat(this, ContextCompat.getColor(this, colorRes));
    }

    /**
     * The listener is set before the menu opens, so the crop helper's result reaches it through
     * onActivityResult.
     */
    public void showMenu(String data, OnRequestListener listener) {
        helper.setCallback(listener);
        helper.showMenu(this, data);
    }

    public void setLoadingVisible(boolean show) {
        // The rotation starts and stops together with visibility, so the animation does not run
        // while hidden.
        if (show) {
            rotateView.startRote();
            loading.setVisibility(View.VISIBLE);
        } else {
            rotateView.stopRote();
            loading.setVisibility(View.GONE);
        }
    }

    public void showLoadingDialog() {
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The crop helper sees every result first; the page gets its own message only in the cases
        // below.
        helper.addActivityResult(this, requestCode, resultCode, intent);
        if (functype == 0) {
            // For functype 0 only request 99 with result 100 is forwarded, as ["onResult", data].
            if (requestCode == 99 && resultCode == 100) {
                String result = intent.getStringExtra("data");
                if (mCallbackContext != null) {
                    JSONArray array = new JSONArray();
                    array.put("onResult");
                    array.put(result);
                    PluginResult res = new PluginResult(PluginResult.Status.OK, array.toString());
                    res.setKeepCallback(true);
                    mCallbackContext.sendPluginResult(res);
                }
            }
        } else {
            // For functype 1 any request code with result 99 is forwarded. "p" must hold at least
            // two entries: index 0 becomes SwingLfRig and index 1 SwUpDn.
            if (mCallbackContext != null && resultCode == 99) {
                ArrayList<String> optionValue = intent.getStringArrayListExtra("opt");
                ArrayList<Integer> position = intent.getIntegerArrayListExtra("p");
                int pxPosition = position.get(0);
                int pyPosition = position.get(1);
                JSONArray array = new JSONArray();
                array.put("updateKeyValue");
                // Horizontal positions 0 to 8 map to the same value; any other number adds no
                // entry. Example: p = [2, 5] sends ["updateKeyValue", SwingLfRig 2, SwUpDn 5],
                // with each key/value pair as a JSON string inside the array.
                if (pxPosition == 0) {
                    array.put("{\"key\":\"SwingLfRig\",\"value\":0}");
                } else if (pxPosition == 1) {
                    array.put("{\"key\":\"SwingLfRig\",\"value\":1}");
                } else if (pxPosition == 2) {
                    array.put("{\"key\":\"SwingLfRig\",\"value\":2}");
                } else if (pxPosition == 3) {
                    array.put("{\"key\":\"SwingLfRig\",\"value\":3}");
                } else if (pxPosition == 4) {
                    array.put("{\"key\":\"SwingLfRig\",\"value\":4}");
                } else if (pxPosition == 5) {
                    array.put("{\"key\":\"SwingLfRig\",\"value\":5}");
                } else if (pxPosition == 6) {
                    array.put("{\"key\":\"SwingLfRig\",\"value\":6}");
                } else if (pxPosition == 7) {
                    array.put("{\"key\":\"SwingLfRig\",\"value\":7}");
                } else if (pxPosition == 8) {
                    array.put("{\"key\":\"SwingLfRig\",\"value\":8}");
                }

                // Vertical positions 0 to 11 map to the same value; out-of-range numbers add
                // nothing, and the array is still sent.
                if (pyPosition == 0) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":0}");
                } else if (pyPosition == 1) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":1}");
                } else if (pyPosition == 2) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":2}");
                } else if (pyPosition == 3) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":3}");
                } else if (pyPosition == 4) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":4}");
                } else if (pyPosition == 5) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":5}");
                } else if (pyPosition == 6) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":6}");
                } else if (pyPosition == 7) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":7}");
                } else if (pyPosition == 8) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":8}");
                } else if (pyPosition == 9) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":9}");
                } else if (pyPosition == 10) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":10}");
                } else if (pyPosition == 11) {
                    array.put("{\"key\":\"SwUpDn\",\"value\":11}");
                }
                PluginResult res = new PluginResult(PluginResult.Status.OK, array.toString());
                res.setKeepCallback(true);
                mCallbackContext.sendPluginResult(res);
            }
        }
    }

    /**
     * Gives Cordova plugins this activity through getActivity; created once in onCreate when the
     * web view is initialised.
     */
    private static class ActivityCordovaInterface extends CordovaInterfaceImpl {
        private Activity activity;

        public ActivityCordovaInterface(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }
}
