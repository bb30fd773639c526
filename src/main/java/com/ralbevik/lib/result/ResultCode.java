package com.ralbevik.lib.result;

/**
 * Codes the account presenters give their views besides the cloud's answer codes
 * (android.gree.api.ResultCode), which {@link ResultMessage} also turns into text. Negative, so
 * they never meet a cloud code.
 */
public class ResultCode {
	/**
	 * 网络超时：no answer came from the cloud.
	 */
	public static final int NETWORK_TIMEOUT = -1;

	/**
	 * The same as {@link #NETWORK_TIMEOUT}, under the name the sign-up screen uses.
	 */
	public static final int TIMEOUT = NETWORK_TIMEOUT;

	/**
	 * 绑定手机失败：the number is already bound to another account.
	 */
	public static final int BIND_PHONE_ERROR_1 = -2;

	/**
	 * 绑定手机失败：the number is the one already bound to this account.
	 */
	public static final int BIND_PHONE_ERROR_2 = -3;
}
