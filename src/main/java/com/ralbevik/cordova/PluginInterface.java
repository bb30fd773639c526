/*
 * Exposes native app features to a Cordova web page: execute maps each action name from JavaScript
 * to a private handler, reads the positional arguments from the JSON array, and passes the
 * CallbackContext on wherever a reply is expected. Device sends run on Cordova's thread pool and
 * reply with the device's answer, or with an empty string on failure. Dialogs, loading indicators
 * and status-bar changes are posted to the UI thread. Several handlers cast the hosting activity
 * to ControlActivity, WebActivity, NotifyActivity or CallbackHost, and navigation handlers copy
 * mac, mid and pmac extras from the hosting activity's intent. Replies that must arrive more than
 * once, such as the init signal and Bluetooth search results, are sent with keepCallback set so
 * the same context stays open.
 */
package com.ralbevik.cordova;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.gree.api.HttpApi;
import android.gree.bean.Constants;
import android.gree.bean.HomeDeviceBean;
import android.gree.common.webview.PluginWebViewActvity;
import android.gree.corelibrary.CoreLib;
import android.gree.helper.AppUtil;
import android.gree.helper.GsonHelper;
import android.gree.helper.LogUtil;
import android.gree.helper.ResUtil;
import android.gree.helper.SpUtil;
import android.gree.helper.StatusBarCompatUtil;
import android.gree.helper.StringUtil;
import android.gree.helper.ToastUtil;
import android.gree.helper.VibratorHelper;
import android.gree.interfaces.OnDateTimeListener;
import android.gree.protocol.PluginClient;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.gree.rx.permissions.RxPermissions;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.DateTimePickDialog;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import rx.functions.Action1;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.api.HttpRequestApi;
import com.ralbevik.headpage.callback.BLESearchCallback;
import com.ralbevik.headpage.callback.CallbackHost;
import com.ralbevik.headpage.callback.ResultCallback;
import com.ralbevik.headpage.bean.BLEMESHListBean;
import com.ralbevik.headpage.bean.FaultBeanList;
import com.ralbevik.headpage.bean.InfoBean;
import com.ralbevik.headpage.bean.MultiSubDeviceBean;
import com.ralbevik.headpage.bean.StoreDbBean;
import com.ralbevik.headpage.bean.TimerInfoBean;
import com.ralbevik.headpage.bean.TranalateValueBean;
import com.ralbevik.headpage.control.ControlActivity;
import com.ralbevik.headpage.control.NotifyActivity;
import com.ralbevik.headpage.control.WebActivity;
import com.ralbevik.headpage.deviceedit.DeviceEditActivity;
import com.ralbevik.headpage.main.MainActivity;
import com.ralbevik.headpage.timer.TimerActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brimetec.acticity.faceactivity.FaceIdentifyActivityBrimeTec;
import brimetec.acticity.keepactivity.BrimeTecActivityBrimeTec;
import brimetec.acticity.secureactivity.SecureListActivity;
import brimetec.util.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova calls execute off the UI thread, which is why the UI work below goes through
 * runOnUiThread. Apart from the logging tag, the plugin holds no state of its own and takes the
 * activity and the thread pool from the inherited cordova field.
 */
public class PluginInterface extends CordovaPlugin {
    /**
     * Tag for the LogUtil calls in this class; the power-data logs in sendPowerAndFaults use their
     * own tags instead.
     */
    private static String logTag = "PluginInterface";

