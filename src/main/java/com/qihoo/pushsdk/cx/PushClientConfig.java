package com.qihoo.pushsdk.cx;

/**
 * Process-wide switches of the push client's keep-alive ways, set by the host app before the client starts.
 */
public class PushClientConfig {
    private static boolean accountKeepLive;
    private static boolean jobKeepLive;
    private static boolean bootKeepLive;

    public static void setAccountKeepLive(boolean keepLive) {
        accountKeepLive = keepLive;
    }

    public static void setJobKeepLive(boolean keepLive) {
        jobKeepLive = keepLive;
    }

    public static void setBootKeepLive(boolean keepLive) {
        bootKeepLive = keepLive;
    }
}
