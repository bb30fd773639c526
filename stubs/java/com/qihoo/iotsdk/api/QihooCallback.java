/* Stand-in for the Qihoo camera SDK's error callback: the SDK's service reports its errors through it. */
package com.qihoo.iotsdk.api;

public interface QihooCallback {
	void onErrorMsg(int errCode, String errMsg, Object... objects);
}
