/*
 * Carries a home rename request: a user id, a token, a home id, the new name, a data check value
 * and the API header. The class has only the default constructor and no derivation logic. Every
 * field is a plain setter target, and datVc must come from the caller.
 */
package android.gree.api.bean;

public class HomeModifyBean {
	private long uid;
	private String token;
	private int homeId;
	private String newName;
	private String datVc;
	private APIInfoBean api;
	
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

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}

	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}

}
