/*
 * One entry in a scene deletion list. It pairs a scene id with the mac strings of that scene's
 * items, stored exactly as given.
 */
package android.gree.api.bean;

import java.util.List;

public class DeleteSceneItemScenesBean {
	
	private int sceneId;
	
	public int getSceneId() {
		return sceneId;
	}
	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}
	public List<String> getSceneItemsMac() {
		return sceneItemsMac;
	}
	public void setSceneItemsMac(List<String> sceneItemsMac) {
		this.sceneItemsMac = sceneItemsMac;
	}
	private List<String> sceneItemsMac;
}
