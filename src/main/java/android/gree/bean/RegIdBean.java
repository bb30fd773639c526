package android.gree.bean;

/**
 * Push registration id of this phone, sent with the user's uid and token.
 */
public class RegIdBean {
    private long uid;
    private String token;
    private String regId;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }
}
