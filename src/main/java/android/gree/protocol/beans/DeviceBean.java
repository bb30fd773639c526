/*
 * Holds one entry of the local device list as a serializable bean whose non-static fields the
 * afinal SQLite annotations map onto a table, with id as the key column. Fields marked @Transient,
 * such as ssid, bindTime, tag, lastOperation and the query counters, live only in memory and are
 * not table columns. A bean is made either empty, keeping the declared defaults, or through the
 * twelve-argument constructor, which also copies mac into cid. Every accessor reads or writes its
 * field directly with no checks, so nulls, negatives and duplicates pass through unchanged.
 */
package android.gree.protocol.beans;

import java.io.Serializable;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 本地设备列表持有的实体对象
 */
@Table(name = "db_device_20170503")
public class DeviceBean implements Serializable{
	
	@Transient
	private static final long serialVersionUID = 1L;
	
	/**
	 * Key column "id"; neither constructor sets it, so it stays 0 until setId is called.
	 */
	@Id(column = "id")
	private int id;
	/**
	 * Starts at -1 and neither constructor sets it, so a new bean keeps -1 until setGroupId is
	 * called.
	 */
	private int groupId = -1;
	private String mac;
	private String deviceName;
	private String IP;
	/**
	 * Defaults to 7000 for a bean built empty; the full constructor replaces it with its port
	 * argument.
	 */
	private int Port = 7000;
	private int deviceLock;
	private String privateKey;
	private String mid;
	private int subDeviceCount;
	private String cid;
	private int deviceState;
	private String svr;
	private String StatusJsonParameter;
	private String StatusJsonForH5;
	private String StatusJsonForH5More;
	private String H5path;
	/**
	 * Starts at -1 for a bean built empty; the full constructor takes it as its last argument.
	 */
	private int sort = -1;
	/**
	 * fullState and simpleState are raw Maps; the setters store the given reference and the
	 * getters return it, so changing a returned map changes this bean's state.
	 */
	private Map fullState;
	private Map simpleState;
	private String[] fullStateParameter;
	/**
	 * 接口标识
	 */
	private String fullStatusJsonParameter;
	
	
	
	
	private String brand;
	private String catalog;
	private String vender;
	private String RemoteIP;
	private int RemotePort;
	private int homeId;
	private int subCnt;
	private boolean isSubDev;
	private String model;
	/**
	 * Starts as an empty string rather than null, so getMainMac returns non-null until
	 * setMainMac(null) is called.
	 */
	private String mainMac = "";
	/**
	 * 添加接口主子设备标识
	 */
	private boolean isMasSub = false;
	/**
	 * 升级标识
	 */
	private boolean isUpgrade = false;
	@Transient
	public String ssid;
	private String barCode;
	@Transient
	public String bindTime;
	private boolean isMove;
	
	@Transient
	private boolean isAddHome = false;

	@Transient
	private long lastOperation;
	/*
	 * 是否标签
	 */
	@Transient
	private boolean tag;

	/**
	 * Deprecated counter; queryTcpCount and queryUdpCount below are separate public in-memory
	 * counters starting at 0 that no method in this class changes.
	 */
	@Deprecated
	@Transient
	public int queryCount = 0;

	@Transient
	public int queryTcpCount = 0;
	@Transient
	public int queryUdpCount = 0;
	
	private boolean isPresent;
	
	public DeviceBean() {
	}
	
