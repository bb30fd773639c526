/*
 * Carries a scene info request: the API header, a user id, a token, a home id, a scene id and a
 * data check value. All of them are set through setters.
 */
package android.gree.api.bean;

public class GetSceneInfoBean {
	
	
	private APIInfoBean api;
	
	
	private long uid;
	
	
	private String token;
	
	
	private int homeId;
	
	
	private int sceneId;
	
	
	
	
	
	
	
	/**
	 * No method here derives datVc, so it stays null until setDatVc is called. homeId and sceneId
	 * likewise stay 0 if never set.
	 */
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






	public String getDatVc() {
		return datVc;
	}






	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}

}
