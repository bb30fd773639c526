/*
 * Carries an email password-reset request: the API header, an email, an email id, the new password
 * and a data check value. Call check() only after email, emailId and newPsw are set, because it
 * derives datVc from them at call time. A later setter call leaves datVc stale until check() runs
 * again.
 */
package android.gree.api.bean;

import android.gree.helper.MD5Util;

public class EmailForgetPasswordBean {

	
	private APIInfoBean api;

	
	private String email;
	
	private long emailId;
	
	
	private String newPsw;
	
	
	private String datVc;
	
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

	public long getEmailId() {
		return emailId;
	}

	public void setEmailId(long emailId) {
		this.emailId = emailId;
	}

	public String getNewPsw() {
		return newPsw;
	}

	public void setNewPsw(String newPsw) {
		this.newPsw = newPsw;
	}

	
	
	public void check(){
		
		// Joins a fixed prefix with emailId, email and newPsw using underscores. For example,
		// emailId 7, email a@b and newPsw p give the prefix followed by 7_a@b_p.
		String rst="YOUR_APP_SECRET_"+emailId+"_"+email+"_"+newPsw;
		datVc=MD5Util.MD5(rst);
		
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}

	/**
	 * APIInfoBean defines no toString, so the api field prints as its class name and hash code.
	 */
	@Override
	public String toString() {
		return "EmailForgetPasswordBean{" +
				"api=" + api +
				", email='" + email + '\'' +
				", emailId=" + emailId +
				", newPsw='" + newPsw + '\'' +
				", datVc='" + datVc + '\'' +
				'}';
	}
}
