/*
 * A per-scene result entry holding a home id, a scene id and a message string, with plain getters
 * and setters and no logic.
 */
package android.gree.api.bean;

public class DeleteSceneResultItemBean {

	private int homeId;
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
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	private int sceneId;
	private String msg;
}
