package com.qihoo.pushsdk.config;

/**
 * 协议栈配置: 产品名,分发服务器重试与过期时间,心跳间隔
 */
public class StackConfig {

    private static final StackConfig instance = new StackConfig();

    public static StackConfig getInstance() {
        return instance;
    }

    private StackConfig() {
    }

    /** The product the list service is asked for. */
    public String getProductName() {
        return "greesmarthome";
    }

    /** The app id this app binds under. */
    public String getAppId() {
        return "1";
    }

    public String getDispatcherUser() {
        return "";
    }

    /** Failed connections to one list, after which its addresses are dropped. */
    public int getDispatcherIPMaxRetry() {
        return 3;
    }

    /** How long a list from the service stays valid. */
    public long getDispatcherConfigTimeOut() {
        return 24 * 60 * 60 * 1000L;
    }

    /** Wait before reconnecting after the first failures. */
    public long getFirsttRetryPendingTime() {
        return 5 * 1000L;
    }

    /** Wait after the second failure. */
    public long getSecondRetryPendingTime() {
        return 30 * 1000L;
    }

    /** Wait after more failures. */
    public long getMoreRetryPendingTime() {
        return 2 * 60 * 1000L;
    }

    /** Time between heartbeats; a heartbeat unanswered by the next one drops the connection. */
    public long getPingInterval() {
        return 4 * 60 * 1000L;
    }
}