    /**
     * Returns true for every action, so an unrecognised name is ignored and is never reported to
     * JavaScript as invalid. Arguments are read by position, so a missing or unconvertible
     * argument throws JSONException before any handler runs.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Argument 0 is the message and argument 1 picks the toast length; no reply is sent.
        if ("showToast".equals(action)) {
            showToast(args.getString(0), args.getInt(1));
        } else if ("editDevice".equals(action)) {
            openDeviceEdit(args.getString(0));
        } else if ("timerListDevice".equals(action)) {
            openTimerList(args.getString(0));
        } else if ("sendDataToDevice".equals(action)) {
            // There are four send variants. This one rejects bad macs and shows a loading dialog
            // for cmd packets. The public and day-public variants only forward the reply string,
            // and the WithNoHandle variant returns raw bytes.
            sendDataToDevice(args.getString(0), args.getString(1), args.getBoolean(2), callbackContext);
        } else if ("sendDataToDevicePublic".equals(action)) {
            sendDataPublic(args.getString(0), args.getString(1), args.getBoolean(2), callbackContext);
        } else if ("sendDataToDevicePublicWithNoHandle".equals(action)) {
            sendDataPublicRaw(args.getString(0), args.getString(1), args.getBoolean(2), callbackContext);
        } else if ("sendDataToDeviceDayPublic".equals(action)) {
            sendDataDayPublic(args.getString(0), args.getString(1), args.getBoolean(2), callbackContext);
        } else if ("closePage".equals(action)) {
            closeCurrentPage(args.getString(0));
        } else if ("getCCcmd".equals(action)) {
            // Takes mac, command JSON, remark and date, and finishes the page with them as its
            // result.
            finishWithCmdResult(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
        } else if ("getInfo".equals(action)) {
            sendDeviceInfo(args.getString(0), callbackContext);
        } else if ("changeBarColor".equals(action)) {
            changeStatusBarColor(args.getString(0));
        } else if ("voiceDevice".equals(action)) {
            voiceDevice(args.getString(0));
        } else if ("updateStates".equals(action)) {
            // Passes a state update to DeviceManager and sends no reply.
            updateDeviceStates(args.getString(0), args.getString(1));
        } else if ("newPage".equals(action)) {
            openNewPage(args.getString(0));
        } else if ("onCallBack".equals(action)) {
            // Stores the callback with the hosting activity and keeps it open, which gives native
            // code a channel it can reuse for later pushes.
            setInitCallback(callbackContext);
        } else if ("showTimePicker".equals(action)) {
            showDateTimePicker(args.getInt(0), callbackContext);
        } else if ("showAlert".equals(action)) {
            showAlertDialog(args.getString(0), args.getString(1), callbackContext);
        } else if ("showConfirm".equals(action)) {
            showConfirmDialog(args.getString(0), args.getString(1), callbackContext);
        } else if ("showMenuDialog".equals(action)) {
            showMenuDialog(args.getString(0), callbackContext);
        } else if ("addStore".equals(action)) {
            // The store actions key their records by mac and type; the four-argument forms carry a
            // value as well.
            addStore2(args.getString(0), args.getString(1), args.getString(2), callbackContext);
        } else if ("deleteStore".equals(action)) {
            deleteStore2(args.getString(0), args.getString(1), callbackContext);
        } else if ("queryStore".equals(action)) {
            queryStore2(args.getString(0), args.getString(1), callbackContext);
        } else if ("queryAllStore".equals(action)) {
            queryAllStore2(args.getString(0), callbackContext);
        } else if ("updateStore".equals(action)) {
            updateStore2(args.getString(0), args.getString(1), args.getString(2), callbackContext);
        } else if ("deleteAllStore".equals(action)) {
            deleteAllStore2(args.getString(0), callbackContext);
        } else if ("feedbackCommit".equals(action)) {
            openFeedback(args.getString(0));
        } else if ("startVoice".equals(action)) {//语音
            startVoiceRecognition(callbackContext);
        } else if ("startSpeak".equals(action)) {//语音
            startSpeak2(args.getString(0));
        } else if ("stopSpeak".equals(action)) {//语音
            stopSpeak2();
        } else if ("translateValue".equals(action)) {//对外暴露翻译一级功能值
            translateValue(args.getString(0));
        } else if ("pluginTranslateData".equals(action)) {//插件请求翻译数据
            requestTranslateData(args.getString(0), args.getString(1), callbackContext);
        } else if ("backToHomePage".equals(action)) {//从控制页面，回首页
            openHomePage();
        } else if ("saveUserInfo".equals(action)) {//与SharedPreferences存储相关
            saveSpValue(args.getString(0), args.getString(1));
        } else if ("getUserInfo".equals(action)) {//获取缓存信息
            getSpValue(args.getString(0), args.getString(1), callbackContext);
        } else if ("startListening".equals(action)) {//语音相关
            startListening2(callbackContext);
        } else if ("sendDataToDeviceNoCallback".equals(action)) {
            // Fire-and-forget: no callbackContext is passed on, so JavaScript never gets a reply.
            sendDataNoCallback(args.getString(0), args.getString(1), args.getBoolean(2));
        } else if ("pluginHttpPost".equals(action)) {//post
            postHttpRequest(args.getString(0), args.getString(1), args.getString(2), callbackContext);
        } else if ("addStoreList".equals(action)) {
            addStoreList(args.getString(0), callbackContext);
        } else if ("getAllTimerList".equals(action)) {//定时
            getAllTimerList(args.getString(0), args.getString(1), callbackContext);
        } else if ("getAllSubDevices".equals(action)) {
            getAllSubDevices(args.getString(0), args.getString(1), callbackContext);
        } else if ("finishLoad".equals(action)) {
            hideLoadingView();
        } else if ("searchSubBLE".equals(action)) {
            // Search results arrive repeatedly through sendCallbackResult on the same kept-open
            // callback.
            searchSubBLE2(args.getBoolean(0), args.getString(1), callbackContext);
        } else if ("BLEAddMESH".equals(action)) {
            //子设备添加
            addBleMesh(args.getString(0), args.getInt(1), args.getJSONArray(2), callbackContext);
        } else if ("BLEDelMESHSubDev".equals(action)) {
            deleteBleMeshSubDevice(args.getString(0), args.getInt(1), args.getJSONArray(2), callbackContext);
        } else if ("sendDataToDevicebyPower".equals(action)) {
            sendPowerAndFaults(args.getString(0), args.getString(1), args.getBoolean(2), callbackContext);
        } else if ("callNumber".equals(action)) {
            // Only the phone number is taken; the call is placed after the user confirms in a
            // dialog and the permission is granted.
            callNumber(args.getString(0));
        } else if ("toWebPage".equals(action)) {
            openWebPage(args.getString(0), args.getString(1));
        } else if ("thirdPlatformRequest".equals(action)) {
            requestThirdPlatform(args.getString(0), args.getString(1), callbackContext);
        } else if ("getCurrentMode".equals(action)) {
            sendDebugFlag(callbackContext);
        } else if ("showLoading".equals(action)) {
            showControlLoading();
        } else if ("hideLoading".equals(action)) {
            hideControlLoading();
        } else if ("faceControl".equals(action)) {
            // The three security actions take a mac and a did, and each one opens its own native
            // activity.
            startFaceIdentify(args.getString(0), args.getString(1));
        } else if ("securityControl".equals(action)) {
            startBrimeTec(args.getString(0), args.getString(1));
        } else if ("placetroopsControl".equals(action)) {
            openSecureList(args.getString(0), args.getString(1));
        }
        // The handlers send their replies asynchronously, so this return value carries no result
        // for the page.
        return true;
    }

    /**
     * Requests the phone and camera permissions together. The face identification activity starts,
     * with mac and did extras, only when the emitted Boolean is true. A refusal ends silently and
     * JavaScript is not told.
     */
    private void startFaceIdentify(final String mac, final String did) {
        RxPermissions.getInstance(cordova.getActivity()).request(Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    Intent intent = new Intent();
                    // Both identifiers are written to the logger before they are attached as
                    // extras.
                    Logger.log(7, mac);
                    Logger.log(7, did);
                    intent.putExtra("mac",mac);
                    intent.putExtra("did",did);
                    intent.setClass(cordova.getActivity(), FaceIdentifyActivityBrimeTec.class);
                    cordova.getActivity().startActivity(intent);
                }
            }
        });

    }



    /**
     * Uses the same permission flow as startFaceIdentify but opens a different activity, and only
     * the mac is logged.
     */
    private void startBrimeTec(final String mac, final String did) {
        RxPermissions.getInstance(cordova.getActivity()).request(Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    Intent intent = new Intent();
                    Logger.log(7, mac);
                    intent.putExtra("mac",mac);
                    intent.putExtra("did",did);
                    intent.setClass(cordova.getActivity(), BrimeTecActivityBrimeTec.class);
                    cordova.getActivity().startActivity(intent);
                }
            }
        });

    }



    /**
     * Opens the secure list activity directly with the same mac and did extras, without requesting
     * any permission first.
     */
    private void openSecureList(String mac, String did) {
        Intent intent = new Intent();
        Logger.log(7, mac);
        intent.putExtra("mac",mac);
        intent.putExtra("did",did);
        intent.setClass(cordova.getActivity(), SecureListActivity.class);
        cordova.getActivity().startActivity(intent);


    }

    /**
     * Sends a POST built from a flat JSON object of string parameters plus a header string. The
     * outcome reaches JavaScript only through success, with an empty string standing for failure,
     * so the page must treat empty text as an error.
     */
    private void postHttpRequest(String url, String params, String headerStr, final CallbackContext callbackContext) {
        // A TypeToken is needed because the generic map type is erased at runtime; with it, Gson
        // turns params such as {"a":"1"} into a HashMap<String, String>.
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Gson gson = new Gson();
        HashMap<String, String> paramsMap = gson.fromJson(params, type);
        HttpRequest.postRequest(url, paramsMap, headerStr, new OnRequestListener() {
            @Override
            public void onOk(String str) {
                callbackContext.success(str);
            }

            @Override
            public void onFail() {
                callbackContext.success("");
            }
        });
    }

    /**
     * Persists the value through SpUtil under the given key, using the application context rather
     * than the activity.
     */
    private void saveSpValue(String key, String value) {
        SpUtil.put(MyApplication.getAppContext(), key, value);
    }

    /**
     * The default is a String, and the value read back is cast to String before it is returned as
     * the success message.
     */
    private void getSpValue(String userInfoKey, String defaultValue, CallbackContext callbackContext) {
        String userInfo = (String) SpUtil.get(MyApplication.getAppContext(), userInfoKey, defaultValue);
        callbackContext.success(userInfo);
    }

    /**
     * @param callbackContext 直接保存打包回调
     */
    private void setInitCallback(CallbackContext callbackContext) {
        ((CallbackHost) cordova.getActivity()).setCallback(callbackContext);
        //初次加载页面，先执行JS方法
        JSONArray jsonArray = new JSONArray();
        // The reply payload is the JSON array text ["onInit"], the same single-element shape that
        // sendCallbackResult uses, so the page can dispatch on the first element.
        jsonArray.put("onInit");
        PluginResult result = new PluginResult(PluginResult.Status.OK, jsonArray.toString());//直接回调到JS函数
        // Keeping the callback open lets later results travel through the context stored above;
        // without it, Cordova would release the context after this first reply.
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    /**
     * Dialogs must be shown on the UI thread, so the work is posted there. Activities other than
     * the three listed types are ignored, and any exception from the dialog call is swallowed.
     */
    private void showControlLoading() {
        final Activity activity = cordova.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity instanceof ControlActivity) {
                        ((ControlActivity) activity).showLoadingDialog();
                    } else if (activity instanceof WebActivity) {
                        ((WebActivity) activity).showLoadingDialog();
                    } else if (activity instanceof NotifyActivity) {
                        ((NotifyActivity) activity).showLoadingDialog();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Mirror of showControlLoading. The failure path of sendDataToDevice also calls it, so a
     * dialog opened there does not stay on screen.
     */
    private void hideControlLoading() {
        final Activity activity = cordova.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity instanceof ControlActivity) {
                        ((ControlActivity) activity).hideLoadingDialog();
                    } else if (activity instanceof WebActivity) {
                        ((WebActivity) activity).hideLoadingDialog();
                    } else if (activity instanceof NotifyActivity) {
                        ((NotifyActivity) activity).hideLoadingDialog();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * @param showImportant 为1时长时间显示
     */
    private void showToast(String msg, int showImportant) {
        // Any value other than 1, including 0 or a negative number, gives a short toast.
        if (showImportant == 1) {
            ToastUtil.showLong(cordova.getActivity(), msg);
        } else {
            ToastUtil.showShort(cordova.getActivity(), msg);
        }
    }

    /**
     * 打开设备编辑页面
     */
    private void openDeviceEdit(String macStr) {
        // The edit screen opens only when AccountApi.isOwnHome() is true. The pmac extra of the
        // hosting page is passed on next to the mac, so the edit screen receives both.
        if (AccountApi.isOwnHome()) {
            String pmac = cordova.getActivity().getIntent().getStringExtra("pmac");
            Intent intent = new Intent();
            intent.putExtra("mac", macStr);
            intent.putExtra("pmac", pmac);
            intent.setClass(cordova.getActivity(), DeviceEditActivity.class);
            cordova.getActivity().startActivity(intent);
        } else {
            // Otherwise a long toast shows a warning string and no activity starts.
            showToast(MyApplication.getAppContext().getString(R.string.GR_Warning_Edit_Other_Home_Device), 1);
        }
    }

    /**
     * Starts MainActivity with no flags and no extras.
     */
    private void openHomePage() {
        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), MainActivity.class);
        cordova.getActivity().startActivity(intent);
    }

    /**
     * 返回当前模式：调试为0，否则为1
     */
    private void sendDebugFlag(CallbackContext callbackContext) {
        // Sends an int, so JavaScript receives a number rather than a string.
        boolean isDebug = HttpApi.getInstance().isPluginDebug();
        callbackContext.success(isDebug ? 0 : 1);
    }


    /**
     * 第三方平台请求，所有的请求带上token和uid
     */
    private void requestThirdPlatform(String bodyStr, String apiName, final CallbackContext callbackContext) {
        // Builds the body from token and uid first, then copies each top-level field of bodyStr on
        // top, so a body field named token or uid replaces the account value. Each value goes
        // through getAsString, so {"id":5} is sent as the string "5", and a nested object value
        // throws out of this method.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", AccountApi.getToken());
        jsonObject.addProperty("uid", AccountApi.getUid());
        JsonObject reqJson = GsonHelper.parse(bodyStr, JsonObject.class);
        for (Map.Entry<String, JsonElement> entry : reqJson.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().getAsString();
            jsonObject.addProperty(key, value);
        }
        HttpApi.getInstance().thirdPlatformRequest(jsonObject, apiName, new OnRequestListener() {
            @Override
            public void onOk(String s) {
                // Failure is reported as an empty success string, the same as in the other network
                // handlers.
                if (callbackContext != null) {
                    callbackContext.success(s);
                }
            }

            @Override
            public void onFail() {
                if (callbackContext != null) {
                    callbackContext.success("");
                }
            }
        });
    }


    /**
     * @param url   打开网页
     */
    private void openWebPage(String url, String title) {
        // Opens the shared web-view activity with url and title extras; the title is passed on as
        // received, even when it is empty.
        Intent intent = new Intent(cordova.getActivity(), PluginWebViewActvity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        cordova.getActivity().startActivity(intent);
    }

    /**
     * 弹窗确认后拨打电话
     */
    private void callNumber(final String phoneNumber) {
        // A confirm dialog guards the call. Only the right button goes on to the permission check,
        // and the left button just closes the dialog.
        ConfirmDialog dialog = new ConfirmDialog(cordova.getActivity());
        dialog.setContentTextLeft();
        dialog.hideTitle();
        dialog.setRightBtnText(R.string.GR_Call);
        dialog.setContentText(R.string.GR_Call_Phone);
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                // The permission is requested when the button is tapped, not when the page loads.
                RxPermissions.getInstance(cordova.getActivity()).request(Manifest.permission.CALL_PHONE).
                        subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse("tel:" + phoneNumber));
                                    // The explicit check has to pass before an ACTION_CALL intent
                                    // is started; without the permission, starting it would throw
                                    // a SecurityException.
                                    if (ActivityCompat.checkSelfPermission(cordova.getActivity(),
                                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        cordova.getActivity().startActivity(intent);
                                    }
                                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(cordova.getActivity(),
                                        Manifest.permission.CALL_PHONE)) {
                                    showPermissionSettingDialog(cordova.getActivity());
                                }
                            }
                        });

            }

            @Override
            public void onLeftClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * 显示权限设置dialog
     */
    private void showPermissionSettingDialog(final Activity activity) {
        // Shows a one-button dialog with the phone-permission text that cannot be dismissed by
        // tapping outside it; its button opens the app's settings page through AppUtil.
        final String permissionName;
        String content = ResUtil.getStr(activity, R.string.GR_Permission_Phone);
        permissionName = content;
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setBtnNum(1).setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                AppUtil.gotoAppSetting(activity);
            }

            @Override
            public void onLeftClick(View v) {
            }
        }).setContentText(permissionName).setCanceledOutside(false).setRightBtnText(R.string.GR_Setting).show();
    }


    /**
     * @param mac 定时
     */
    private void openTimerList(final String mac) {
        // Starts TimerActivity for the given mac; the mac is not checked here.
        Intent intent = new Intent();
        intent.putExtra("mac", mac);
        intent.setClass(cordova.getActivity(), TimerActivity.class);
        cordova.getActivity().startActivity(intent);
    }

    /**
     * @param mac         向设备发送信息
     */
    private void sendDataToDevice(final String mac, final String data, final boolean bForVibrate, final CallbackContext callbackContext) {
        // Replies with the text mac null, as a success, when the mac is empty or equals the
        // experience-mode constant, so no send is attempted for those devices.
        if (Constants.experience_Mac.equals(mac) || StringUtil.isEmpty(mac)) {//第一步没有mac的时候
            callbackContext.success("mac null");
            return;
        }
        LogUtil.i(logTag, "mac: " + mac + "sendDataToDevice:" + data);
        // An empty data string skips the whole send and is answered with an empty string at the
        // end of the method.
        if (!StringUtil.isEmpty(data)) {
            final Activity activity = cordova.getActivity();
            // Every later use of jsonObject checks it for null, so data that does not parse is
            // still sent, only without the loading dialog and the cache update.
            final JsonObject jsonObject = GsonHelper.parse(data, JsonObject.class);
            // Only packets whose t field is the string cmd get a loading dialog: {"t":"cmd"} shows
            // it and {"t":"x"} does not.
            if (jsonObject != null && jsonObject.get("t") != null && "cmd".equals(jsonObject.get("t").getAsString())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (activity instanceof ControlActivity) {
                                ((ControlActivity) activity).showLoadingDialog();
                            } else if (activity instanceof WebActivity) {
                                ((WebActivity) activity).showLoadingDialog();
                            } else if (activity instanceof NotifyActivity) {
                                ((NotifyActivity) activity).showLoadingDialog();
                            }
                        } catch (Exception e) {
                        }
                    }
                });//控制设备等待
            }
            // AccountApi.sendData returns the device's reply synchronously, so it runs on
            // Cordova's pool and not on the thread that called execute.
            cordova.getThreadPool().execute(new Runnable() {//扔线程池
                @Override
                public void run() {
                    // The phone vibrates before the send, so the user gets feedback even when the
                    // device never answers.
                    if (bForVibrate) {
                        VibratorHelper.vibrator(cordova.getActivity());
                    }
                    try {
                        String result = AccountApi.sendData(mac, data);
                        // When the packet contains cols, the reply is also written into the cached
                        // DeviceBean, so later reads of that device see the new status. An unknown
                        // mac skips this step.
                        if (jsonObject != null && jsonObject.has("cols")) {
                            DeviceBean deviceBean = DeviceManager.getInstance().getDevice(mac);
                            if (deviceBean != null) {
                                deviceBean.setStatusJsonForH5More(result);
                            }
                        }
                        // onDataSent is told about every send that returned without throwing,
                        // whether or not the reply was empty.
                        AccountApi.onDataSent(mac, data);
                        // This repeats the t equals cmd test from before the send, so the dialog
                        // is hidden exactly when it was shown.
                        if (jsonObject != null && jsonObject.get("t") != null && "cmd".equals(jsonObject.get("t").getAsString())) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (activity instanceof ControlActivity) {
                                            ((ControlActivity) activity).hideLoadingDialog();
                                        } else if (activity instanceof WebActivity) {
                                            ((WebActivity) activity).hideLoadingDialog();
                                        } else if (activity instanceof NotifyActivity) {
                                            ((NotifyActivity) activity).hideLoadingDialog();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }
                        // An empty reply is returned as an empty string. If the raw data text
                        // contains cmd anywhere, a long network-timeout toast is also shown on the
                        // UI thread. That is a plain substring test on data, separate from the t
                        // field test above.
                        if (!StringUtil.isEmpty(result)) {
                            callbackContext.success(result);
                        } else {
                            callbackContext.success("");
                            if (data.contains("cmd")) {
                                try {
                                    LogUtil.i(logTag, "cmd超时" + "-mac: " + mac + "sendDataToDevice:" + data);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showLong(activity, R.string.GR_My_Warning_Network_Timeout);
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        // On any exception the loading dialog is hidden and JavaScript gets an
                        // empty string, so the page is not left waiting.
                        hideControlLoading();
                        callbackContext.success("");
                    }
                }
            });
        } else {
            // Empty data gets an immediate empty-string reply.
            callbackContext.success("");
        }
    }


    /**
     * @param bForVibrate 不需要回调，不需要handle
     */
    private void sendDataNoCallback(final String mac, final String data, final boolean bForVibrate) {
        // Only an empty mac stops the send here; the experience-mode check of sendDataToDevice is
        // not applied.
        if (StringUtil.isEmpty(mac)) {
            return;
        }
        LogUtil.i(logTag, "mac: " + mac + "sendDataToDevice:" + data);
        // Empty data is dropped without a reply, since there is no callback to answer.
        if (!StringUtil.isEmpty(data)) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (bForVibrate) {
                        VibratorHelper.vibrator(cordova.getActivity());
                    }
                    try {
                        // Any exception from the send is swallowed, so the page cannot see
                        // failures.
                        AccountApi.sendDataNoResult(mac, data);
                        AccountApi.onDataSent(mac, data);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * 发送数据，回调返回结果字符串
     */
    private void sendDataPublic(final String mac, final String data, final boolean bForVibrate, final CallbackContext callbackContext) {
        // Unlike sendDataToDevice, this variant does no mac check and shows no loading dialog. It
        // forwards the reply string, or an empty string when the reply is empty or an exception
        // occurs.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (bForVibrate) {
                    VibratorHelper.vibrator(cordova.getActivity());
                }
                try {
                    String result = AccountApi.sendDataPublic(mac, data);
                    AccountApi.onDataSent(mac, data);
                    if (!StringUtil.isEmpty(result)) {
                        callbackContext.success(result);
                    } else {
                        callbackContext.success("");
                    }
                } catch (Exception e) {
                    callbackContext.success("");
                }
            }
        });
    }

    /**
     * @param callbackContext 返回是byte数组
     */
    private void sendDataPublicRaw(final String mac, final String data, final boolean bForVibrate, final CallbackContext callbackContext) {
        // A non-empty byte array is sent with success(byte[]), which Cordova delivers to
        // JavaScript as an ArrayBuffer. A null or zero-length reply, or an exception, gives an
        // empty string instead, so the page must handle both types.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (bForVibrate) {
                    VibratorHelper.vibrator(cordova.getActivity());
                }
                try {
                    byte[] result = AccountApi.sendDataPublicRaw(mac, data);
                    AccountApi.onDataSent(mac, data);
                    if (null == result || result.length <= 0) {
                        callbackContext.success("");
                    } else {
                        callbackContext.success(result);
                    }
                } catch (Exception e) {
                    callbackContext.success("");
                }
            }
        });
    }


    /**
     * 发送数据，回调返回结果字符串
     */
    private void sendDataDayPublic(final String mac, final String data, final boolean bForVibrate, final CallbackContext callbackContext) {
        // Same shape as sendDataPublic, but the send goes through AccountApi.sendDataDayPublic.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (bForVibrate) {
                    VibratorHelper.vibrator(cordova.getActivity());
                }
                try {
                    String result = AccountApi.sendDataDayPublic(mac, data);
                    AccountApi.onDataSent(mac, data);
                    if (!StringUtil.isEmpty(result)) {
                        callbackContext.success(result);
                    } else {
                        callbackContext.success("");
                    }
                } catch (Exception e) {
                    callbackContext.success("");
                }
            }
        });
    }

    /**
     * @param bForVibrate                  获取用电量 报错列表
     */
    private void sendPowerAndFaults(final String mac, final String data, final boolean bForVibrate, final CallbackContext callbackContext) {
        // Sends the power request and turns the byte reply into a JSON array of fault-list
        // strings. Entries found for key 52 come first, then those for key 53, and FaultBeanList
        // locates each group in the reply using the key indexes from getKeyindexs.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (bForVibrate) {
                    VibratorHelper.vibrator(cordova.getActivity());
                }
                try {
                    byte[] result = AccountApi.sendDataForPower(mac, data);
                    AccountApi.onDataSent(mac, data);
                    List<Integer> vList = new ArrayList<>();
                    // Each byte is widened to an unsigned value with & 0xFF, so byte -1 becomes
                    // 255. The resulting list is only logged and is not part of the reply.
                    for (int i = 0; i < result.length; i++) {
                        int v = result[i] & 0xFF;
                        LogUtil.e("v1" + i, "电量数据：" + v);
                        vList.add(v);
                    }
                    LogUtil.e("电量数据", "电量数据：" + GsonHelper.toJson(vList));
                    ArrayList<Integer> faultKeys = FaultBeanList.getKeyindexs(result);

                    List<String> list = FaultBeanList.parseFaults(result, FaultBeanList.getOffset(result, faultKeys, 52),
                            FaultBeanList.getFaultList(cordova.getActivity(), 52));
                    list.addAll(FaultBeanList.parseFaults(result, FaultBeanList.getOffset(result, faultKeys, 53),
                            FaultBeanList.getFaultList(cordova.getActivity(), 53)));

                    String res = GsonHelper.toJson(list);
                    LogUtil.e("电量数据s", "电量数据：" + res);
                    // The reply is the JSON text of the combined list. Any exception, including
                    // one raised when result is null and its length is read, is answered with an
                    // empty string.
                    callbackContext.success(res);
                } catch (Exception e) {
                    callbackContext.success("");
                }
            }
        });
    }


    /**
     * @param data 关闭当前页面
     */
    private void closeCurrentPage(String data) {
        // The hosting activity is finished in every case. Only a WebActivity with non-empty data
        // first sets result code 100 and a data extra, which reaches the page that opened it
        // through openNewPage under request code 99.
        try {
            Activity activity = cordova.getActivity();
            if (!TextUtils.isEmpty(data) && activity instanceof WebActivity) {
                Intent intent = new Intent();
                intent.putExtra("data", data);
                activity.setResult(100, intent);
            }
            activity.finish();
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }
    }

    /**
     * 去除加载
     */
    private void hideLoadingView() {
        // Hides the page's loading view, which is separate from the loading dialog that
        // hideControlLoading handles; only the three listed activity types react.
        final Activity activity = cordova.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof ControlActivity) {
                    ((ControlActivity) activity).setLoadingVisible(false);
                } else if (activity instanceof WebActivity) {
                    ((WebActivity) activity).setLoadingVisible(false);
                } else if (activity instanceof NotifyActivity) {
                    ((NotifyActivity) activity).setLoadingVisible(false);
                }
            }
        });

    }


    /**
     * @param bgColor 改变状态栏颜色
     */
    private void changeStatusBarColor(final String bgColor) {
        // Only strings containing # are accepted. The value is trimmed and parsed with
        // Color.parseColor, so " #FF0000 " works, while "#F00" throws IllegalArgumentException,
        // which is caught and logged.
        if (!TextUtils.isEmpty(bgColor) && !bgColor.equals("") && bgColor.contains("#")) {
            try {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setStatusBarStyle(Color.parseColor(bgColor.trim()));
                        } catch (Exception e) {
                            LogUtil.e(logTag, e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.e(logTag, e.toString());
            }
        }
    }


    /**
     * 返回指令数据并关闭当前页面
     */
    private void finishWithCmdResult(String mac, String cmdJson, String remark, String date) {
        // Hands a chosen command back to the caller with result code 1 and the extras mac,
        // cmdjson, remark and dat, then finishes. The date goes under dat, so the receiving
        // activity must read these exact keys.
        Intent intent = new Intent();
        intent.putExtra("mac", mac);
        intent.putExtra("cmdjson", cmdJson);
        intent.putExtra("remark", remark);
        intent.putExtra("dat", date);
        cordova.getActivity().setResult(1, intent);
        cordova.getActivity().finish();
    }

    /**
     * @param callbackContext 获取状态信息
     */
    private void sendDeviceInfo(final String mac, final CallbackContext callbackContext) {
        // Gives the same mac null reply for an empty mac as sendDataToDevice, but the
        // experience-mode mac is not rejected.
        if (StringUtil.isEmpty(mac)) {
            callbackContext.success("mac null");
            return;
        }

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The device lookup runs on the pool; an unknown mac is answered with an empty
                // string.
                DeviceBean deviceBean = AccountApi.getDevice(mac);
                if (deviceBean != null) {
                    InfoBean infoBean = new InfoBean();
                    if (deviceBean.getFullStatusJsonParameter() != null) {
                        infoBean.setFullstatueJson(deviceBean.getFullStatusJsonParameter());
                    } else {
                        infoBean.setFullstatueJson("");
                    }
                    // The language is always zh_CN, whatever the locale of the device or the
                    // system.
                    infoBean.setLang("zh_CN");
                    infoBean.setLock(deviceBean.getDeviceLock());
                    infoBean.setName(deviceBean.getDeviceName());
                    infoBean.setHost(deviceBean.getSvr());
                    // Any state other than -1 is reported as 2, so 3 becomes 2, and the page can
                    // only tell -1 apart from everything else.
                    if (deviceBean.getDeviceState() == -1) {
                        infoBean.setDeviceState(-1);
                    } else {
                        infoBean.setDeviceState(2);
                    }
                    infoBean.setPath("file:///" + AccountApi.getPluginPath(deviceBean.getMid()));
                    String json = GsonHelper.toJson(infoBean);
                    LogUtil.i(logTag, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!getInfo:" + json);
                    callbackContext.success(json);
                } else {
                    callbackContext.success("");
                }
            }
        });
    }


    /**
     * @param data 语音功能
     */
    private void voiceDevice(String data) {

    }


    /**
     * @param data 刷新控制页面的状态信息
     */
    private void updateDeviceStates(String mac, String data) {
        // Passes the update straight to DeviceManager; no reply is sent.
        DeviceManager.getInstance().updateStates(mac, data);
    }


    /**
     * @param url 打开控制页面
     */
    private void openNewPage(String url) {
        // Opens another page in WebActivity and copies mid, mac and pmac from the current intent,
        // so the new page works on the same device and plugin. It is started with request code 99,
        // and closeCurrentPage and translateValue set result codes 100 and 99 for the opener to
        // read.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        String mid = cordova.getActivity().getIntent().getStringExtra("mid");
        intent.putExtra("mid", mid);//给控制页面传递信息
        // WebActivity finds the plugin folder from mac and mid.
        intent.putExtra("mac", cordova.getActivity().getIntent().getStringExtra("mac"));
        // pmac is forwarded as well, so a sub-device page keeps its parent mac.
        intent.putExtra("pmac", cordova.getActivity().getIntent().getStringExtra("pmac"));
        intent.setClass(cordova.getActivity(), WebActivity.class);
        cordova.getActivity().startActivityForResult(intent, 99);
    }


    /**
     * @param callbackContext 日期时间选择
     */
    private void showDateTimePicker(int mode, final CallbackContext callbackContext) {
        // The mode is handed to DateTimePickDialog unchanged. The chosen date is returned as the
        // string produced by StringUtil.date2String.
        DateTimePickDialog dialog = new DateTimePickDialog(cordova.getActivity(), mode);
        dialog.addDateTimeListener(new OnDateTimeListener() {
            @Override
            public void onDateTimeListener(Date date) {
                if (callbackContext != null) {
                    callbackContext.success(StringUtil.date2String(date));
                }
            }
        });
        dialog.show();
    }


    /**
     * @param callbackContext alert弹窗
     */
    private void showAlertDialog(String title, String msg, final CallbackContext callbackContext) {
        // Shows a one-button message. A tap sends 1 for the right button or 0 for the left, as an
        // integer, and an empty title hides the title area.
        ConfirmDialog dialog = new ConfirmDialog(cordova.getActivity());
        dialog.setContentText(msg);
        if (TextUtils.isEmpty(title)) {
            dialog.hideTitle();
        } else {
            dialog.setTitleInfo(title);
        }
        dialog.setBtnNum(1);
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                if (callbackContext != null) {
                    callbackContext.success(1);
                }
            }

            @Override
            public void onLeftClick(View v) {
                if (callbackContext != null) {
                    callbackContext.success(0);
                }
            }
        });
        dialog.show();
    }


    /**
     * @param callbackContext confirm弹窗
     */
    private void showConfirmDialog(final String title, String msg, final CallbackContext callbackContext) {
        // Two-button version of showAlertDialog that also cannot be dismissed by tapping outside,
        // so the page gets 1 or 0 only after a button is pressed.
        ConfirmDialog dialog = new ConfirmDialog(cordova.getActivity());
        dialog.setContentText(msg).setCanceledOutside(false);
        if (TextUtils.isEmpty(title)) {
            dialog.hideTitle();
        } else {
            dialog.setTitleInfo(title);
        }
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                if (callbackContext != null) {
                    callbackContext.success(1);
                }
            }

            @Override
            public void onLeftClick(View v) {
                if (callbackContext != null) {
                    callbackContext.success(0);
                }
            }
        });
        dialog.show();
    }

    /**
     * Finds the device's plugin folder from its mid and lets a ControlActivity or WebActivity show
     * the menu. The menu's chosen value is returned, a failure sends nothing, and other activity
     * types get no reply.
     */
    private void showMenuDialog(final String mac, final CallbackContext callbackContext) {
        DeviceBean deviceBean = DeviceManager.getInstance().getDevice(mac);
        String mid = deviceBean.getMid();
        String pluginPath = CoreLib.getInstance().getPluginsManger().getPluginPathByMID(mid);
        Activity activity = cordova.getActivity();
        if (activity instanceof ControlActivity) {
            ((ControlActivity) activity).showMenu(pluginPath, new OnRequestListener() {//menu
                @Override
                public void onOk(String s) {
                    callbackContext.success(s);
                }

                @Override
                public void onFail() {
                }
            });
        } else if (activity instanceof WebActivity) {
            ((WebActivity) activity).showMenu(pluginPath, new OnRequestListener() {//menu
                @Override
                public void onOk(String s) {
                    callbackContext.success(s);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }


    /**
     * @param data 翻译功能，需要html填json结构
     */
    private void translateValue(String data) {
        // Parses data into TranalateValueBean, returns its opt string list and p integer list to
        // the opening activity with result code 99, and finishes this page.
        TranalateValueBean beans = GsonHelper.parse(data, TranalateValueBean.class);
        ArrayList<String> opt = beans.getOpt();
        ArrayList<Integer> p = beans.getP();
        Intent intent = new Intent();
        intent.putStringArrayListExtra("opt", opt);
        intent.putIntegerArrayListExtra("p", p);
        cordova.getActivity().setResult(99, intent);
        cordova.getActivity().finish();
    }


    /**
     * @param mac 意见反馈
     */
    private void openFeedback(String mac) {
        // mid stays empty when the mac matches no device. A logged-in user goes straight to the
        // feedback activity; otherwise the login activity opens with the feedback class name as
        // its intent action and carries the same mid.
        String mid = "";
        DeviceBean deviceBean = AccountApi.getDevice(mac);
        if (deviceBean != null) {
            mid = deviceBean.getMid();
        }
        if (AccountApi.isLoggedIn()) {
            Intent intent = PluginClient.getInstance().getActivityIntent(cordova.getActivity(), "", "com.ralbevik.setting.feedback.FeedBackActivity");
            intent.putExtra("mid", mid);
            cordova.getActivity().startActivity(intent);
        } else {
            Intent intent = PluginClient.getInstance().getActivityIntent(cordova.getActivity(), "", "com.ralbevik.account.login.LoginActivity");
            intent.setAction("com.ralbevik.setting.feedback.FeedBackActivity");
            intent.putExtra("mid", mid);
            cordova.getActivity().startActivity(intent);
        }
    }


    /**
     * @param callbackContext 语音功能
     */
    private void startVoiceRecognition(final CallbackContext callbackContext) {
        // The voice dialog must be shown on the UI thread. A failure is reported through error,
        // unlike startListening2, which reports failure as an empty success.
        final Activity activity = cordova.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.getVoiceManager().showDialog(activity, new OnRequestListener() {
                    @Override
                    public void onOk(String s) {
                        if (callbackContext != null) {
                            callbackContext.success(s);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (callbackContext != null) {
                            callbackContext.error("");
                        }
                    }
                });
            }
        });
    }


    /**
     * @param callbackContext 语音功能
     */
    private void startListening2(final CallbackContext callbackContext) {
        // Starts listening on the UI thread and returns the recognised text, or an empty string on
        // failure.
        final Activity activity = cordova.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.getVoiceManager().startListening(activity, new OnRequestListener() {
                    @Override
                    public void onOk(String s) {
                        if (callbackContext != null) {
                            callbackContext.success(s);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (callbackContext != null) {
                            callbackContext.success("");
                        }
                    }
                });

            }
        });
    }


    /**
     * @param data 语音功能
     */
    private void startSpeak2(String data) {
        // Passes the text to the voice manager to be spoken; no reply is sent.
        MyApplication.getVoiceManager().startSpeak(data);
    }


    /**
     * 语音功能
     */
    private void stopSpeak2() {
        // Stops speech output; no reply is sent.
        MyApplication.getVoiceManager().stopSpeak();
    }


    /**
     * @param color 状态栏颜色
     */
    protected void setStatusBarStyle(int color) {
        // Protected, so a subclass can change how the color is applied. changeStatusBarColor calls
        // it on the UI thread with an already parsed color.
        StatusBarCompatUtil.compat(cordova.getActivity(), color);
    }


    /**
     * @param value 本地化存储
     */
    private void addStore2(String mac, String type, String value, CallbackContext callbackContext) {
        // The store manager's return value is sent back unchanged as the reply.
        callbackContext.success(MyApplication.getStoreManager().addStore(mac, type, value));
    }


    /**
     * Always replies {"success":1}, without looking at what the store did.
     */
    private void addStoreList(String jsonArray, CallbackContext callbackContext) {
        MyApplication.getStoreManager().addStoreList(jsonArray);
        callbackContext.success("{\"success\":1}");
    }


    /**
     * @param value 本地化存储
     */
    private void updateStore2(String mac, String type, String value, CallbackContext callbackContext) {
        // Replies 1 after the update, whatever the update did.
        MyApplication.getStoreManager().updateStore(mac, type, value);
        callbackContext.success(1);
    }


    /**
     * @param callbackContext 本地化存储删除
     */
    private void deleteStore2(String mac, String type, CallbackContext callbackContext) {
        // Replies 1 after the delete, whatever the delete did.
        MyApplication.getStoreManager().deleteStore(mac, type);
        callbackContext.success(1);
    }


    /**
     * @param callbackContext 本地化存储查询
     */
    private void queryStore2(String mac, String type, CallbackContext callbackContext) {
        // A missing entry is answered with an empty string; otherwise only the stored value is
        // returned, not the whole record.
        StoreDbBean bean = MyApplication.getStoreManager().queryStore(mac, type);
        if (null == bean) {
            if (callbackContext != null) {
                callbackContext.success("");
            }
        } else {
            if (callbackContext != null) {
                callbackContext.success(bean.getValue());
            }
        }
    }


    /**
     * 删除该设备的本地数据缓存
     */
    private void deleteAllStore2(String mac, CallbackContext callbackContext) {
        // Clears every stored entry for the mac and always replies 1.
        MyApplication.getStoreManager().deleteAllStore(mac);
        callbackContext.success(1);
    }


    /**
     * 查询该设备对应的本地化缓存信息
     */
    private void queryAllStore2(String mac, CallbackContext callbackContext) {
        // An empty mac gives mac null. Otherwise every record for the mac is returned as a JSON
        // array of StoreDbBean, or an empty string when the manager returns null.
        if (StringUtil.isEmpty(mac)) {
            callbackContext.success("mac null");
            return;
        }
        List<StoreDbBean> beans = MyApplication.getStoreManager().queryAllStore(mac);
        if (beans != null) {
            if (callbackContext != null) {
                callbackContext.success(GsonHelper.toJson(beans));
            }
        } else {
            if (callbackContext != null) {
                callbackContext.success("");
            }
        }
    }


    /**
     * 翻译插件中值
     */
    private void requestTranslateData(String mac, String opt, final CallbackContext callbackContext) {
        // Shows the loading dialog, in a ControlActivity only, then either sends the user to login
        // or requests translation data with token and uid. Both branches hide the dialog again.
        final Activity activity = cordova.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof ControlActivity) {
                    ((ControlActivity) activity).showLoadingDialog();
                }
            }
        });

        // When the user is not logged in, the login screen opens with an action JSON and the
        // dialog is hidden; this branch sends nothing through callbackContext.
        if (!AccountApi.isLoggedIn()) {//判断是否登录，是否可请求翻译数据
            AccountApi.startPluginActivity(cordova.getActivity(), "com.ralbevik.account", "com.ralbevik.account.login.LoginActivity", "{\"action\":\"pluginIntent\"}");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof ControlActivity) {
                        ((ControlActivity) activity).hideLoadingDialog();
                    }
                }
            });

        } else {
            String token = AccountApi.getToken();
            long uid = AccountApi.getUid();
            HttpApi.getInstance().pluginTranslateDataRequest(token, uid, mac, opt, new OnRequestListener() {
                @Override
                public void onOk(String s) {
                    // Success and failure both hide the dialog, and failure is answered with an
                    // empty string.
                    if (activity instanceof ControlActivity) {
                        ((ControlActivity) activity).hideLoadingDialog();
                    }
                    callbackContext.success(s);
                }

                @Override
                public void onFail() {
                    if (activity instanceof ControlActivity) {
                        ((ControlActivity) activity).hideLoadingDialog();
                    }
                    callbackContext.success("");
                }
            });
        }

    }


    /**
     * @param callbackContext  获取子设备信息
     */
    private void getAllSubDevices(String data, String mac, CallbackContext callbackContext) {
        // Lists the sub-devices under mac that are in state 2 or 3 and also appear in the current
        // home's device list with the same mac and parent mac. A sub-device with mac A and main
        // mac P is listed only if the home list holds an entry with mac A and pmac P. The reply is
        // a JSON array of name and mac pairs.
        List<DeviceBean> deviceBeans = AccountApi.getSubDevices(mac);

        List<MultiSubDeviceBean> lists = new ArrayList<>();
        // The home list is fetched once and scanned again for each candidate, so the cost grows
        // with the product of the two list sizes.
        List<HomeDeviceBean> homeDeviceBeans = DeviceLookup.getInstance().getHomeDevices(AccountApi.getHomeId());
        for (DeviceBean bean : deviceBeans) {
            if (bean.getDeviceState() == 2 || bean.getDeviceState() == 3) {
                boolean isAdd = false;
                for (HomeDeviceBean homeDeviceBean : homeDeviceBeans) {
                    if (homeDeviceBean.getMac().equals(bean.getMac()) && homeDeviceBean.getPmac().equals(bean.getMainMac())) {
                        isAdd = true;
                        break;
                    }
                }
                if (isAdd) {
                    MultiSubDeviceBean multiSubDeviceBean = new MultiSubDeviceBean();
                    multiSubDeviceBean.setDeviceName(bean.getDeviceName());
                    multiSubDeviceBean.setMac(bean.getMac());
                    lists.add(multiSubDeviceBean);
                }
            }
        }
        if (callbackContext != null) {
            callbackContext.success(GsonHelper.toJson(lists));
        }
    }


    /**
     * @param callbackContext 获取定时列表信息 ,timer
     */
    private void getAllTimerList(String data, String mac, final CallbackContext callbackContext) {
        //定时列表信息
        HttpRequestApi.getTimerList(mac, new ResultCallback<List<TimerInfoBean>>() {
            // The timer list arrives through a callback, and a failure is reported as an empty
            // string.
            @Override
            public void onSuccess(List<TimerInfoBean> o) {
                if (callbackContext != null) {
                    //保证顺序
                    if (o.size() > 1) {
                        // Sorts by id, highest first: the comparator returns 1 when the second id
                        // is larger, so ids 3 and 7 end up as 7 then 3. Lists of zero or one item
                        // are returned as they came.
                        Collections.sort(o, new Comparator() {
                            public int compare(Object object1, Object object2) {// 实现接口中的方法
                                TimerInfoBean p1 = (TimerInfoBean) object1; // 强制转换
                                TimerInfoBean p2 = (TimerInfoBean) object2;
                                return p2.getId() > p1.getId() ? 1 : -1;
                            }
                        });
                    }
                    callbackContext.success(GsonHelper.toJson(o));
                }
            }

            @Override
            public void onFail(String s) {
                if (callbackContext != null) {
                    callbackContext.success("");
                }
            }
        });
    }


    /**
     * @param callbackContext 子设备蓝牙搜索
     */
    private void searchSubBLE2(boolean isStart, String s, final CallbackContext callbackContext) {
        // Starts or stops a Bluetooth search for sub-devices, depending on isStart. Each result,
        // and a failure as an empty string, is pushed through sendCallbackResult, so the one
        // callback can receive many results.
        MyApplication.getBleManager().searchSubBLE(isStart, s, new BLESearchCallback() {
            @Override
            public void onResult(String data) {
                sendCallbackResult(callbackContext, data);

            }

            @Override
            public void onFail() {
                sendCallbackResult(callbackContext, "");
            }
        });
    }

    /**
     * 执行回调传输结果信息
     */
    private void sendCallbackResult(CallbackContext callbackContext, String sendInfo) {
        ((CallbackHost) cordova.getActivity()).setCallback(callbackContext);
        // First registers the callback again with the hosting activity. Then sendInfo is wrapped
        // in a one-element JSON array, so abc becomes ["abc"], and the callback is kept open for
        // the next result.
        JSONArray array = new JSONArray();
        array.put(sendInfo);
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, array.toString());
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * 添加蓝牙MESH子设备
     */
    public void addBleMesh(String mac, int s, JSONArray f, CallbackContext callbackContext) {
        // The manager's reply is sent to JavaScript before anything is stored. After that, each
        // entry of the reply's list array is saved with the parent mac, blehash, bleSig, DevName
        // and DevAdr.
        String result = MyApplication.getBleManager().BLEAddMesh(mac, s, f);
        callbackContext.success(result);
        // A null or empty reply skips the storing step.
        if (result != null && !result.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("list");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                    BLEMESHListBean plugin = new BLEMESHListBean();

                    plugin.setMac(mac);
                    plugin.setBlehash(jsonObject1.getInt("blehash"));
                    plugin.setBleSig(jsonObject1.getString("bleSig"));
                    plugin.setDevName(jsonObject1.getInt("DevName"));
                    plugin.setDevAdr(jsonObject1.getString("DevAdr"));
                    //返回插入数据的Id
                    int id = MyApplication.getBleDbManager().addBLEMESHListBean(plugin);
                    //设置返回的id
                    plugin.setId(id);


                }

            } catch (JSONException e) {
                // A malformed reply or entry stops the loop at that point. Entries stored before
                // it stay in the database, and JavaScript has already received the reply.
                e.printStackTrace();
            }
        }
    }


    /**
     * 删除蓝牙MESH子设备
     */
    public void deleteBleMeshSubDevice(String mac, int s, JSONArray f, CallbackContext callbackContext) {
        //定义一个数组将bleSig
        JSONArray jsonArray2 = new JSONArray();
        //先循环找到相应的bleSig再添加到数组
        for (int i = 0; i < f.length(); i++) {
            // For each blehash in f, looks up the bleSig stored when that sub-device was added,
            // then submits both arrays for deletion. Each element is cast to int, so it must be an
            // Integer; a failed cast or lookup is printed, and that hash adds no signature.
            try {
                int blehas = (int) f.get(i);
                List<BLEMESHListBean> list = MyApplication.getBleDbManager().queryBLEMESHDevice(blehas);
                String bleSig = list.get(0).getBleSig();
                //往jsonArray2数组中添加bleSig
                jsonArray2.put(bleSig);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        //提交删除
        String result = MyApplication.getBleManager().BLEDelMESHSubDev(mac, s, f, jsonArray2);
        // The reply is parsed as JSON. An r of 200 means success, any other r is passed to error
        // as a number, and a parse failure, including one on a null reply, gives error with an
        // empty string.
        try {
            JSONObject jsonObject = new JSONObject(result);
            int r = jsonObject.getInt("r");
            //判断返回的
            if (r == 200) {
                // Local records are removed only after success, one per hash in f; a JSONException
                // on one element skips just that element.
                callbackContext.success();
                //循环找到对应sid
                for (int i = 0; i < f.length(); i++) {
                    try {
                        int sidDevice = (int) f.get(i);
                        //插入数据函数删除blehash
                        MyApplication.getBleDbManager().deleteBLEMESHDevice(sidDevice);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //返回错误码
                callbackContext.error(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("");
        }


    }


}
