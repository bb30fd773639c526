/*
 * Carries a home data request: the API header, a user id, a token, a home id, a key string and a
 * data check value. Every field starts at its default, null or zero, and is filled only through
 * setters. Nothing here computes datVc, so it stays null unless setDatVc is called.
 */
package android.gree.api.bean;

public class GetHomeDataBean {

	private APIInfoBean api;
	
	private long uid;
	
	
	private String token;
	
	
	private int homeId;
	
	
	private String key;
	
	
	private String datVc;

	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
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

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}
	
	
	
	
	
}
