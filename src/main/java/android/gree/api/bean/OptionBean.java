/*
 * Holds one option entry as five strings: device mac, sub-device mac, opt, p and t.
 * OptionHistoryBean.check joins them in that order, with underscores, into its checksum input.
 */
package android.gree.api.bean;

public class OptionBean {
	private String mac;
	private String subMac;
	private String opt;
	private String p;
	private String t;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSubMac() {
		return subMac;
	}

	public void setSubMac(String subMac) {
		this.subMac = subMac;
	}

	public String getOpt() {
		return opt;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}
}
