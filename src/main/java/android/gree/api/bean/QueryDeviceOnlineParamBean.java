/*
 * Parameters for querying the online state of a list of device macs. check(key) sets datVc to the
 * MD5 of key_token_uid followed by _mac for each entry, in list order; macs must be non-null.
 */
package android.gree.api.bean;

import android.gree.helper.MD5Util;

import java.util.List;

/** queryDeviceOnline接口参数实体 */
public class QueryDeviceOnlineParamBean {

	public APIInfoBean api;

	public String token;// 用户token
	public long uid;// 用户uid
	public List<String> macs;// 列表
	public String datVc;// md5校验码

	public void check(String key) {
		StringBuffer sb = new StringBuffer();
		sb.append(key + "_" + token + "_" + uid);
		for (String mac : macs) {
			sb.append("_" + mac);
		}
		this.datVc = MD5Util.MD5(sb.toString());
	}

}
