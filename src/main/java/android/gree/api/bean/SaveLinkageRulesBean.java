/*
 * Plain request body for saving one linkage rule: mac1 with its opt and p values, mac2 with a cmd,
 * the api info and a datVc checksum. Nothing in this class computes datVc, so callers must set it
 * through setDatVc before sending.
 */
package android.gree.api.bean;

/**
 * 保存一个联动规则
 */
public class SaveLinkageRulesBean {
	private APIInfoBean api;
	private String mac1;
	private String opt;
	private String p;
	private String mac2;
	private String cmd;
	private String datVc;

	public String getMac1() {
		return mac1;
	}

	public void setMac1(String mac1) {
		this.mac1 = mac1;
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

	public String getMac2() {
		return mac2;
	}

	public void setMac2(String mac2) {
		this.mac2 = mac2;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}

	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}
}
