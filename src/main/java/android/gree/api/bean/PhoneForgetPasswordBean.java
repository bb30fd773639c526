/*
 * Request body for resetting a password by phone, holding the phone number, SMS id and new
 * password. check sets datVc to the MD5 of the key, smsId, tel and newPsw joined by underscores,
 * in that order, so it must run after all three are set.
 */
package android.gree.api.bean;

import android.gree.helper.MD5Util;

public class PhoneForgetPasswordBean {

	private APIInfoBean api;// api
	private String tel;// 电话号码
	private String smsId;
	private String newPsw;// 密码
	private String datVc;

	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSmsId() {
		return smsId;
	}

	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}

	public String getNewPsw() {
		return newPsw;
	}

	public void setNewPsw(String newPsw) {
		this.newPsw = newPsw;
	}

	public void check() {
		StringBuffer buf = new StringBuffer();
		String md5AppKey = "APP_KEY_PLACEHOLDER";
		buf.append(md5AppKey + "_" + smsId + "_" + tel + "_" + newPsw);
		String md5Str = MD5Util.MD5(buf.toString());
		this.datVc = md5Str;

	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}

}
