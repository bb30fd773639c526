package android.gree.api.bean;

/**
 * One device of a home in a sync request; SyncHomeDeviceBean.check() hashes these four
 * fields in order.
 */
public class SyncHomeDevice {
	private String mac;
	private String key;
	private String mid;
	private String vender;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getVender() {
		return vender;
	}

	public void setVender(String vender) {
		this.vender = vender;
	}
}
