/*
 * Callback pair: onOK receives the command as a JSON string, onFail an error message.
 */
package android.gree.bean;

/**
 * 扩展场景命令获取回调
 */
public interface OnGetSceneCmdListener {

	void onOK(String cmdJson);

	void onFail(String error);
}
