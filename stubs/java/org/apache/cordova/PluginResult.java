// Stand-in for Apache Cordova's PluginResult (org.apache.cordova): a status and a message for the page; with keep-callback the
// page's callback stays open for more results.
package org.apache.cordova;

import android.util.Base64;

public class PluginResult {
    private final int status;
    private final Object message;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, (Object) null);
    }

    public PluginResult(Status status, String message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, int message) {
        this(status, (Object) message);
    }

    /**
     * Bytes reach the page as an ArrayBuffer; here they are kept Base64-encoded, as Cordova
     * carries them.
     */
    public PluginResult(Status status, byte[] message) {
        this(status, (Object) Base64.encodeToString(message, Base64.NO_WRAP));
    }

    private PluginResult(Status status, Object message) {
        this.status = status.ordinal();
        this.message = message;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The message as the page gets it: text, a number, Base64 of bytes, or null.
     */
    public Object getMessage() {
        return message;
    }

    public enum Status {
        NO_RESULT,
        OK,
        CLASS_NOT_FOUND_EXCEPTION,
        ILLEGAL_ACCESS_EXCEPTION,
        INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION,
        IO_EXCEPTION,
        INVALID_ACTION,
        JSON_EXCEPTION,
        ERROR
    }
}
