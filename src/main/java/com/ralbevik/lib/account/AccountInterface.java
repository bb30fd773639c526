package com.ralbevik.lib.account;

import android.gree.Interface.OnLoginListener;
import android.gree.Interface.OnModifyNicknameListener;
import android.gree.Interface.OnPluginDebugListener;
import android.gree.request.OnRequestListener;

/**
 * The signed-in user as the app keeps it: the fields the cloud gave at sign-in, whether the user is
 * signed in, and the listeners that hear of sign-in, sign-out, a new nickname and the plugin debug
 * switch.
 */
public interface AccountInterface {
	/** Signed in with a phone number and password. */
	int LOGIN_BY_PHONE = 1;
	/** Signed in through QQ or WeChat. */
	int LOGIN_BY_THIRD = 2;
	/** Signed in with an e-mail address and password. */
	int LOGIN_BY_EMAIL = 3;
	/** Signed in with a user name and password. */
	int LOGIN_BY_NAME = 4;

	boolean isLogin();

	/** The user's id, 0 when nobody is signed in. */
	long getUserId();

	String getToken();

	String getUserName();

	String getUserNickname();

	String getUserAvatar();

	/** The name the account was made with (its phone, e-mail or user name). */
	String getAccountName();

	String getUserEmail();

	String getUserPhone();

	/** How the user signed in last, one of the LOGIN_BY_ values; kept after sign-out. */
	int getLoginType();

	/** What the user typed to sign in last, null when nothing was typed; kept after sign-out. */
	String getLoginName();

	/** 1 when the user name was given by the cloud. */
	int getNameType();

	/** 1 when the e-mail is verified, 0 when it is not or there is none. */
	int getEmailState();

	/** 1 when the account has a password the user can change. */
	int getPasswordModifiable();

	/**
	 * Keeps a sign-in: json is the cloud's user answer (uid, token and the user's fields). The login
	 * listeners hear of it.
	 */
	void saveLogin(String json, int loginType, String loginName);

	/** Takes the user's fields from a cloud answer; the nickname listeners hear of a new nickname. */
	void updateUserInfo(String json);

	void setUserNickname(String nickname);

	void setUserAvatar(String avatar);

	/**
	 * Loads the user's fields from the cloud. A token the cloud refuses signs the user out.
	 */
	void refreshUserInfo(OnRequestListener listener);

	/**
	 * Asks the cloud which phone signed in last (its answer has devId and devModel).
	 */
	void queryLoginTelInfo(OnRequestListener listener);

	/** Signs out; the login listeners hear of it. */
	void logout();

	/** Signs out and forgets the account, as after it was deleted. */
	void clearAccount();

	/** Turns the plugin debug mode on or off; the plugin debug listeners hear of it. */
	void setDebugMode(boolean debug);

	void addLoginListener(OnLoginListener listener);

	void removeLoginListener(OnLoginListener listener);

	void addModifyNicknameListener(OnModifyNicknameListener listener);

	void removeModifyNicknameListener(OnModifyNicknameListener listener);

	void addPluginDebugListener(OnPluginDebugListener listener);

	void removePluginDebugListener(OnPluginDebugListener listener);
}
