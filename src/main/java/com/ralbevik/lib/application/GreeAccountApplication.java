/*
 * Connects the account module to a component registry. onCreate stores the context and registers a
 * GreeProtocol whose call method picks a branch by the function string and delegates to the shared
 * account object. It returns a value for queries and null for listener changes, TokenInvalid and
 * unknown names. getAccount builds the account lazily from the stored context, so onCreate must
 * run before any call reaches it. getCurrentHome and isHomeOwner ask the "com.ralbevik.home"
 * component for the current home and compare its owner with the account user.
 */
package com.ralbevik.lib.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gree.Interface.OnLoginListener;
import android.gree.Interface.OnModifyNicknameListener;
import android.gree.Interface.OnPluginDebugListener;
import android.gree.api.bean.LoginTelInfoBean;
import android.gree.bean.HomeBean;
import android.gree.helper.AppUtil;
import android.gree.helper.GsonHelper;
import android.gree.helper.IdUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PluginClient;
import android.gree.protocol.ProtocolApplication;
import android.gree.protocol.beans.UserAccountBean;
import android.gree.request.OnRequestListener;
import android.gree.widget.ConfirmDialog;
import android.text.TextUtils;

import com.ralbevik.account.R;
import com.ralbevik.account.login.LoginActivity;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.impl.AccountImpl;

/**
 * Registers the "com.ralbevik.account" component, which answers calls by function name using the
 * shared account object.
 */
public class GreeAccountApplication extends ProtocolApplication{

	private static Context appContext;
	
	/**
	 * volatile lets the double-checked locking in getAccount hand a fully built AccountImpl to
	 * other threads.
	 */
	private static volatile AccountInterface account;
	private static String TAG = "GreeAccountApplication";
	
	@Override
	public void onCreate(Context ctx) {
		GreeAccountApplication.appContext = ctx;
		GreeProtocol p = new GreeProtocol() {

			@Override
			public Object call(String componentId, final String function, final Object... params) {
				Object result = null;
				if("getUserAccountInfo".equals(function)){
					// A new bean is filled on each call from the account's current values, so
					// later account changes do not show in a bean already returned.
					UserAccountBean bean = new UserAccountBean();
					bean.setUserId(getAccount().getUserId());
					bean.setUserAvatar(getAccount().getUserAvatar());
					bean.setUserNickname(getAccount().getUserNickname());
					bean.setUserName(getAccount().getUserName());
					bean.setUserToken(getAccount().getToken());
					bean.setAcc(getAccount().getAccountName());
					bean.setUserEmail(getAccount().getUserEmail());
					bean.setUserPhone(getAccount().getUserPhone());
					result = bean;

				} else if("getToken".equals(function)){
					result = getAccount().getToken();
				} else if("getUserId".equals(function)){
					result = getAccount().getUserId();
				} else if("getUserLoginType".equals(function)){
					result = getAccount().getLoginType();
				} else if("getNickName".equals(function)){
					result = getAccount().getUserNickname();
				} else if("isLogin".equals(function)){
					result = getAccount().isLogin();
				} else if("setLoginListener".equals(function)){
					// params[0] must be an OnLoginListener, or the cast throws ClassCastException;
					// the same holds for the other listener branches with their own types.
					getAccount().addLoginListener((OnLoginListener) params[0]);
				} else if("removeLoginListener".equals(function)){
					getAccount().removeLoginListener((OnLoginListener) params[0]);
				} else if("TokenInvalid".equals(function)){
					// Acts only while logged in; logout on the last step runs even when there is
					// no top activity, so then no pages or dialog are shown.
					if(getAccount().isLogin()){
						Activity topActivity = AppUtil.getTopActivity();
						if (topActivity != null){
							// 桌面显示
							Intent intent1 = PluginClient.getInstance().getActivityIntent(topActivity, "com.ralbevik.account",
									"com.ralbevik.headpage.main.MainActivity");
							// 显示登录页面
							Intent intent2 = new Intent(topActivity, LoginActivity.class);							
							// The array order places the main page below the login page, so
							// leaving login lands on the main page.
							topActivity.startActivities(new Intent[]{intent1,intent2});
							getAccount().queryLoginTelInfo(new OnRequestListener() {
								
								@Override
								public void onOk(String result) {
									LoginTelInfoBean bean = GsonHelper.parse(result, LoginTelInfoBean.class);
									String phoneId = bean.getDevId();
									// A reply with no device id ends the callback without any
									// dialog.
									if(TextUtils.isEmpty(phoneId))
										return;
									String text;
									// A matching id picks a message for this same phone; otherwise
									// the message is formatted with the other device's model.
									if(phoneId.equals(IdUtil.getPhoneId())){
										text = appContext.getString(R.string.GR_TokenInvalid_Devidissame);
									}else{
										text = appContext.getString(R.string.GR_TokenInvaild_Devidnotsame,bean.getDevModel());
									}
									// Uses the activity on top when the reply is handled, not
									// topActivity captured before it.
									ConfirmDialog dialog = new ConfirmDialog((AppUtil.getTopActivity()));
									dialog.setContentText(text);
									dialog.setBtnNum(1);
									dialog.setRightBtnText(R.string.GR_OK);
									dialog.show();
								}
								
								@Override
								public void onFail() {
									
								}
							});
						}
						
						getAccount().logout();
					}
				} else if ("setPluginDebugListener".equals(function)) {
					getAccount().addPluginDebugListener((OnPluginDebugListener) params[0]);
				} else if ("removePluginDebugListener".equals(function)) {
					getAccount().removePluginDebugListener((OnPluginDebugListener) params[0]);
				}else if ("setModifyNicknameListener".equals(function)) {
					getAccount().addModifyNicknameListener((OnModifyNicknameListener) params[0]);
				} else if ("removeModifyNicknameListener".equals(function)) {
					getAccount().removeModifyNicknameListener((OnModifyNicknameListener) params[0]);
				} 
				return result;
			}

		};
		ComponentRegister.getInstance().setComponent("com.ralbevik.account", p);
	}

	public static AccountInterface getAccount() {
		if (account == null) {
			// The second null check under the lock stops two threads that both passed the first
			// check from each creating an account.
			synchronized (AccountInterface.class) {
				if(null == account){
					account = new AccountImpl(appContext);
				} 
			}
			
		}
		return account;
	}

	public static Context getAppContext(){
		return appContext;
	}
	
	public static HomeBean getCurrentHome(){
		Object ret = ComponentRegister.getInstance().getComponent("com.ralbevik.home")
				.call("com.ralbevik.headpage", "home_get_current_home");
		// A null reply from the home component maps to null; any other value is cast to HomeBean.
		return ret==null?null:(HomeBean)ret;
	}
	
	public static boolean isHomeOwner(){
		// getCurrentHome runs twice, querying the home component each time; the result is false
		// whenever there is no current home.
		return getCurrentHome()!=null&&getCurrentHome().getOwner() == getAccount().getUserId();
	}

}
