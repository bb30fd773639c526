package android.gree.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi 管理帮助类: switching Wi-Fi on, scanning, and joining a network.
 */
public class WifiAdminHelper {
    /** Security kinds taken by {@link #CreateWifiInfo}. */
    private static final int SECURITY_NONE = 1;
    private static final int SECURITY_WEP = 2;
    private static final int SECURITY_WPA = 3;
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private final WifiManager wifiManager;

    public WifiAdminHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** True when Wi-Fi is switched on. */
    public boolean checkWifi() {
        return wifiManager.isWifiEnabled();
    }

    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        wifiManager.startScan();
    }

    /** The networks found by the last scan; empty when there are none. */
    public List<ScanResult> getWifiList() {
        List<ScanResult> results = wifiManager.getScanResults();
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    /**
     * A configuration for joining ssid. security: 1 open network (no password), 2 WEP, 3 WPA/WPA2
     * personal. A configuration this app saved before for the same ssid is removed first, so the
     * new password applies.
     */
    public WifiConfiguration CreateWifiInfo(String ssid, String password, int security) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        WifiConfiguration existing = findConfiguration(ssid);
        if (existing != null) {
            wifiManager.removeNetwork(existing.networkId);
        }
        if (security == SECURITY_WEP) {
            config.hiddenSSID = true;
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (security == SECURITY_WPA) {
            config.hiddenSSID = true;
            config.preSharedKey = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.status = WifiConfiguration.Status.ENABLED;
        } else {
            // SECURITY_NONE and anything unknown: an open network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** Saves the configuration and starts joining it; false when the system refuses either. */
    public boolean addNetWork(WifiConfiguration config) {
        int netId = wifiManager.addNetwork(config);
        if (netId == -1) {
            return false;
        }
        return wifiManager.enableNetwork(netId, true);
    }

    private WifiConfiguration findConfiguration(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * The SSID of the Wi-Fi network the phone is on, as the system gives it (usually in double
     * quotes); null when Wi-Fi is off or joined to none.
     */
    public static String getConnectSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || !wm.isWifiEnabled()) {
            return null;
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info == null || info.getSSID() == null || UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        return info.getSSID();
    }

    /** True when the phone's data goes over a connected Wi-Fi network. */
    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
