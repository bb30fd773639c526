/*
 * One item inside a GetScenesResultSceneBean: a mac, a sub id, a state, a delay time and a secNum
 * value. It matches GetSceneItemsBean field for field except for secNum, and it has no toString of
 * its own.
 */
package android.gree.api.bean;

public class GetScenesResultSceneItemsBean {

	
	private String mac;
	
	private String subId;
	
	
	private int state;
	
	private int delayTime;
	
	private int secNum;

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

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public int getSecNum() {
		return secNum;
	}

	public void setSecNum(int secNum) {
		this.secNum = secNum;
	}
	
}
