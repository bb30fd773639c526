package android.gree.api.bean;

/**
 * 接口返回的公共部分: r is the reply code (200 on success, others as in ResultCode),
 * msg the server's text for it.
 */
public class BaseBean {
	private int r;
	private String msg;

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
