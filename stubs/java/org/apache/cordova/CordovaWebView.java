// Stand-in for Apache Cordova's CordovaWebView (org.apache.cordova): a web view with its plugins.
package org.apache.cordova;

import java.util.List;

public interface CordovaWebView {
    void init(CordovaInterfaceImpl cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    void loadUrl(String url);

    void clearCache();

    /**
     * Keeps a plugin's answer for the page's callback callbackId.
     */
    void sendPluginResult(PluginResult result, String callbackId);
}
