/*
 * Carries the fields of a change-password request: the shared API header, a token, a user id, the
 * current and new password, and a data check value. The class computes nothing itself. It only
 * stores what the constructor or setters give it.
 */
package android.gree.api.bean;

public class ChangePasswordBean {

	private APIInfoBean api;
	private String token;
	private String psw;
	
	private long uid;
	
	/**
	 * Always supplied by the caller. Unlike the email request beans, this class has no check
	 * method that derives it.
	 */
	private String datVc;
	private String newPsw;
	
	public APIInfoBean getApi() {
		return api;
	}

	public ChangePasswordBean(APIInfoBean apiInfoBean, String token,
			String psw, long uid, String datVc, String newPsw) {
		super();
		this.api = apiInfoBean;
		this.token = token;
		this.psw = psw;
		this.uid = uid;
		this.datVc = datVc;
		this.newPsw = newPsw;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}

	public String getNewPsw() {
		return newPsw;
	}

	public void setNewPsw(String newPsw) {
		this.newPsw = newPsw;
	}

}
