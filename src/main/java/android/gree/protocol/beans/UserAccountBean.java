/*
 * Plain mutable holder for the signed-in user's fields, filled through setters; only the id,
 * token, avatar and phone have getters, so the name, nickname, acc and email can be set but not
 * read back through this class.
 */
package android.gree.protocol.beans;

/**
 * The signed-in user as the account module hands it to other modules ("getUserAccountInfo").
 */
public class UserAccountBean {
	/**
	 * Stays 0 until setUserId is called; every String field stays null until its setter runs.
	 */
	private long userId;
	private String userToken;
	private String userName;
	private String userNickname;
	private String userAvatar;
	private String acc;
	private String userEmail;
	private String userPhone;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserAvatar() {
		return userAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
}
