// Stand-in for Apache Cordova's CallbackContext (org.apache.cordova): a plugin's way back to the page's callback of one exec.
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Results after a final one (one without keep-callback) are dropped.
     */
    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            // Cordova also logs a warning for a result sent after the final one; this stub drops
            // it silently.
            if (finished) {
                return;
            }
            finished = !pluginResult.getKeepCallback();
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        // Cordova hands the page a JSONObject as an object, but this stub sends its text, so the
        // page's callback gets a string.
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message.toString()));
    }

    public void success(byte[] message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
