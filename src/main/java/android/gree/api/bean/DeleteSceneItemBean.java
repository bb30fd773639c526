/*
 * Groups scene-item deletions for one home: a home id plus a list of per-scene entries. Each entry
 * holds a scene id and item macs.
 */
package android.gree.api.bean;

import java.util.List;

public class DeleteSceneItemBean {

	
	private int homeId;
	
	public int getHomeId() {
		return homeId;
	}
	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}
	public List<DeleteSceneItemScenesBean> getScenes() {
		return scenes;
	}
	public void setScenes(List<DeleteSceneItemScenesBean> scenes) {
		this.scenes = scenes;
	}
	private List<DeleteSceneItemScenesBean> scenes;
}
