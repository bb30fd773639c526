/*
 * Turns a single int code into the text a user sees. It switches over both the cloud's answer
 * codes and the local codes of ResultCode, and reads each text from the account module's string
 * resources through the given Context. The SMS and email variants of a code share one text, as do
 * the two invalid-data codes. Any code not listed falls back to a generic failure text that
 * carries the number itself.
 */
package com.ralbevik.lib.result;

import android.content.Context;

import com.ralbevik.account.R;

/**
 * The text a user is shown for a cloud answer code (android.gree.api.ResultCode) or for one of the
 * codes of {@link ResultCode}.
 */
public class ResultMessage {

	/**
	 * Every case label must be a distinct compile-time constant, so a cloud code that took the
	 * value of a local code such as -1 would stop this switch from compiling rather than silently
	 * choosing one text.
	 */
	public static String getMessage(Context context, int code) {
		switch (code) {
			case ResultCode.NETWORK_TIMEOUT:
				return context.getString(R.string.GR_My_Warning_Network_Timeout);
			case ResultCode.BIND_PHONE_ERROR_1:
				return context.getString(R.string.GR_Bindphone_Error_Message1);
			case ResultCode.BIND_PHONE_ERROR_2:
				return context.getString(R.string.GR_Bindphone_Error_Message2);
			case android.gree.api.ResultCode.SUCCESS:
				return context.getString(R.string.GR_Result_Success);
			case android.gree.api.ResultCode.ERR_TOKEN:
				return context.getString(R.string.GR_Result_Token_Invalid);
			case android.gree.api.ResultCode.ERR_DATA_CHECK:
			case android.gree.api.ResultCode.ILLEGAL_DATA:
				return context.getString(R.string.GR_Result_Data_Invalid);
			case android.gree.api.ResultCode.LOGIN_FAILED:
				return context.getString(R.string.GR_Result_Login_Failed);
			case android.gree.api.ResultCode.USER_NOT_EXIST:
				return context.getString(R.string.GR_Result_User_Not_Exist);
			case android.gree.api.ResultCode.LOGIN_TOOMUCH:
				return context.getString(R.string.GR_Result_Login_Too_Much);
			case android.gree.api.ResultCode.ERR_PWD:
				return context.getString(R.string.GR_Result_Wrong_Password);
			case android.gree.api.ResultCode.SMS_SEND_ERR:
			case android.gree.api.ResultCode.EMAIL_SEND_ERR:
				return context.getString(R.string.GR_Result_Code_Send_Failed);
			case android.gree.api.ResultCode.SMS_VERIFY_CODE_NOT_MATCHED:
			case android.gree.api.ResultCode.EMAIL_VERIFY_CODE_NOT_MATCHED:
				return context.getString(R.string.GR_Result_Code_Wrong);
			case android.gree.api.ResultCode.SMS_VERIFY_CODE_TIME_OUT:
			case android.gree.api.ResultCode.EMAIL_VERIFY_CODE_TIME_OUT:
				return context.getString(R.string.GR_Result_Code_Expired);
			case android.gree.api.ResultCode.PHONE_REGISTERED:
				return context.getString(R.string.GR_Result_Phone_Registered);
			case android.gree.api.ResultCode.USERNAME_REGISTERED:
				return context.getString(R.string.GR_Result_Username_Registered);
			case android.gree.api.ResultCode.EMAIL_REGISTERED:
				return context.getString(R.string.GR_Result_Email_Registered);
			case android.gree.api.ResultCode.ERR_SAVE_USER:
				return context.getString(R.string.GR_Result_Register_Failed);
			case android.gree.api.ResultCode.THIRD_USER_BIND_FAILED:
				return context.getString(R.string.GR_Result_Bind_Failed);
			case android.gree.api.ResultCode.CHANGE_PWD_FAILED:
				return context.getString(R.string.GR_Result_Change_Password_Failed);
			case android.gree.api.ResultCode.ACCOUNT_IS_PROTECTED:
				return context.getString(R.string.GR_Result_Account_Protected);
			case android.gree.api.ResultCode.ERR_UPLOAD:
				return context.getString(R.string.GR_Result_Upload_Failed);
			// Any unlisted code lands here, including cloud codes added later; for example code
			// 4031 becomes the format argument of GR_Result_Failed, so the user still sees which
			// number came back.
			default:
				return context.getString(R.string.GR_Result_Failed, code);
		}
	}
}
