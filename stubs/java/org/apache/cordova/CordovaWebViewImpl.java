// Stand-in for Apache Cordova's CordovaWebViewImpl (org.apache.cordova): creates the plugins of the entries from their class names
// (an entry whose class is absent is skipped), hands each exec from the page to the named plugin's execute, and keeps what the
// plugins send back until the page takes it; a result with keep-callback leaves its callback open for more.
package org.apache.cordova;

import android.util.Log;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CordovaWebViewImpl implements CordovaWebView {
    private static final String TAG = "CordovaWebViewImpl";

    private final SystemWebViewEngine engine;
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Set<String> openCallbacks = new HashSet<>();

    public CordovaWebViewImpl(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(CordovaInterfaceImpl cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        for (PluginEntry entry : pluginEntries) {
            try {
                CordovaPlugin plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
                plugin.privateInitialize(entry.service, cordova, this, preferences);
                plugins.put(entry.service, plugin);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "No plugin class " + entry.pluginClass + ", " + entry.service + " skipped");
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "Plugin " + entry.service + " not created: " + e);
            }
        }
        engine.init(this);
    }

    @Override
    public void loadUrl(String url) {
        engine.loadUrl(url);
    }

    @Override
    public void clearCache() {
        engine.getView().clearCache(true);
    }

    /**
     * The page's cordova.exec: the named plugin's execute runs with the arguments (a JSON array);
     * an unknown service or action answers the callback with an error.
     */
    public void exec(String service, String action, String callbackId, String arguments) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        synchronized (messages) {
            openCallbacks.add(callbackId);
        }
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(arguments), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        JSONObject message = new JSONObject();
        try {
            message.put("callbackId", callbackId);
            message.put("status", result.getStatus());
            message.put("message", result.getMessage());
            message.put("keepCallback", result.getKeepCallback());
        } catch (JSONException e) {
            return;
        }
        synchronized (messages) {
            messages.add(message);
            if (!result.getKeepCallback()) {
                openCallbacks.remove(callbackId);
            }
        }
    }

    /**
     * The results kept since the page last asked, oldest first, as a JSON array of
     * {callbackId, status, message, keepCallback}; they are handed over once.
     */
    public String retrieveJsMessages() {
        synchronized (messages) {
            JSONArray array = new JSONArray(messages);
            messages.clear();
            return array.toString();
        }
    }

    /**
     * Whether the page's callback still waits for results.
     */
    public boolean isCallbackOpen(String callbackId) {
        synchronized (messages) {
            return openCallbacks.contains(callbackId);
        }
    }
}
