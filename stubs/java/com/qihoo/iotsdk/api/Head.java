/* Stand-in for the Qihoo camera SDK's command answer: errno 0 on success, the message, and the data (JSON text). */
package com.qihoo.iotsdk.api;

public class Head {
	public int errno;
	public String errmsg;
	public String data;

	public Head(int errno, String errmsg, String data) {
		this.errno = errno;
		this.errmsg = errmsg;
		this.data = data;
	}

	@Override
	public String toString() {
		return "Head{errno=" + errno + ", errmsg=" + errmsg + ", data=" + data + "}";
	}
}
