// Stand-in for Apache Cordova's SystemWebViewEngine (org.apache.cordova.engine): drives a SystemWebView; it loads the page and
// gives the page's script the bridge "_cordovaNative" whose exec reaches the plugins and whose retrieveJsMessages hands back
// their results.
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import org.apache.cordova.CordovaWebViewImpl;

public class SystemWebViewEngine {
    protected final SystemWebView webView;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(final CordovaWebViewImpl parentWebView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        webView.addJavascriptInterface(new ExposedJsApi(parentWebView), "_cordovaNative");
    }

    public SystemWebView getView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void destroy() {
        webView.removeJavascriptInterface("_cordovaNative");
        webView.destroy();
    }

    /**
     * What cordova.js calls: exec with the service, action, callback id and the arguments as a
     * JSON array.
     */
    public static class ExposedJsApi {
        private final CordovaWebViewImpl parentWebView;

        ExposedJsApi(CordovaWebViewImpl parentWebView) {
            this.parentWebView = parentWebView;
        }

        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String arguments) {
            parentWebView.exec(service, action, callbackId, arguments);
        }

        @JavascriptInterface
        public String retrieveJsMessages() {
            return parentWebView.retrieveJsMessages();
        }

        @JavascriptInterface
        public boolean isCallbackOpen(String callbackId) {
            return parentWebView.isCallbackOpen(callbackId);
        }
    }
}
