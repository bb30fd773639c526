/*
 * Provides voice control through a cloud speech SDK. After a microphone permission check it
 * records speech, with or without the SDK's dialog, and takes the final recognition result. It
 * prefixes that text with the device's display name, sends it through
 * HttpApi.voiceCombinationRequest and gives the listener a small JSON string that merges the local
 * recognition with the server's semantic answer. It also speaks text with a synthesizer. init must
 * run first because it stores the application context that getSpeech and getPrefixName use;
 * starting to record or to speak stops any speech in progress.
 */
package android.gree.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.gree.api.HttpApi;
import android.gree.helper.AppUtil;
import android.gree.helper.ResUtil;
import android.gree.helper.ToastUtil;
import android.gree.interfaces.IVoiceManager;
import android.gree.request.OnRequestListener;
import android.gree.rx.permissions.RxPermissions;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import rx.functions.Action1;

import com.google.gson.JsonObject;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.source.china.R;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceManager implements IVoiceManager {

    /**
     * Application context stored by init; null until init has run.
     */
    Context context;
    private String voiceStr = "";
    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        SpeechUtility.createUtility(this.context, "appid=YOUR_APP_ID");
    }

    /**
     * Builds a new dialog on each call, configured and wired to the listener by setListener.
     */
    private RecognizerDialog createDialog(final Activity activity, final OnRequestListener listener) {
        final RecognizerDialog recognizerDialog = new RecognizerDialog(activity, null);
        setListener(recognizerDialog, activity, listener);
        return recognizerDialog;
    }

    @Override
    public void showDialog(final Activity activity, final OnRequestListener listener) {
        RxPermissions.getInstance(activity)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            createDialog(activity, listener).show();
                            stopSpeak();
                        } else {
                            //显示对话框
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                                showSettingDialog(activity);
                            }

                        }
                    }
                });

    }

    @Override
    public void startListening(final Activity activity, final OnRequestListener listener) {
        RxPermissions.getInstance(activity)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            setListening(activity, listener);
                            stopSpeak();
                        } else {
                            //显示对话框
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                                showSettingDialog(activity);
                            }

                        }
                    }
                });

    }

    /**
     * Fills the "%s" in the audio-permission text with a second string. The one-button dialog
     * opens the app's settings page and cannot be dismissed by touching outside it.
     */
    private void showSettingDialog(final Activity activity) {
        String format = ResUtil.getStr(activity,R.string.GR_Permission_Audio);
        final String str = format.replace("%s", ResUtil.getStr(activity,R.string.GR_Guide_Tip3));
        new ConfirmDialog(activity)
                .setBtnNum(1)
                .setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                    @Override
                    public void onRightClick(View v) {
                        AppUtil.gotoAppSetting(activity);
                    }

                    @Override
                    public void onLeftClick(View v) {

                    }
                })
                .setContentText(str)
                .setCanceledOutside(false)
                .setRightBtnText(R.string.GR_Setting).show();
    }

    @Override
    public void startSpeak(String tts) {
        // Stops first so a new phrase does not overlap an old one; the null listener means no
        // progress callbacks are received.
        stopSpeak();
        SpeechSynthesizer speech = getSpeech();
        speech.startSpeaking(tts, null);
    }

    @Override
    public void stopSpeak() {
        // Stops only while the synthesizer reports it is speaking.
        if (getSpeech().isSpeaking()) {
            getSpeech().stopSpeaking();
        }
    }

    @Override
    public void destroy() {
        // Only stops speech; no recognizer is held between calls.
        stopSpeak();
    }

    /**
     * Creates the synthesizer through the SDK and reapplies the same fixed voice, speed, volume,
     * cloud engine and text encoding on every call, so voice settings are changed here.
     */
    private SpeechSynthesizer getSpeech() {
        SpeechSynthesizer speech = SpeechSynthesizer.createSynthesizer(context, null);
        speech.setParameter("voice_name", "xiaoyan"); //发音人
        speech.setParameter("speed", "50");//语速
        speech.setParameter("volume", "80");//音量
        speech.setParameter("engine_type", "cloud");//设置讯飞云的参数
        speech.setParameter("text_encoding", "GB2312");//设置发音乱码问题
        speech.setParameter("ttp", "cssml");//cssml 或者plain
        return speech;
    }

    /**
     * Configures dictation for Mandarin without punctuation and with nlp_version 2.0.
     * voiceCombination expects the final result as JSON with "text", "rc" and, when rc is 0,
     * "semantic" fields.
     */
    private SpeechRecognizer getRecognizer(Context context) {
        SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(context, null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", " zh_cn ");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("asr_ptt", "0");//设置结果返回是否带标点符号
        mIat.setParameter("asr_sch", "1");//设置听写结果是否采用后端点
        mIat.setParameter("nlp_version","2.0");
        return mIat;
    }

    /**
     * Applies the same recognition parameters as getRecognizer except the domain, so changes there
     * should be mirrored here.
     */
    private void setListener(final RecognizerDialog recognizerDialog, final Activity activity, final OnRequestListener listener) {
        recognizerDialog.setParameter("language", " zh_cn ");
        recognizerDialog.setParameter("accent", "mandarin");
        recognizerDialog.setParameter("asr_ptt", "0");//设置结果返回是否带标点符号
        recognizerDialog.setParameter("asr_sch", "1");//设置听写结果是否采用后端点
        recognizerDialog.setParameter("nlp_version","2.0");
        recognizerDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Only the last result is forwarded to voiceCombination, but the dialog is
                // dismissed on every result callback.
                if (isLast) {
                    String result = recognizerResult.getResultString();
                    if (listener != null) {
                        voiceCombination(activity, result, listener);
                    }
                }
                recognizerDialog.dismiss();
            }

            @Override
            public void onError(SpeechError speechError) {
                // Reports failure and closes the dialog; error codes 10114 and 20002 each show
                // their own network toast, and other codes show nothing extra.
                if (listener != null) {
                    listener.onFail();
                }
                recognizerDialog.dismiss();
                if (speechError.getErrorCode() == 10114) {
                    ToastUtil.showLong(recognizerDialog.getContext(), R.string.GR_Network_Error);
                } else if (speechError.getErrorCode() == 20002) {
                    ToastUtil.showLong(recognizerDialog.getContext(), R.string.GR_My_Warning_Network_Timeout);
                }
            }
        });
        // The dialog's UI language follows the current device locale.
        Locale l = recognizerDialog.getContext().getResources().getConfiguration().locale;
        recognizerDialog.setUILanguage(l);
    }

    /**
     * Starts a new recognizer with no dialog; only the last result is forwarded, and errors call
     * onFail, with a network toast only for code 10114.
     */
    private void setListening(final Activity activity, final OnRequestListener listener) {
        SpeechRecognizer recognizer = getRecognizer(activity);
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                if (isLast) {
                    String result = recognizerResult.getResultString();
                    if (listener != null) {
                        //发送语音指令
                        voiceCombination(activity, result, listener);
                    }
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                if (listener != null) {
                    listener.onFail();
                }
                if (speechError.getErrorCode() == 10114) {
                    ToastUtil.showLong(activity.getApplicationContext(), R.string.GR_Network_Error);
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
    }

    public void startUnderstander(Context context, String vioice) {
        TextUnderstander understander = TextUnderstander.createTextUnderstander(context, null);
        understander.understandText(vioice, new TextUnderstanderListener() {
            @Override
            public void onResult(UnderstanderResult understanderResult) {

            }

            @Override
            public void onError(SpeechError speechError) {

            }
        });
    }

    /**
     * Builds a three-field result from recognition JSON. When rc is 0 the type is 1 and the key
     * joins the slot attr with its value: a plain value gives attr + attrValue, for example
     * "temperature" + "26" = "temperature26", while an "Object" attrType joins its optional direct
     * and offset, for example "temperature" + "+" + "2". Otherwise, or on a parse error, the type
     * is 0 and the key is the text, which is empty if "text" itself was missing.
     */
    private String getResult(String result) {
        String jsonStr = "";
        String text = "";
        try {
            JSONObject object = new JSONObject(result);
            text = object.getString("text");
            int rc = object.getInt("rc");
            if (rc == 0) {//成功
                JSONObject semanticObj = object.getJSONObject("semantic");
                JSONObject slotsObj = semanticObj.getJSONObject("slots");
                String attr = slotsObj.getString("attr");
                String attrType = slotsObj.getString("attrType");
                if (attrType.contains("Object")) {
                    JSONObject attrValueObj = slotsObj.getJSONObject("attrValue");
                    String direct = attrValueObj.has("direct") ? attrValueObj.getString("direct") : "";
                    String offset = attrValueObj.has("offset") ? attrValueObj.getString("offset") : "";
                    jsonStr = getJson(1, attr + direct + offset, text);
                } else {
                    String attrValue = slotsObj.getString("attrValue");
                    jsonStr = getJson(1, attr + attrValue, text);
                }
            } else {
                jsonStr = getJson(0, text, text);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            jsonStr = getJson(0, text, text);
        }
        return jsonStr;
    }

    /**
     * Formats by string substitution: type is inserted as a bare number, key and text between
     * quotes. For example (1, "k", "t") gives {"type":1,"key":"k","text":"t"}.
     */
    private String getJson(int type, String key, String text) {
        return String.format("{" +
                "\"type\":%1$s," +
                "\"key\":\"%2$s\"," +
                "\"text\":\"%3$s\"" +
                "}", type, key, text);
    }

    /**
     * Adds "greekey" as the Gson object's serialized JSON, placed unquoted so it stays a nested
     * object.
     */
    private String getJson(int type, String key, JsonObject object, String text) {
        return String.format("{" +
                "\"type\":%1$s," +
                "\"key\":\"%2$s\"," +
                "\"greekey\":%3$s," +
                "\"text\":\"%4$s\"" +
                "}", type, key, object, text);
    }

    /**
     * Reads the device id "mid" from the activity's intent and prefixes the recognized text with
     * that device's display name before sending it to the server. The key is derived from the
     * semantic slots as in getResult(String). A JSON error calls onFail at once, without showing
     * the loading dialog.
     */
    private void voiceCombination(final Activity activity, String result, final OnRequestListener listener) {
        try {
            String mid = activity.getIntent().getStringExtra("mid");
            JSONObject object = new JSONObject(result);
            String text = object.getString("text");
            /** 用户的语音指令和用户的设备名字前缀*/
            result = getPrefixName(mid) + text;
            int rc = object.getInt("rc");
            int type = 0;
            String key = "";
            // A successful semantic parse (rc 0) marks the result as type 1; otherwise type stays
            // 0 with an empty key, which getResult later replaces with the text.
            if (rc == 0) {
                type = 1;
                JSONObject semanticObj = object.getJSONObject("semantic");
                JSONObject slotsObj = semanticObj.getJSONObject("slots");
                String attr = slotsObj.getString("attr");
                String attrType = slotsObj.getString("attrType");
                if (attrType.contains("Object")) {
                    JSONObject attrValueObj = slotsObj.getJSONObject("attrValue");
                    String direct = attrValueObj.has("direct") ? attrValueObj.getString("direct") : "";
                    String offset = attrValueObj.has("offset") ? attrValueObj.getString("offset") : "";
                    key = attr + direct + offset;
                } else {
                    String attrValue = slotsObj.getString("attrValue");
                    key = attr + attrValue;
                }
            }
            // A non-cancellable loading dialog blocks the screen until the server callback
            // dismisses it on success or failure.
            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // Copies into finals so the anonymous callback can capture them.
            final int resultType = type;
            final String resultKey = key;
            final String temp = text;
            HttpApi.getInstance().voiceCombinationRequest(result, new OnRequestListener() {
                @Override
                public void onOk(String response) {
                    listener.onOk(getResult(resultType, resultKey, temp, response));
                    loadingDialog.dismiss();
                }

                @Override
                public void onFail() {
                    listener.onFail();
                    loadingDialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFail();
        }
    }

    /**
     * R.array.deviceName lists resource names; each name identifies both an array of model ids and
     * a string holding the display name. The first array that contains mid returns its matching
     * string, and names without an array resource (id 0) are skipped. For example, if array "x"
     * holds "m1", mid "m1" returns string "x". An empty mid or no match returns the default
     * air-conditioner name.
     */
    private String getPrefixName(String mid) {
        if (!TextUtils.isEmpty(mid)) {
            String[] deviceNames = this.context.getResources().getStringArray(R.array.deviceName);
            for (String v : deviceNames) {
                int idForArray = ResUtil.getId(this.context, v, "array");
                if (idForArray == 0) continue;
                String[] modeNames = this.context.getResources().getStringArray(idForArray);
                for (String mode : modeNames) {
                    if (mode.equals(mid)) {
                        int stringId = ResUtil.getId(context, v, "string");
                        return context.getString(stringId);
                    }
                }
            }
        }
        return ResUtil.getStr(context, R.string.GR_AddDevice_AC);
    }


    /**
     * Merges the server response with the local recognition. "status.errorType" must be present,
     * or the JSONException fallback applies; an empty resultKey is replaced by the recognized
     * text. On success, "semantic" with no "action" reports only the required result.hint, an
     * action with no "params" reports only the action, and an action with params adds each param's
     * "norm" plus any of the optional result fields present.
     */
    private String getResult(int resultType, String resultKey, String temp, String result) {
        String jsonStr = "";
        try {
            JSONObject object = new JSONObject(result);
            JsonObject jsonObject = new JsonObject();
            String errorType = object.getJSONObject("status").getString("errorType");
            String text = temp;
            String key = resultKey.equals("") ? text : resultKey;
            if (errorType.equals("success")) {
                JSONObject semantic = object.getJSONObject("semantic");
                String action = "";
                String params = "";
                Iterator keys = semantic.keys();
                while (keys.hasNext()) {
                    String next = (String) keys.next();
                    if (next.equals("action")) {
                        action = semantic.getString("action");
                    }
                    if (next.equals("params")) {
                        // Stores the key name itself; params serves only as a flag that a "params"
                        // entry exists.
                        params = next;
                    }
                }
                if (action.equals("")) {
                    JSONObject resultObject = object.getJSONObject("result");
                    String hint = resultObject.getString("hint");
                    jsonObject.addProperty("hint", hint);
                    jsonStr = getJson(resultType, key, jsonObject, text);
                } else if (params.equals("")) {
                    jsonObject.addProperty("action", action);
                    jsonStr = getJson(resultType, key, jsonObject, text);
                } else {
                    JSONObject paramsObject = object.getJSONObject("semantic").getJSONObject("params");
                    jsonObject.addProperty("action", action);
                    Iterator<String> iterator = paramsObject.keys();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        // Each parameter must be an object with a "norm" string, or the whole
                        // response falls back to the catch branch.
                        JSONObject norm = paramsObject.getJSONObject(next);
                        String normStr = norm.getString("norm");
                        jsonObject.addProperty(next, normStr);
                    }
                    if (object.has("result")) {
                        JSONObject resultObject = object.getJSONObject("result");
                        if (resultObject.has("hint")) {
                            jsonObject.addProperty("hint", resultObject.getString("hint"));
                        }
                        if (resultObject.has("title")) {
                            jsonObject.addProperty("title", resultObject.getString("title"));
                        }
                        if (resultObject.has("ingredient")) {
                            jsonObject.addProperty("ingredient", resultObject.getString("ingredient"));
                        }
                        if (resultObject.has("steps")) {
                            jsonObject.addProperty("steps", resultObject.getString("steps"));
                        }
                        if (resultObject.has("remind")) {
                            jsonObject.addProperty("remind", resultObject.getString("remind"));
                        }
                        if (resultObject.has("benefit")) {
                            jsonObject.addProperty("benefit", resultObject.getString("benefit"));
                        }
                    }
                    jsonStr = getJson(resultType, key, jsonObject, text);
                }

            } else {
                // Any errorType other than "success" uses the text as key and adds an empty
                // "greekey" object.
                jsonStr = getJson(resultType, text, jsonObject, text);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures return the three-field form with type 0 and the text as key, without
            // "greekey".
            jsonStr = getJson(0, temp, temp);
        }

        return jsonStr;
    }

}
