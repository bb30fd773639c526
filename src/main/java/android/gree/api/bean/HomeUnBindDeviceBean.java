/*
 * Carries a device unbind request through public fields. check(cmd) puts cmd, token, uid, homeId
 * and each mac, in list order, into one underscore-joined string and stores its MD5Util digest in
 * datVc.
 */
package android.gree.api.bean;

import android.gree.helper.MD5Util;

import java.util.List;

public class HomeUnBindDeviceBean {
	public APIInfoBean api;
	public long uid;
	public String token;
	public int homeId;
	public List<String> macs;
	public String datVc;
	
	
	public void check(String cmd){
		StringBuffer sb=new StringBuffer();
		
		sb.append(cmd+"_"+this.token+"_"+this.uid+"_"+this.homeId);
		// macs must be non-null, or this loop throws a NullPointerException. With an empty list,
		// only cmd_token_uid_homeId is hashed; for example cmd x, token t, uid 5 and homeId 2 give
		// x_t_5_2.
		for (String mm : macs) {
			sb.append("_"+mm);
		}
		datVc=MD5Util.MD5(sb.toString());
	}
}
