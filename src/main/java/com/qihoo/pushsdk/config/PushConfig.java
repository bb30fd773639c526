/*
 * Holds one push server address together with the network type and Wi-Fi SSID it was obtained on,
 * which getDispatcherKey folds into one lookup key.
 */
package com.qihoo.pushsdk.config;

import com.qihoo.pushsdk.utils.TextUtils;

/**
 * 一个推送服务器地址(IP和端口),以及获得它时所在的网络
 */
public class PushConfig {

    private String networkType;
    private String ssid;
    private String serverIp;
    private int serverPort;

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * The network this address was given for, the key ConfigDispatcher keeps it under: the network type,
     * and on Wi-Fi ":" and the SSID.
     */
    public String getDispatcherKey() {
        // A null network type gives a null key, since the Wi-Fi check then fails.
        String key = networkType;
        // The SSID is added only on Wi-Fi and only when non-empty: with SSID Home the key is the
        // Wi-Fi type, a colon and Home, while other networks use the type alone.
        if (ConfigDispatcher.NET_TYPE_WIFI.equals(networkType) && !TextUtils.isEmpty(ssid)) {
            key += ":" + ssid;
        }
        return key;
    }

    @Override
    public String toString() {
        return String.format("PushConfig[%s:%d,key:%s]", serverIp, serverPort, getDispatcherKey());
    }
}
