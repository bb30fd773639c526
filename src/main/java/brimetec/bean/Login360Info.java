/*
 * Six public String fields, each with a plain getter and setter that add no checks or conversion,
 * so callers may read or write a field either directly or through its accessor and get the same
 * result.
 */
package brimetec.bean;

/**
 * 注册及登陆返回data实体类
 */
public class Login360Info {
    //用户ID
    public String eid;
    //设备ID
    public String testDeviceID;
    //设备密码
    public String testDeviceToken;
    //Push id
    public String push_id;
    //push key
    public String push_key;
    //用户usid
    public String usid;

    /**
     * Leaves every field null until a setter runs or a field is assigned directly.
     */
    public Login360Info() {

    }

    public String getEid() {
        return eid;
    }

    public String getTestDeviceID() {
        return testDeviceID;
    }

    public String getTestDeviceToken() {
        return testDeviceToken;
    }

    public String getPush_id() {
        return push_id;
    }

    public String getPush_key() {
        return push_key;
    }

    public String getUsid() {
        return usid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setTestDeviceID(String testDeviceID) {
        this.testDeviceID = testDeviceID;
    }

    public void setTestDeviceToken(String testDeviceToken) {
        this.testDeviceToken = testDeviceToken;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public void setPush_key(String push_key) {
        this.push_key = push_key;
    }

    public void setUsid(String usid) {
        this.usid = usid;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so an unset field prints as 'null' and an empty one
        // as ''.
        return "Login360Info{" +
                "eid='" + eid + '\'' +
                ", testDeviceID='" + testDeviceID + '\'' +
                ", testDeviceToken='" + testDeviceToken + '\'' +
                ", push_id='" + push_id + '\'' +
                ", push_key='" + push_key + '\'' +
                ", usid='" + usid + '\'' +
                '}';
    }
}
