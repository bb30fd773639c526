package android.gree.api.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 情景: one scene of a home, kept in the local database. sceneId 1 to 4 are the default
 * scenes; items is the JSON list of its GetSceneItemsBean.
 */
@Table(name = "db_scene_group")
public class GroupCmdBean {
	/**
	 * Row id, given by the database on save.
	 */
	@Id(column = "id")
	private int id;
	private int sceneId;
	private int homeId;
	private String groupname;
	private String picName;
	private String items;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}
}
