/*
 * Builds the shared header sent with each API request. It stamps the current time in milliseconds,
 * stores the app id and token, and sets vc to the MD5Util digest of appId_cmd_token_time.
 */
package android.gree.api.bean;

import android.gree.helper.MD5Util;

/**
 * API请求的公共部分
 *
 */
public class APIInfoBean {
	
	
	/**
	 * 时间戳
	 */
	private long r;
	
	
	private String appId;
	
	
	private String t;
	
	
	/**
	 * 校验码
	 */
	private String vc;
	
	

	/**
	 * 构造函数 
	 * @param token
	 * @param appId
	 * @param cmd
	 */
	public APIInfoBean(String token,String appId,String cmd){
		
		r=System.currentTimeMillis();
		this.appId=appId;
		this.t=token;
		
		// For example, appId "a1", cmd "login", token "t9" and time 1000 give "a1_login_t9_1000".
		// A null token appears as the text null.
		String rst=this.appId+"_"+cmd+"_"+this.t+"_"+this.r;
		vc=MD5Util.MD5(rst);
		
	
		
	}
	
	
	public String getAppId() {
		return appId;
	}
	public String getT() {
		return t;
	}
	public long getR() {
		return r;
	}
	public String getVc() {
		return vc;
	}
}
