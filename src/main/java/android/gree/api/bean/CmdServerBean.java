/*
 * A mutable holder for a device command, made of four strings: a mac, a command JSON, extra data
 * and a remark. There is no validation.
 */
package android.gree.api.bean;

public class CmdServerBean {
    /**
     * The fields have package access, so classes in this package can read and write them without
     * going through the accessors.
     */
    String mac;
    String cmdjson;
    String dat;
    String remark;
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCmdjson() {
        return cmdjson;
    }

    public void setCmdjson(String cmdjson) {
        this.cmdjson = cmdjson;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }
}
