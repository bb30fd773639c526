package android.gree.api.bean;

/**
 * Result of a third-party sign-in (QQ or WeChat): the platform name and the open id the
 * server trades for a token, with the nickname the platform gave.
 */
public class ThirdLoginBean {
	/**
	 * "QQ" or "WX", as passed to the sign-in helper.
	 */
	private String type;
	private String openId;
	private String nickName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
