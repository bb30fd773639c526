/*
 * Mutable data holder for a home invitation as seen from the invited user: the home's name and id,
 * the invited user's id and nickname, a timestamp and a time string, and an allowed value. It only
 * stores and returns fields.
 */
package android.gree.bean;

public class MsgAnswerBean {

	private String home;// 邀请加入的家庭
	private String who;// 被邀请的人的userUname(userid)
	private String whoUname;// 被邀请的人的nickName
	private String t;// 时间戳
	private String time;// 时间

	/**
	 * Numeric id kept apart from the who string; nothing here keeps the two in step.
	 */
	private long whoId;
	private int homeId;
	private int allowed;

	public int getAllowed() {
		return allowed;
	}

	public void setAllowed(int allowed) {
		this.allowed = allowed;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public long getWhoId() {
		return whoId;
	}

	public void setWhoId(long whoId) {
		this.whoId = whoId;
	}

	public String getWhoUname() {
		return whoUname;
	}

	public void setWhoUname(String whoUname) {
		this.whoUname = whoUname;
	}
}
