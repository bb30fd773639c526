/* Stand-in for the Qihoo camera SDK's user token: the account, user id and push key the app signs in with. */
package com.qihoo.iotsdk.api;

public class UserToken {
	private String eid;
	private String usid;
	private String pushKey;

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getUsid() {
		return usid;
	}

	public void setUsid(String usid) {
		this.usid = usid;
	}

	public String getPushKey() {
		return pushKey;
	}

	public void setPushKey(String pushKey) {
		this.pushKey = pushKey;
	}
}
