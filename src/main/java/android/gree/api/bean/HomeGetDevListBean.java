/*
 * Carries a request for a home's device list: the API header, a token, a user id, a data check
 * value and a home id. These are filled by the four-argument constructor and the setters.
 */
package android.gree.api.bean;

public class HomeGetDevListBean {

	private int homeId;

	private APIInfoBean api;

	private String token;

	private long uid;

	private String datVc;

	public APIInfoBean getApi() {
		return api;
	}

	/**
	 * homeId is not a constructor argument, so it stays 0 until setHomeId is called. The
	 * constructor also computes nothing, so datVc is whatever the caller passes in.
	 */
	public HomeGetDevListBean(APIInfoBean api, String token, long uid, String datVc) {
		super();
		this.api = api;
		this.token = token;
		this.uid = uid;
		this.datVc = datVc;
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

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}
}
