package android.gree.api.bean;

import java.util.List;

/**
 * One home in a scenes reply, with the scenes of that home. scenes is null when absent.
 */
public class GetScenesResultHomeBean {
	private int homeId;
	private List<GetScenesResultSceneBean> scenes;

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public List<GetScenesResultSceneBean> getScenes() {
		return scenes;
	}

	public void setScenes(List<GetScenesResultSceneBean> scenes) {
		this.scenes = scenes;
	}
}
