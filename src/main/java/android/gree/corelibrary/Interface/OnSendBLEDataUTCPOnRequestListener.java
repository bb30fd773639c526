/*
 * onOk receives the response string; onFail carries no detail.
 */
package android.gree.corelibrary.Interface;

public interface OnSendBLEDataUTCPOnRequestListener {
    void onOk(String data);
    void onFail();

}
