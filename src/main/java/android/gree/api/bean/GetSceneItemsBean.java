/*
 * Describes one scene item: a device mac, a sub id, a state value and a delay time, each with its
 * own getter and setter.
 */
package android.gree.api.bean;

public class GetSceneItemsBean {

	
	private String mac;
	
	private String subId;
	
	private int state;
	
	private int delayTime;

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * The two string fields are quoted and the numbers are printed bare. A null mac therefore
	 * shows inside the quotes, as mac='null'.
	 */
	@Override
	public String toString() {
		return "GetSceneItemsBean{" +
				"mac='" + mac + '\'' +
				", subId='" + subId + '\'' +
				", state=" + state +
				", delayTime=" + delayTime +
				'}';
	}
}
