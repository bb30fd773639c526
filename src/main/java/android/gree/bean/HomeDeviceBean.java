package android.gree.bean;

/**
 * A device bound to a home on the server: its mac, the mac of its main device (pmac),
 * its mid, bar code and the router it was put on (ssid).
 */
public class HomeDeviceBean {
    private String mac;
    private String pmac;
    private String mid;
    private String barCode;
    private String ssid;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPmac() {
        return pmac;
    }

    public void setPmac(String pmac) {
        this.pmac = pmac;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
