/*
 * Carries a request to send a code by email: the API header, an email, a vender, a lang and a data
 * check value.
 */
package android.gree.api.bean;

import android.gree.helper.MD5Util;

public class EmailSmsSendBean {

	private APIInfoBean api;
	
	
	public APIInfoBean getApi() {
		return api;
	}
	public void setApi(APIInfoBean api) {
		this.api = api;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getVender() {
		return vender;
	}
	public void setVender(String vender) {
		this.vender = vender;
	}
	public String getDatVc() {
		return datVc;
	}
	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}
	private String email;
	
	private String vender;
	private String datVc;
	private String lang;
	
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	
	/**
	 * Call this after setEmail. datVc is the MD5Util digest of a fixed prefix plus the email
	 * alone, so vender and lang can change without recomputing it, while a new email needs another
	 * call.
	 */
	public void check(){
		
		
		String rst="YOUR_APP_SECRET_"+email;
		
		datVc=MD5Util.MD5(rst);
		
		
	}
	
	
}
