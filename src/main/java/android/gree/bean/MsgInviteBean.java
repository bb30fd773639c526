/*
 * Mutable data holder for a home invitation: the invited user's id, the home's name and id, the
 * invitation id, the owner's id, nickname and user id, plus a timestamp and a time string. It has
 * no logic beyond getters and setters.
 */
package android.gree.bean;

public class MsgInviteBean {

	private long beInviteUid;
	private String home;// 邀请加入的家庭
	private int homeId;// 邀请加入的家庭id
	private long inviteId;// 邀请加入的ID
	private long ownerId;
	private String ownerNName;//NicName;
	private String ownerUname;//userId;
	private String t;// 时间戳
	private String time;// 时间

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

	public long getBeInviteUid() {
		return beInviteUid;
	}

	/**
	 * Takes an int that widens into the long field, so only int-range ids can be set here;
	 * setInviteId and setOwnerId do the same.
	 */
	public void setBeInviteUid(int beInviteUid) {
		this.beInviteUid = beInviteUid;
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

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(int inviteId) {
		this.inviteId = inviteId;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerNName() {
		return ownerNName;
	}

	public void setOwnerNName(String ownerNName) {
		this.ownerNName = ownerNName;
	}

	public String getOwnerUname() {
		return ownerUname;
	}

	public void setOwnerUname(String ownerUname) {
		this.ownerUname = ownerUname;
	}

}
