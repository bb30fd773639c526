package android.gree.api.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 情景命令: one device command of a scene, kept in the local database. groupId is the id of
 * the GroupCmdBean it belongs to; key is the device's private key the command is sent with.
 */
@Table(name = "db_scene_cmd")
public class CmdDbBean {
	/**
	 * Row id, given by the database on save.
	 */
	@Id(column = "id")
	private int id;
	private int groupId;
	private String mac;
	private String key;
	/**
	 * The command as the control page gave it.
	 */
	private String cmdjson;
	private String dat;
	private String remark;
	/**
	 * Delay before this command runs; it stays with its position when commands are reordered.
	 */
	private int deleyTime;
	/**
	 * Screen state only (row marked in edit mode), not stored.
	 */
	@Transient
	private boolean tag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCmdjson() {
		return cmdjson;
	}

	public void setCmdjson(String cmdjson) {
		this.cmdjson = cmdjson;
	}

	public String getDat() {
		return dat;
	}

	public void setDat(String dat) {
		this.dat = dat;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getDeleyTime() {
		return deleyTime;
	}

	public void setDeleyTime(int deleyTime) {
		this.deleyTime = deleyTime;
	}

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}
}
