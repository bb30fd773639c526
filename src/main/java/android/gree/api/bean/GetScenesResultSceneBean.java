/*
 * Holds one scene as carried in a scene list: an id, a name, a picture name, a status, a secNum
 * value and its item entries. Each item is a GetScenesResultSceneItemsBean that also carries its
 * own secNum. getItems returns the stored list itself, so changes a caller makes to it show up in
 * this object.
 */
package android.gree.api.bean;

import java.util.List;

public class GetScenesResultSceneBean {

	private int sceneId;
	
	
	private String sceneName;
	
	
	private String picName;
	
	
	private int status;
	
	private int secNum;
	
	
	private List<GetScenesResultSceneItemsBean> items;
	
	
	


	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSecNum() {
		return secNum;
	}

	public void setSecNum(int secNum) {
		this.secNum = secNum;
	}

	public List<GetScenesResultSceneItemsBean> getItems() {
		return items;
	}

	public void setItems(List<GetScenesResultSceneItemsBean> items) {
		this.items = items;
	}
	
}
