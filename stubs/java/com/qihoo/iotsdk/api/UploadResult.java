/* Stand-in for the Qihoo camera SDK's upload answer: errno 0 on success and the key the service keeps the file under. */
package com.qihoo.iotsdk.api;

public class UploadResult {
	public int errno;
	public String errmsg;
	public Data data;

	public static class Data {
		public String key;
	}
}
