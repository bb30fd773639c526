// Stand-in for JAnalytics' RegisterEvent (cn.jiguang.analytics.android.api): a sign-up with its method and outcome.
package cn.jiguang.analytics.android.api;

public class RegisterEvent extends Event {
    private final String registerMethod;
    private final boolean registerSuccess;

    public RegisterEvent(String registerMethod, boolean registerSuccess) {
        super("register");
        this.registerMethod = registerMethod;
        this.registerSuccess = registerSuccess;
    }

    public String getRegisterMethod() {
        return registerMethod;
    }

    public boolean isRegisterSuccess() {
        return registerSuccess;
    }
}