	/**
	 * Fills the fields named by the arguments, while every other field keeps its declared default,
	 * for example groupId -1, mainMac "" and id 0.
	 */
	public DeviceBean(String mac, String deviceName, String iP, int port, int deviceLock, String privateKey,
			String mid, String svr, String statusJsonParameter, String statusJsonForH5,
			String statusJsonForH5More, int sort) {
		super();
		this.mac = mac;
		this.deviceName = deviceName;
		IP = iP;
		Port = port;
		this.deviceLock = deviceLock;
		this.privateKey = privateKey;
		this.mid = mid;
		this.svr = svr;
		StatusJsonParameter = statusJsonParameter;
		StatusJsonForH5 = statusJsonForH5;
		StatusJsonForH5More = statusJsonForH5More;
		// cid takes the same string as mac, so getCid and getMac agree until setCid or setMac
		// changes one of them.
		this.cid = mac;
		this.sort = sort;
	}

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

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}

	public int getPort() {
		return Port;
	}

	public void setPort(int port) {
		Port = port;
	}

	public int getDeviceLock() {
		return deviceLock;
	}

	public void setDeviceLock(int deviceLock) {
		this.deviceLock = deviceLock;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getSubDeviceCount() {
		return subDeviceCount;
	}

	public void setSubDeviceCount(int subDeviceCount) {
		this.subDeviceCount = subDeviceCount;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getDeviceState() {
		return deviceState;
	}

	public void setDeviceState(int deviceState) {
		this.deviceState = deviceState;
	}

	public String getSvr() {
		return svr;
	}

	public void setSvr(String svr) {
		this.svr = svr;
	}

	public String getStatusJsonParameter() {
		return StatusJsonParameter;
	}

	public void setStatusJsonParameter(String statusJsonParameter) {
		StatusJsonParameter = statusJsonParameter;
	}

	public boolean isPresent() {
		return isPresent;
	}

	public void setPresent(boolean isPresent) {
		this.isPresent = isPresent;
	}

	public String getStatusJsonForH5() {
		return StatusJsonForH5;
	}

	public void setStatusJsonForH5(String statusJsonForH5) {
		StatusJsonForH5 = statusJsonForH5;
	}

	public String getH5path() {
		return H5path;
	}

	public void setH5path(String h5path) {
		H5path = h5path;
	}

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}
	
	
	/**
	 * In-memory only; it stays 0 until setLastOperation is called.
	 */
	public long getLastOperation() {
		return lastOperation;
	}

	public void setLastOperation(long lastOperation) {
		this.lastOperation = lastOperation;
	}
	
	

	public String getFullStatusJsonParameter() {
		return fullStatusJsonParameter;
	}

	public void setFullStatusJsonParameter(String fullStatusJsonParameter) {
		this.fullStatusJsonParameter = fullStatusJsonParameter;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/**
	 * Includes only the fields from id to sort listed here; StatusJsonForH5More, brand, model,
	 * homeId, mainMac, the state maps and every transient field except tag are left out.
	 */
	@Override
	public String toString() {
		return "DeviceBean{id=" + id +", groupId=" + groupId+ ", mac='" + mac + "', deviceName='" + deviceName + "', IP='" + IP + "', Port=" + Port + ", deviceLock=" + deviceLock
				+ ", privateKey='" + privateKey + "', mid='" + mid + "', subDeviceCount=" + subDeviceCount + ", cid='" + cid + "', deviceState="
				+ deviceState + ", svr='" + svr + "', StatusJsonParameter='" + StatusJsonParameter + "', StatusJsonForH5='"
				+ StatusJsonForH5 + "', H5path='" + H5path + "', tag=" + tag + ", sort=" + sort +"}";
	}

	public String getStatusJsonForH5More() {
		return StatusJsonForH5More;
	}

	public void setStatusJsonForH5More(String statusJsonForH5More) {
		StatusJsonForH5More = statusJsonForH5More;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getVender() {
		return vender;
	}

	public void setVender(String vender) {
		this.vender = vender;
	}

	public String getRemoteIP() {
		return RemoteIP;
	}

	public void setRemoteIP(String remoteIP) {
		RemoteIP = remoteIP;
	}

	public int getRemotePort() {
		return RemotePort;
	}

	public void setRemotePort(int remotePort) {
		RemotePort = remotePort;
	}

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public int getSubCnt() {
		return subCnt;
	}

	public void setSubCnt(int subCnt) {
		this.subCnt = subCnt;
	}

	/**
	 * Uses a get prefix for the boolean, unlike isMasSub and isUpgrade, so callers reach this flag
	 * only through getIsSubDev and setIsSubDev.
	 */
	public boolean getIsSubDev() {
		return isSubDev;
	}

	public void setIsSubDev(boolean isSubDev) {
		this.isSubDev = isSubDev;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getMainMac() {
		return mainMac;
	}

	public void setMainMac(String mainMac) {
		this.mainMac = mainMac;
	}

	public boolean isMasSub() {
		return isMasSub;
	}

	public void setMasSub(boolean isMasSub) {
		this.isMasSub = isMasSub;
	}

	public boolean isUpgrade() {
		return isUpgrade;
	}

	public void setUpgrade(boolean isUpgrade) {
		this.isUpgrade = isUpgrade;
	}

	public boolean isAddHome() {
		return isAddHome;
	}

	public void setAddHome(boolean isAddHome) {
		this.isAddHome = isAddHome;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}

	/**
	 * The primitive isMove is boxed on return, so this never returns null; setIsMoved unboxes its
	 * argument, so passing null throws NullPointerException.
	 */
	public Boolean getIsMoved() {
		return isMove;
	}

	public void setIsMoved(Boolean isMoved) {
		isMove = isMoved;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getSort() {
		return sort;
	}
	public Map getFullState() {
		return fullState;
	}

	public void setFullState(Map fullState) {
		this.fullState = fullState;
	}

	public Map getSimpleState() {
		return simpleState;
	}

	public void setSimpleState(Map simpleState) {
		this.simpleState = simpleState;
	}

	/**
	 * Returns the stored array itself, so writing to its elements changes the bean's value.
	 */
	public String[] getFullStateParameter() {
		return fullStateParameter;
	}

	public void setFullStateParameter(String[] fullStateParameter) {
		this.fullStateParameter = fullStateParameter;
	}

}
