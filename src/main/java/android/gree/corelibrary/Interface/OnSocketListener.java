/*
 * Receives one incoming message with its source IP, port and TCP flag.
 */
package android.gree.corelibrary.Interface;

public interface OnSocketListener {
    void  ReceiveData(String ip,String data,int port,boolean isTcp);
}
