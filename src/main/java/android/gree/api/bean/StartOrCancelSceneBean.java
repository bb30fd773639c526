/*
 * Request body naming a scene by homeId and sceneId, with an int opt, the user's uid and token,
 * and the api info. datVc is not computed here; callers supply it through setDatVc.
 */
package android.gree.api.bean;

public class StartOrCancelSceneBean {
	private APIInfoBean api;
	private long uid;
	private String token;
	private int homeId;
	private int sceneId;
	private int opt;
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

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public int getOpt() {
		return opt;
	}

	public void setOpt(int opt) {
		this.opt = opt;
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}

}
