package android.gree.api.bean;

/**
 * Arguments of a device control page opened from another module, sent as JSON:
 * the command data, the device mac, its mid and the mac of its main device.
 */
public class IntentPluginDataBean {
	private String data;
	private String mac;
	private String mid;
	private String pmac;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getPmac() {
		return pmac;
	}

	public void setPmac(String pmac) {
		this.pmac = pmac;
	}
}
