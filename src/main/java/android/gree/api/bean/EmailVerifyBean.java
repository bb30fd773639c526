/*
 * Carries an email verification request: the API header, an email id and an emailVc string. It has
 * no check method and no derived fields.
 */
package android.gree.api.bean;

public class EmailVerifyBean {

	private APIInfoBean api;
	
	
	private long emailId;
	
	private String emailVc;
	
	
	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}

	public long getEmailId() {
		return emailId;
	}

	public void setEmailId(long emailId) {
		this.emailId = emailId;
	}

	public String getEmailVc() {
		return emailVc;
	}

	public void setEmailVc(String emailVc) {
		this.emailVc = emailVc;
	}
	
	
}
