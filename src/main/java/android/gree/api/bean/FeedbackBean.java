/*
 * Carries a feedback submission to the REST service: HttpApi.commitFeedback serializes it with a
 * default Gson and posts it as JSON. Fields are filled through the setters before sending; the
 * bean itself does no checking or formatting.
 */
package android.gree.api.bean;

/**
 * 意见反馈请求: the form text, the phone and app it came from, the device it is about
 * (mac, mid) and the pictures as one Base64 string.
 */
public class FeedbackBean {
	/**
	 * Each field name is the JSON key Gson writes for it in the posted body, so renaming a field
	 * changes the request.
	 */
	private String app;
	private String appVer;
	private String os;
	private String osVer;
	private String telModel;
	private String telBand;
	/**
	 * Sent as a number; an unset uid goes out as 0 rather than being omitted.
	 */
	private long uid;
	private String token;
	private String userName;
	private String tel;
	private String email;
	private String note;
	private String csld;
	private String images;
	private String mac;
	private String mid;
	/**
	 * Like uid, a primitive, so 0 is sent when no type was set.
	 */
	private int logType;

	/**
	 * Accessors only store and return; none checks for null or empty values, and a null string
	 * field is left out of the JSON by the default Gson.
	 */
	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVer() {
		return osVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public String getTelModel() {
		return telModel;
	}

	public void setTelModel(String telModel) {
		this.telModel = telModel;
	}

	public String getTelBand() {
		return telBand;
	}

	public void setTelBand(String telBand) {
		this.telBand = telBand;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCsld() {
		return csld;
	}

	public void setCsld(String csld) {
		this.csld = csld;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}
}
