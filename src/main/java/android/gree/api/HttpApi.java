package android.gree.api;

import android.content.Context;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.FeedbackBean;
import android.gree.api.bean.HomeSendInviteBean;
import android.gree.api.bean.HomeUnBindDeviceBean;
import android.gree.bean.RegIdBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.SpUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.FunctypeName;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PackagetName;
import android.gree.protocol.PluginClient;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * REST calls to the cloud service and the mall. Answers reach the listener on the main thread
 * (see {@link HttpRequest}).
 * <p>
 * Hosts: in debug (test) mode the test hosts of the settings; otherwise the server info the host
 * app loaded (its REST host, the "mallHost" of its server info); failing that the settings
 * {@link #SETTING_REST_HOST} / {@link #SETTING_MALL_HOST}. Settings are kept by {@link SpUtil}.
 */
public class HttpApi {
	private static final String TAG = "HttpApi";

	public static final String SETTING_REST_HOST = "rest_host";
	public static final String SETTING_MALL_HOST = "mall_host";
	public static final String SETTING_DEBUG_REST_HOST = "debug_rest_host";
	public static final String SETTING_DEBUG_MALL_HOST = "debug_mall_host";

	/**
	 * The app id in the signature of the API part of requests ({@link APIInfoBean}).
	 */
	private static final String APP_ID = "YOUR_APP_ID";

	private static final HttpApi instance = new HttpApi();

	private final Gson gson = new Gson();
	private volatile boolean debug;
	private volatile boolean pluginDebug;

	public static HttpApi getInstance() {
		return instance;
	}

	/**
	 * 测试模式：使用测试服务器
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		return debug;
	}

	/**
	 * 插件测试模式，H5 插件由此知道是否调试
	 */
	public void setPluginDebug(boolean pluginDebug) {
		this.pluginDebug = pluginDebug;
	}

	public boolean isPluginDebug() {
		return pluginDebug;
	}

	/**
	 * The REST host, e.g. "http://host:port", without a trailing "/"; "" when none is known yet.
	 */
	public String getRestApiHost() {
		String host = debug ? setting(SETTING_DEBUG_REST_HOST) : "";
		if (TextUtils.isEmpty(host)) {
			Object restHost = callHost(FunctypeName.Host_GetRestHost);
			host = restHost == null ? "" : restHost.toString();
		}
		if (TextUtils.isEmpty(host)) {
			host = setting(SETTING_REST_HOST);
		}
		return trimSlash(host);
	}

	/**
	 * The mall host, without a trailing "/"; "" when none is known yet.
	 */
	public String getMallHost() {
		String host = debug ? setting(SETTING_DEBUG_MALL_HOST) : "";
		if (TextUtils.isEmpty(host)) {
			host = serverInfoField("mallHost");
		}
		if (TextUtils.isEmpty(host)) {
			host = setting(SETTING_MALL_HOST);
		}
		return trimSlash(host);
	}

	/**
	 * 提交意见反馈
	 */
	public void commitFeedback(FeedbackBean bean, OnRequestListener listener) {
		HttpRequest.postJsonRequest(restUrl(ApiUrls.FEEDBACK_URL), gson.toJson(bean), listener);
	}

	/**
	 * 上传推送注册ID
	 */
	public void saveRegId(RegIdBean bean, OnRequestListener listener) {
		HttpRequest.postJsonRequest(restUrl(ApiUrls.SAVE_REG_ID), gson.toJson(bean), listener);
	}

	/**
	 * 商城订单数，应答 {"count":n}
	 */
	public void queryMallOrderCount(String username, OnRequestListener listener) {
		HttpRequest.getRequest(getMallHost() + ApiUrls.MALL_ORDER_COUNT + "?userName=" + encode(username), listener);
	}

	/**
	 * 语音指令（设备名前缀加识别文字）的语义解析
	 */
	public void voiceCombinationRequest(String text, OnRequestListener listener) {
		JsonObject body = new JsonObject();
		body.addProperty("text", text);
		HttpRequest.postJsonRequest(restUrl(ApiUrls.VOICE_COMBINATION), body.toString(), listener);
	}

	/**
	 * 第三方平台请求：body 原样发往该平台接口
	 */
	public void thirdPlatformRequest(JsonObject body, String apiName, OnRequestListener listener) {
		HttpRequest.postJsonRequest(restUrl(ApiUrls.THIRD_PLATFORM + apiName), body.toString(), listener);
	}

	/**
	 * 翻译插件中的值
	 */
	public void pluginTranslateDataRequest(String token, long uid, String mac, String opt, OnRequestListener listener) {
		JsonObject body = new JsonObject();
		body.add("api", gson.toJsonTree(new APIInfoBean(token, APP_ID, ApiUrls.PLUGIN_TRANSLATE_DATA)));
		body.addProperty("token", token);
		body.addProperty("uid", uid);
		body.addProperty("mac", mac);
		body.addProperty("opt", opt);
		HttpRequest.postJsonRequest(restUrl(ApiUrls.PLUGIN_TRANSLATE_DATA), body.toString(), listener);
	}

	/**
	 * 查询被邀请用户的信息，应答含 r、nname、avatar
	 */
	public void getInvitedUserInfo(String token, long uid, String uname, OnRequestListener listener) {
		JsonObject body = new JsonObject();
		body.add("api", gson.toJsonTree(new APIInfoBean(token, APP_ID, ApiUrls.HOME_GET_INVITED_USER_INFO)));
		body.addProperty("uid", uid);
		body.addProperty("token", token);
		body.addProperty("user", uname);
		HttpRequest.postJsonRequest(restUrl(ApiUrls.HOME_GET_INVITED_USER_INFO), body.toString(), listener);
	}

	/**
	 * 邀请用户 uname 加入家庭 homeId
	 */
	public void sendHomeInviteRequest(String token, long uid, int homeId, String uname, OnRequestListener listener) {
		HomeSendInviteBean bean = new HomeSendInviteBean();
		bean.setApi(new APIInfoBean(token, APP_ID, ApiUrls.HOME_SENDHOMEINVITE));
		bean.setUid(uid);
		bean.setToken(token);
		bean.setHomeId(homeId);
		bean.setUser(uname);
		HttpRequest.postJsonRequest(restUrl(ApiUrls.HOME_SENDHOMEINVITE), gson.toJson(bean), listener);
	}

	/**
	 * 从家庭解绑设备，应答含 r 与解绑了的 macs
	 */
	public void unBindDevHomeDeviceRequest(String token, long uid, int homeId, List<String> macs, OnRequestListener listener) {
		unBind(ApiUrls.HOME_UNBINDDEV, token, uid, homeId, macs, listener);
	}

	/**
	 * 从家庭解绑子设备（mac@主设备mac）
	 */
	public void unBindSubDevHomeDeviceRequest(String token, long uid, int homeId, List<String> macs, OnRequestListener listener) {
		unBind(ApiUrls.HOME_UNBIND_SUB_DEV, token, uid, homeId, macs, listener);
	}

	/**
	 * HttpApi starts no plugin download (the plugin manager fetches plugins), so there is none to stop.
	 */
	public void stopDownLoadPlugin() {
	}

	private void unBind(String path, String token, long uid, int homeId, List<String> macs, OnRequestListener listener) {
		HomeUnBindDeviceBean bean = new HomeUnBindDeviceBean();
		bean.api = new APIInfoBean(token, APP_ID, path);
		bean.token = token;
		bean.uid = uid;
		bean.homeId = homeId;
		bean.macs = macs;
		bean.check(path);
		HttpRequest.postJsonRequest(restUrl(path), gson.toJson(bean), listener);
	}

	private String restUrl(String path) {
		return ApiUrls.getUrl(getRestApiHost(), path);
	}

	/**
	 * Asks the host app (its registered GreeProtocol); null when it is not registered yet.
	 */
	private Object callHost(String funcType) {
		GreeProtocol host = ComponentRegister.getInstance().getComponent(PackagetName.Host);
		if (host == null) {
			return null;
		}
		try {
			return host.call("android.gree.api", funcType);
		} catch (RuntimeException e) {
			Log.e(TAG, funcType + " failed: " + e);
			return null;
		}
	}

	/**
	 * A text field of the server info the host app loaded, "" when absent.
	 */
	private String serverInfoField(String name) {
		Object info = callHost(FunctypeName.Host_GetServerInfo);
		if (info == null) {
			return "";
		}
		try {
			JsonElement tree = info instanceof String ? JsonParser.parseString((String) info) : gson.toJsonTree(info);
			if (tree != null && tree.isJsonObject()) {
				JsonElement field = tree.getAsJsonObject().get(name);
				if (field != null && field.isJsonPrimitive()) {
					return field.getAsString();
				}
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "server info unreadable: " + e);
		}
		return "";
	}

	private String setting(String key) {
		Context context = PluginClient.getInstance().getContext();
		if (context == null) {
			return "";
		}
		return (String) SpUtil.get(context, key, "");
	}

	private static String trimSlash(String host) {
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		return host;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
