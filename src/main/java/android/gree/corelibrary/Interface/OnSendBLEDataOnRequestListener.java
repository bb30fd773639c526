/*
 * onSuccess receives the response string; onFail carries no detail.
 */
package android.gree.corelibrary.Interface;

public interface OnSendBLEDataOnRequestListener {
    void onSuccess(String data);
    void onFail();

}
