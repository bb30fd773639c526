package android.gree.api.bean;

/**
 * Request body pairing an SMS id with the code the user typed, plus the api info. It holds getters
 * and setters only and computes no checksum.
 */
public class SmsVerifyBean {
	private APIInfoBean api;
	private String smsId;
	// 用户输入的短信校验码
	private String smsVc;

	public String getSmsId() {
		return smsId;
	}

	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}

	public String getSmsVc() {
		return smsVc;
	}

	public void setSmsVc(String smsVc) {
		this.smsVc = smsVc;
	}

	public APIInfoBean getApi() {
		return api;
	}

	public void setApi(APIInfoBean api) {
		this.api = api;
	}

}
