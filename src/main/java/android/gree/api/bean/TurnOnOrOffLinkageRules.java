/*
 * Request body naming one device by mac, with an int opt, the api info and a datVc checksum. No
 * method here computes datVc, so callers must set it through setDatVc.
 */
package android.gree.api.bean;

public class TurnOnOrOffLinkageRules {
	private APIInfoBean api;
	private String mac;
	private int opt;
	private String datVc;

	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getOpt() {
		return opt;
	}

	public void setOpt(int opt) {
		this.opt = opt;
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}
}
