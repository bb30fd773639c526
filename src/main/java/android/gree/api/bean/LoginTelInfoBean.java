package android.gree.api.bean;

/**
 * The phone that signed in last: its id and model, asked for when the token was refused.
 */
public class LoginTelInfoBean {
	private String devId;
	private String devModel;

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getDevModel() {
		return devModel;
	}

	public void setDevModel(String devModel) {
		this.devModel = devModel;
	}
}
