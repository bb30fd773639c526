/*
 * Callback that receives an HTTP request's result as one string.
 */
package android.gree.request;

public interface HttpCallBack {
	
	public void onRequestComplete(String result);

}
