package android.gree.request;

/**
 * The answer of a request, given on the main thread.
 */
public interface OnRequestListener {

	/**
	 * The request succeeded; result is the answer's body (or what the callee reports).
	 */
	void onOk(String result);

	/**
	 * The request failed: no connection, an error status, or a refused operation.
	 */
	void onFail();
}
