/*
 * Holds a query path equal to ApiUrls.QueryDeviceState and a mutable lock flag.
 */
package android.gree.corelibrary.util;

/**
 * 发送常量
 */

public class Constants {
    public static final String QueryDeviceState = "/App/QueryOnline";
    public static int  DeviceIsLock=1;
}
