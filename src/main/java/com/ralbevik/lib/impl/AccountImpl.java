/*
 * Keeps the signed-in account in app settings through SpUtil and syncs it with the cloud's
 * user-info call. saveLogin and updateUserInfo copy fields from a JSON answer into settings, and
 * the getters read them back with empty or zero defaults. logout and clearAccount remove the
 * fields in two tiers. refreshUserInfo posts a signed request, stores the answer only if the token
 * has not changed in the meantime, and passes a refused token to tokenInvalid. Three copy-on-write
 * listener lists hear of sign-in, sign-out, nickname changes and the debug switch.
 */
package com.ralbevik.lib.impl;

import android.content.Context;
import android.gree.Interface.OnLoginListener;
import android.gree.Interface.OnModifyNicknameListener;
import android.gree.Interface.OnPluginDebugListener;
import android.gree.api.HttpApi;
import android.gree.api.ResultCode;
import android.gree.api.bean.APIInfoBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.helper.SpUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbevik.lib.account.AccountInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account store. Its fields live in the app's settings (SpUtil), so a signed-in user stays
 * signed in when the app starts again; at that start the user's fields are loaded from the cloud,
 * and a token the cloud refuses signs the user out.
 */
public class AccountImpl implements AccountInterface {
	private static final String TAG = "AccountImpl";

	/**
	 * The app id in the signature of the API part of account requests.
	 */
	public static final String APP_ID = "YOUR_APP_ID";

	private static final String KEY_UID = "account_uid";
	private static final String KEY_TOKEN = "account_token";
	private static final String KEY_USER_NAME = "account_user_name";
	private static final String KEY_NICKNAME = "account_nickname";
	private static final String KEY_AVATAR = "account_avatar";
	private static final String KEY_ACCOUNT_NAME = "account_account_name";
	private static final String KEY_EMAIL = "account_email";
	private static final String KEY_PHONE = "account_phone";
	private static final String KEY_LOGIN_TYPE = "account_login_type";
	private static final String KEY_LOGIN_NAME = "account_login_name";
	private static final String KEY_NAME_TYPE = "account_name_type";
	private static final String KEY_EMAIL_STATE = "account_email_state";
	private static final String KEY_PSW_STATE = "account_psw_state";

	private final Context context;
	/**
	 * Copy-on-write lists let a listener add or remove listeners during notification without a
	 * ConcurrentModificationException; each loop sees a snapshot.
	 */
	private final List<OnLoginListener> loginListeners = new CopyOnWriteArrayList<>();
	private final List<OnModifyNicknameListener> nicknameListeners = new CopyOnWriteArrayList<>();
	private final List<OnPluginDebugListener> pluginDebugListeners = new CopyOnWriteArrayList<>();

	public AccountImpl(Context context) {
		this.context = context;
		// A stored session is checked against the cloud at once; with a null listener, the answer
		// only updates or clears the stored fields.
		if (isLogin()) {
			refreshUserInfo(null);
		}
	}

	/**
	 * The API part of a request to path, signed with the user's token.
	 */
	public static JsonObject request(String token, String path) {
		JsonObject body = new JsonObject();
		// Gson serializes the token, APP_ID and path into the body's api object, and callers add
		// their own fields beside it.
		body.add("api", GsonHelper.getInstance().toJsonTree(new APIInfoBean(token, APP_ID, path)));
		return body;
	}

