// Stand-in for JAnalytics' LoginEvent (cn.jiguang.analytics.android.api): a login with its method and outcome.
package cn.jiguang.analytics.android.api;

public class LoginEvent extends Event {
    private final String loginMethod;
    private final boolean loginSuccess;

    public LoginEvent(String loginMethod, boolean loginSuccess) {
        super("login");
        this.loginMethod = loginMethod;
        this.loginSuccess = loginSuccess;
    }

    public String getLoginMethod() {
        return loginMethod;
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }
}
