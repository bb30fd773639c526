/*
 * Request body that carries a user's list of OptionBean entries along with app, app version and
 * device identifiers, plus datVc as an MD5 checksum over them. Callers fill the fields through the
 * setters and call check last, because check reads uid, app, appVer, devID and every option as
 * they stand at that moment.
 */
package android.gree.api.bean;

import android.gree.helper.MD5Util;

import java.util.List;

public class OptionHistoryBean {
	private APIInfoBean api;
	private String datVc;
	private long uid;
	private List<OptionBean> opts;
	private String vender;
	private String app;
	private String appVer;
	private String devID;

	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getVender() {
		return vender;
	}

	public void setVender(String vender) {
		this.vender = vender;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public String getDevID() {
		return devID;
	}

	public void setDevID(String devID) {
		this.devID = devID;
	}

	public List<OptionBean> getOpts() {
		return opts;
	}

	public void setOpts(List<OptionBean> opts) {
		this.opts = opts;
	}

	public void check() {
		// MD5(AppKey_uid_app_appVer_devID, then _mac_subMac_opt_p_t for each option)
		StringBuffer buf = new StringBuffer();
		String md5AppKey = "APP_KEY_PLACEHOLDER";
		buf.append(md5AppKey + "_" + uid + "_" + app + "_" + appVer + "_" + devID);
		// opts must be set before check runs. An empty list hashes only the five leading values,
		// and a null field is appended as the text null, e.g. ..._mac_null_opt_... when subMac is
		// null.
		for (OptionBean bean : opts) {
			buf.append("_" + bean.getMac() + "_" + bean.getSubMac() + "_" + bean.getOpt() + "_" + bean.getP() + "_" + bean.getT());
		}
		// datVc is overwritten on each call, so changing any hashed field afterwards needs another
		// call to check.
		this.datVc = MD5Util.MD5(buf.toString());

	}

}
