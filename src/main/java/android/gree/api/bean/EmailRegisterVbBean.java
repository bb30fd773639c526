/*
 * Carries an email registration request: the API header, an account, an id and a data check value.
 * check() sets datVc to the MD5Util digest of a fixed prefix followed directly by account.
 */
package android.gree.api.bean;

import android.gree.helper.MD5Util;

public class EmailRegisterVbBean {

	private APIInfoBean api;
	private String account;
	private long smsId;
	private String datVc;

	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public long getSmsId() {
		return smsId;
	}

	public void setSmsId(long smsId) {
		this.smsId = smsId;
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}
	
	
	/**
	 * Run this after setAccount. smsId is not part of the digest, so changing it later does not
	 * require another call.
	 */
	public void check(){
		
		String rst="YOUR_APP_SECRET_"+account;
		datVc=MD5Util.MD5(rst);
		
	}
}
