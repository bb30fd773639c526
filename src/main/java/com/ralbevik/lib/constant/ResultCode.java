package com.ralbevik.lib.constant;

/**
 * What the account screens' presenters report to their views: checks of the user's input and the
 * outcome of a request. The cloud's own answer codes are in android.gree.api.ResultCode.
 */
public class ResultCode {
	// 登录
	public static final int EMPTY_ACCOUNT = 1;
	public static final int EMPTY_PASSWORD = 2;
	public static final int PASSWORD_TOO_SHORT = 3;
	public static final int ACCOUNT_EDGE_BLANK = 4;
	public static final int LOGIN_SUCCESS = 5;

	/**
	 * 网络超时：no answer came from the cloud.
	 */
	public static final int NETWORK_TIMEOUT = 10;

	// 忘记密码
	public static final int PHONE_OR_EMAIL_EMPTY = 20;
	public static final int ENTER_PHONE_OR_EMAIL = 21;
	public static final int WRONG_EMAIL_OR_PHONE = 22;
	public static final int PHONE_FORMAT_ERROR = 23;
	public static final int GET_CODE_FIRST = 24;
	public static final int SEND_CODE_SUCCESS = 25;
	public static final int VERIFY_SUCCESS = 26;
	public static final int VERIFY_FAIL = 27;
	public static final int NETWORK_TIMEOUT_ON_SEND = 28;
	public static final int NETWORK_TIMEOUT_ON_VERIFY = 29;
	public static final int NETWORK_TIMEOUT_ON_RESET = 30;

	// 重置密码
	public static final int PSW_EMPTY = 40;
	public static final int PSW_INCONSISTENT = 41;
	public static final int PSW_LENGTH_INVALID = 42;
	public static final int PSW_TOO_LONG = 43;
	public static final int PSW_HAS_EMOJI = 44;
	public static final int RESET_PSW_SUCCESS = 45;
	public static final int RESET_PSW_FAILED = 46;

	// 个人信息
	public static final int SAVE_SUCCESS = 50;
	public static final int SAVE_FAILED = 51;
}