	/**
	 * Posts body to the cloud's path.
	 */
	public static void post(String path, JsonObject body, OnRequestListener listener) {
		// The URL is the current REST host joined with path; the listener gets the raw answer text
		// or a failure.
		HttpRequest.postJsonRequest(ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), path), body.toString(), listener);
	}

	/**
	 * The answer code "r" of a cloud answer, ResultCode.ERR_JSON_PARSE when it has none.
	 */
	public static int resultOf(String json) {
		try {
			// A parse failure, a non-object answer or an r that is not a number is caught as a
			// RuntimeException and reported as ERR_JSON_PARSE, so callers need no try.
			JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
			return answer.has("r") ? answer.get("r").getAsInt() : ResultCode.ERR_JSON_PARSE;
		} catch (RuntimeException e) {
			return ResultCode.ERR_JSON_PARSE;
		}
	}

	@Override
	public boolean isLogin() {
		// Both a positive uid and a non-empty token are needed; logout removes both, so either one
		// missing counts as signed out.
		return getUserId() > 0 && !TextUtils.isEmpty(getToken());
	}

	@Override
	public long getUserId() {
		return (Long) SpUtil.get(context, KEY_UID, 0L);
	}

	@Override
	public String getToken() {
		return text(KEY_TOKEN);
	}

	@Override
	public String getUserName() {
		return text(KEY_USER_NAME);
	}

	@Override
	public String getUserNickname() {
		return text(KEY_NICKNAME);
	}

	@Override
	public String getUserAvatar() {
		return text(KEY_AVATAR);
	}

	@Override
	public String getAccountName() {
		return text(KEY_ACCOUNT_NAME);
	}

	@Override
	public String getUserEmail() {
		return text(KEY_EMAIL);
	}

	@Override
	public String getUserPhone() {
		return text(KEY_PHONE);
	}

	@Override
	public int getLoginType() {
		return (Integer) SpUtil.get(context, KEY_LOGIN_TYPE, 0);
	}

	@Override
	public String getLoginName() {
		// Unlike the text getters, this one defaults to null, which matches a sign-in where
		// nothing was typed.
		return (String) SpUtil.get(context, KEY_LOGIN_NAME, null);
	}

	@Override
	public int getNameType() {
		return (Integer) SpUtil.get(context, KEY_NAME_TYPE, 0);
	}

	@Override
	public int getEmailState() {
		return (Integer) SpUtil.get(context, KEY_EMAIL_STATE, 0);
	}

	@Override
	public int getPasswordModifiable() {
		return (Integer) SpUtil.get(context, KEY_PSW_STATE, 0);
	}

	@Override
	public void saveLogin(String json, int loginType, String loginName) {
		JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
		// The answer must carry uid: a missing one makes getAsLong fail on null before anything is
		// written.
		SpUtil.put(context, KEY_UID, answer.get("uid").getAsLong());
		SpUtil.put(context, KEY_TOKEN, field(answer, "token"));
		SpUtil.put(context, KEY_LOGIN_TYPE, loginType);
		SpUtil.put(context, KEY_LOGIN_NAME, loginName);
		// The nickname is stored before updateUserInfo, so its setUserNickname sees no change and
		// the nickname listeners stay silent at sign-in; only the login listeners below are told.
		SpUtil.put(context, KEY_NICKNAME, field(answer, "nname"));
		// Fields absent from the answer are stored as empty text or 0, not kept from an earlier
		// account.
		updateUserInfo(json);
		for (OnLoginListener listener : loginListeners) {
			listener.loginIn();
		}
	}

	@Override
	public void updateUserInfo(String json) {
		JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
		SpUtil.put(context, KEY_USER_NAME, field(answer, "uname"));
		SpUtil.put(context, KEY_AVATAR, field(answer, "avatar"));
		SpUtil.put(context, KEY_ACCOUNT_NAME, field(answer, "acc"));
		SpUtil.put(context, KEY_EMAIL, field(answer, "email"));
		SpUtil.put(context, KEY_PHONE, field(answer, "tel"));
		SpUtil.put(context, KEY_NAME_TYPE, number(answer, "nameType"));
		SpUtil.put(context, KEY_EMAIL_STATE, number(answer, "emailState"));
		SpUtil.put(context, KEY_PSW_STATE, number(answer, "pswState"));
		// Goes through setUserNickname so that a differing nname reaches the nickname listeners.
		setUserNickname(field(answer, "nname"));
	}

	@Override
	public void setUserNickname(String nickname) {
		// The stored nickname defaults to empty text, so any non-empty first nickname counts as a
		// change, and so does a null one.
		boolean changed = !getUserNickname().equals(nickname);
		SpUtil.put(context, KEY_NICKNAME, nickname);
		if (changed) {
			for (OnModifyNicknameListener listener : nicknameListeners) {
				listener.onModifyNickname();
			}
		}
	}

	@Override
	public void setUserAvatar(String avatar) {
		SpUtil.put(context, KEY_AVATAR, avatar);
	}

	@Override
	public void refreshUserInfo(final OnRequestListener listener) {
		// The token at send time is kept, to compare with the stored token when the answer
		// arrives.
		final String token = getToken();
		JsonObject body = request(token, ApiUrls.GET_USER_INFO);
		body.addProperty("uid", getUserId());
		body.addProperty("token", token);
		post(ApiUrls.GET_USER_INFO, body, new OnRequestListener() {
			@Override
			public void onOk(String result) {
				int r = resultOf(result);
				// If the user signed out or signed in again while the request was pending, the
				// tokens differ and the answer is neither stored nor acted on; the caller's
				// listener still receives it.
				if (r == ResultCode.SUCCESS && token.equals(getToken())) {
					updateUserInfo(result);
				} else if (r == ResultCode.ERR_TOKEN && token.equals(getToken())) {
					tokenInvalid();
				}
				if (listener != null) {
					listener.onOk(result);
				}
			}

			@Override
			public void onFail() {
				// A failed request leaves the stored account unchanged.
				if (listener != null) {
					listener.onFail();
				}
			}
		});
	}

	/**
	 * The cloud refused the token: the account component shows the sign-in screen and signs out.
	 */
	private void tokenInvalid() {
		Log.i(TAG, "token refused, signing out");
		GreeProtocol account = ComponentRegister.getInstance().getComponent("com.ralbevik.account");
		// When the account component is registered, it handles the refused token; otherwise the
		// store signs out by itself.
		if (account != null) {
			account.call("com.ralbevik.account", "TokenInvalid");
		} else {
			logout();
		}
	}

	@Override
	public void queryLoginTelInfo(OnRequestListener listener) {
		JsonObject body = request(getToken(), ApiUrls.GET_USER_INFO);
		body.addProperty("uid", getUserId());
		body.addProperty("token", getToken());
		// This is the same call as refreshUserInfo, but the answer goes only to the listener and
		// nothing is stored or checked.
		post(ApiUrls.GET_USER_INFO, body, listener);
	}

	@Override
	public void logout() {
		// Read before the keys are removed, so the login listeners hear of sign-out only when
		// someone was signed in.
		boolean wasLogin = isLogin();
		SpUtil.remove(context, KEY_UID);
		SpUtil.remove(context, KEY_TOKEN);
		SpUtil.remove(context, KEY_NICKNAME);
		SpUtil.remove(context, KEY_AVATAR);
		SpUtil.remove(context, KEY_EMAIL);
		SpUtil.remove(context, KEY_PHONE);
		SpUtil.remove(context, KEY_EMAIL_STATE);
		// User name, account name, login type, login name and name type stay in place for the next
		// sign-in.
		SpUtil.remove(context, KEY_PSW_STATE);
		if (wasLogin) {
			for (OnLoginListener listener : loginListeners) {
				listener.loginOut();
			}
		}
	}

	@Override
	public void clearAccount() {
		// logout runs first, so its listeners are told while the remaining fields are still
		// stored; those fields are removed after.
		logout();
		SpUtil.remove(context, KEY_USER_NAME);
		SpUtil.remove(context, KEY_ACCOUNT_NAME);
		SpUtil.remove(context, KEY_LOGIN_TYPE);
		SpUtil.remove(context, KEY_LOGIN_NAME);
		SpUtil.remove(context, KEY_NAME_TYPE);
	}

	@Override
	public void setDebugMode(boolean debug) {
		// The switch is applied to HttpApi before any listener is told.
		HttpApi.getInstance().setPluginDebug(debug);
		for (OnPluginDebugListener listener : pluginDebugListeners) {
			listener.onSwitchDebug(debug);
		}
	}

	@Override
	public void addLoginListener(OnLoginListener listener) {
		// Null and a listener already present are ignored, so each listener is notified once per
		// event.
		if (listener != null && !loginListeners.contains(listener)) {
			loginListeners.add(listener);
		}
	}

	@Override
	public void removeLoginListener(OnLoginListener listener) {
		loginListeners.remove(listener);
	}

	@Override
	public void addModifyNicknameListener(OnModifyNicknameListener listener) {
		if (listener != null && !nicknameListeners.contains(listener)) {
			nicknameListeners.add(listener);
		}
	}

	@Override
	public void removeModifyNicknameListener(OnModifyNicknameListener listener) {
		nicknameListeners.remove(listener);
	}

	@Override
	public void addPluginDebugListener(OnPluginDebugListener listener) {
		if (listener != null && !pluginDebugListeners.contains(listener)) {
			pluginDebugListeners.add(listener);
		}
	}

	@Override
	public void removePluginDebugListener(OnPluginDebugListener listener) {
		pluginDebugListeners.remove(listener);
	}

	private String text(String key) {
		// The default passed is empty text, which isLogin and setUserNickname depend on instead of
		// null.
		return (String) SpUtil.get(context, key, "");
	}

	private static String field(JsonObject answer, String name) {
		// A missing or JSON-null member becomes empty text, so a field taken from an answer is
		// never stored as null.
		return answer.has(name) && !answer.get(name).isJsonNull() ? answer.get(name).getAsString() : "";
	}

	private static int number(JsonObject answer, String name) {
		// A missing or JSON-null member gives 0, the same value the getters pass as their default.
		return answer.has(name) && !answer.get(name).isJsonNull() ? answer.get(name).getAsInt() : 0;
	}
}
