/*
 * Request body that syncs a user's home devices. It mirrors SyncDeviceBean, but holds
 * SyncHomeDevice entries and reads them through getters. check sets datVc to the MD5 of
 * key_token_uid followed by each device's mac, key, mid and vender, so it must run after token,
 * uid and devs are set.
 */
package android.gree.api.bean;

import android.gree.helper.MD5Util;

import java.util.List;

/** 同步设备信息实体 */
public class SyncHomeDeviceBean {
	public APIInfoBean api;
	public long uid; // 用户id
	public String token;
	public List<SyncHomeDevice> devs;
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

	public List<SyncHomeDevice> getDevs() {
		return devs;
	}

	public void setDevs(List<SyncHomeDevice> devs) {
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
		// devs must be non-null. Each device adds four underscore-prefixed parts, so two devices
		// give key_token_uid followed by eight more values.
		for (SyncHomeDevice dev : devs) {
			buf.append("_" + dev.getMac() + "_" + dev.getKey() + "_" + dev.getMid() + "_" + dev.getVender());
		}
		this.datVc = MD5Util.MD5(buf.toString());

	}

}
