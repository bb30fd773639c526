/*
 * Request body that carries a list of UpdataPluginBean entries, the api info, an int app version
 * and a datVc checksum. It can be filled through the four-argument constructor, or through the
 * no-argument constructor plus setters. The constructor stores the list reference it is given.
 */
package android.gree.api.bean;

import java.util.List;

public class UpdateBean {
	private APIInfoBean api;
	private String datVc;
	private int appVer;

	private List<UpdataPluginBean> devs;

	public UpdateBean() {
	};

	public UpdateBean(APIInfoBean api, List<UpdataPluginBean> devs, String datVc, int appVer) {
		this.api = api;
		this.devs = devs;
		this.datVc = datVc;
		this.appVer = appVer;
	}

	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}

	public List<UpdataPluginBean> getDevs() {
		return devs;
	}

	public void setDevs(List<UpdataPluginBean> devs) {
		this.devs = devs;
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}

	public int getAppVer() {
		return appVer;
	}

	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}


}
