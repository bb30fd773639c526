// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the user a platform signed in (open id, token, name).
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String token;
    String userName;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
