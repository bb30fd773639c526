/*
 * Carries a reply to a home invite: the API header, a data check value, a user id, a token, the
 * invite id and an allow value. All fields are set only through setters, and nothing derives datVc
 * here.
 */
package android.gree.api.bean;

public class HomeAckHomeInviteBean {
	
	
	private APIInfoBean api;

	
	private String datVc;
	
	private long uid;
	
	
	
	private String token;
	private int inviteId;
	
	/**
	 * Held as an int rather than a boolean. This class puts no range on it, so any integer the
	 * caller sets is kept.
	 */
	private int allow;

	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getInviteId() {
		return inviteId;
	}

	public void setInviteId(int inviteId) {
		this.inviteId = inviteId;
	}

	public int getAllow() {
		return allow;
	}

	public void setAllow(int allow) {
		this.allow = allow;
	}

	
	
}
