/*
 * Outcome callbacks for login and token steps, one success and one failure each.
 */
package brimetec.callback;

public interface ParmsCallback {
    void onLoginOk();

    void onLoginFail();

    void onTokenOk();

    void onTokenFail();
}
