package android.gree.Interface;

/**
 * 登录状态变化回调
 */
public interface OnLoginListener {
    /**
     * The user has signed in.
     */
    void loginIn();

    /**
     * The user has signed out.
     */
    void loginOut();
}
