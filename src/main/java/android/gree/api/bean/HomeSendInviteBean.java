/*
 * Carries a home invite request: the API header, a data check value, a user id, a token, a home id
 * and a user string. All values arrive through setters, and nothing derives datVc here.
 */
package android.gree.api.bean;

public class HomeSendInviteBean {
	
	private APIInfoBean api;
	
	
	private String datVc;
	
	private long uid;
	
	private String token;
	
	private int homeId;
	
	/**
	 * A free-form string. This class applies no format or emptiness check to it.
	 */
	private String user;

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

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	
	
}
