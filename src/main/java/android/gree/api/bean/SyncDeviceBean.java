/*
 * Request body that syncs a user's device list, with each SyncDevice held in devs. check sets
 * datVc to the MD5 of key_token_uid, followed by mac, key, mid and vender for each device, all
 * joined by underscores. Fields are public and also have accessors, so either can fill them as
 * long as check runs last.
 */
package android.gree.api.bean;

import android.gree.helper.MD5Util;

import java.util.List;

/** 同步设备信息实体 */
public class SyncDeviceBean {
	public APIInfoBean api;
	public long uid; // 用户id
	public String token;
	public List<SyncDevice> devs;
	public String datVc;

	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public List<SyncDevice> getDevs() {
		return devs;
	}

	public void setDevs(List<SyncDevice> devs) {
		this.devs = devs;
	}

	public String getDatVc() {
		return datVc;
	}

	public void setDatVc(String datVc) {
		this.datVc = datVc;
	}

	public void check() {
		StringBuffer buf = new StringBuffer();
		String md5AppKey = "APP_KEY_PLACEHOLDER";
		buf.append(md5AppKey + "_" + token + "_" + uid);
		// devs must be non-null. Only mac, key, mid and vender enter the checksum, so pmac,
		// catalog, name and brand can change without changing datVc.
		for (SyncDevice dev : devs) {
			buf.append("_" + dev.mac + "_" + dev.key + "_" + dev.mid + "_" + dev.vender);
		}
		this.datVc = MD5Util.MD5(buf.toString());

	}

}
