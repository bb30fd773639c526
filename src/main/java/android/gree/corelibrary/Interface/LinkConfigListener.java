/*
 * Result callbacks; both success and error carry a number and a message.
 */
package android.gree.corelibrary.Interface;

public interface LinkConfigListener {
    void onSuccess(int errNum,String errMsg);
    void onError(int errNum,String errMsg);
}
