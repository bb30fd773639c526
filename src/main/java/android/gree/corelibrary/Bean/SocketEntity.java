/*
 * Holds one received socket message: the payload text, the source IP and port, and whether it
 * arrived over TCP. Until they are set, the strings are null, the port is 0 and isTcp is false.
 */
package android.gree.corelibrary.Bean;

public class SocketEntity {
    private boolean isTcp;
    private String  rData;
    private String szSrcIp;
    private int szSrcPort;

    public boolean isTcp() {
        return isTcp;
    }

    public void setTcp(boolean tcp) {
        isTcp = tcp;
    }

    public void setrData(String rData) {
        this.rData = rData;
    }

    public String getrData() {
        return rData;
    }

    public void setszSrcIp(String szSrcIp) {
        this.szSrcIp = szSrcIp;
    }

    public String getszSrcIp() {
        return szSrcIp;
    }

    public void setszSrcPort(int szSrcPort) {
        this.szSrcPort = szSrcPort;
    }

    public int getszSrcPort() {
        return szSrcPort;
    }
}
