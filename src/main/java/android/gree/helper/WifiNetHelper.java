/*
 * Runs Wi-Fi scanning and connecting on background threads and reports the results to listeners
 * through a Handler. A scan listener starts a loop that asks WifiAdminHelper to scan every 2
 * seconds and posts MSG_SCAN, and the handler then filters the list by the chosen type. A connect
 * request retries adding the network up to 5 times, 3 seconds apart, and posts MSG_CONN with arg1
 * set to 1 on success. The isRefresh and isCancel flags are shared with those threads, and
 * destroy() clears them along with both listeners to stop both loops.
 */
package android.gree.helper;

import android.content.Context;
import android.gree.Interface.OnWiFiConnectListener;
import android.gree.Interface.OnWiFiScanListener;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/*
 * wifi扫描和连接帮助类
 */
public class WifiNetHelper {
    public final static int MSG_SCAN = 0x123;
    public final static int MSG_CONN = 0x125;
    private WifiAdminHelper mWifiAdmin;

    /**
     * Filters for getList(): ALL returns the list unchanged, DEVICE keeps SSIDs of exactly eight
     * hex digits, and DOMESTIC keeps every other non-null SSID.
     */
    public final static int ALL = 0;
    public final static int DEVICE = 1;
    public final static int DOMESTIC = 2;

    /**
     * Keeps the scan thread looping; addScanListener sets it and destroy() clears it.
     */
    private boolean isRefresh;
    /**
     * Checked by the connect thread before each attempt; destroy() sets it and addConnectListener
     * resets it.
     */
    private boolean isCancel;
    private Thread threadScan;
    private Thread threadConnect;
    private Context context;
    private OnWiFiScanListener scanListener;
    private OnWiFiConnectListener connectListener;

    private int type;
    /**
     * Bound to the Looper of the thread that built this helper; listeners are read when each
     * message arrives, so a listener cleared by destroy() gets no callback.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_CONN:
                    int m = msg.arg1;
                    if (connectListener != null) {
                        // arg1 is 1 only when the connect thread saw the SSID connected; any other
                        // value reports failure.
                        if (m == 1)
                            connectListener.onOk();
                        else
                            connectListener.onFail();
                    }
                    break;
                case MSG_SCAN:
                    if (scanListener != null) {
                        scanListener.onScan(getList());
                    }
                    break;
            }
            super.handleMessage(msg);

        }
    };

    public WifiNetHelper(Context context) {
        mWifiAdmin = new WifiAdminHelper(context);
        this.context = context;
    }

    /**
     * Each call starts a new scan thread that posts MSG_SCAN until destroy() clears isRefresh.
     */
    public void addScanListener(int type, OnWiFiScanListener scanListener) {
        this.type = type;
        this.scanListener = scanListener;
        isRefresh = true;
        startScan();
    }

    /**
     * Resetting isCancel lets a destroyed helper connect again; if the SSID is already connected,
     * onOk() runs at once on the caller's thread instead of through the handler.
     */
    public void addConnectListener(final String ssid, final String password, final int security, OnWiFiConnectListener connectListener) {
        this.connectListener = connectListener;
        this.isCancel = false;
        startConn(ssid, password, security);
    }

    private void startConn(final String ssid, final String password, final int security) {
        if (!mWifiAdmin.checkWifi()) {
            mWifiAdmin.openWifi();
        }
        if (isConnect(ssid)) {
            if (connectListener != null) connectListener.onOk();
        } else {
            threadConnect = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = MSG_CONN;
                    //重新连接的次数
                    int count = 0;
                    boolean isOK = false;
                    // Runs at most 5 attempts, each adding the network config and then waiting 3 s
                    // before checking; a network that comes up after the second wait ends the loop
                    // with count = 2 and arg1 = 1.
                    while (!isCancel && !isOK && count < 5) {
                        count++;
                        mWifiAdmin.addNetWork(mWifiAdmin.CreateWifiInfo(ssid, password, security));
                        try {
                            Thread.sleep(3000);
                            isOK = isConnect(ssid);
                            if (isOK) {
                                message.arg1 = 1;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // A cancelled run leaves arg1 at its default of 0, and the handler calls
                    // onFail() only if a listener is still set.
                    if (!isOK && count >= 5) {
                        message.arg1 = 0;
                    }
                    handler.sendMessage(message);
                }
            });
            threadConnect.start();
        }
    }

    /**
     * Makes a single attempt and returns addNetWork's result at once, without waiting to see
     * whether the connection comes up.
     */
    public boolean startConnWIFI(String ssid, String password, int security) {
        if (!mWifiAdmin.checkWifi()) {
            mWifiAdmin.openWifi();
        }
        if (isConnect(ssid))
            return true;
        else
            return mWifiAdmin.addNetWork(mWifiAdmin.CreateWifiInfo(ssid, password, security));
    }

    public boolean isConnect(String ssid) {
        String s = WifiAdminHelper.getConnectSSID(context);
        boolean bo = false;
        if (s != null && ssid != null) {
            // Exact match, with or without surrounding quotes on the current SSID. Connectivity
            // must also be up.
            if (s.equals(ssid) || s.equals("\"" + ssid + "\"")) {
                if (NetUtil.isConnected(context)) {
                    bo = true;
                }
            }
        }
        return bo;
    }

    private void startScan() {
        threadScan = new Thread(new Runnable() {
            public void run() {
                // Posts MSG_SCAN right after requesting a scan, so getList() runs on the handler's
                // thread and reads whatever getWifiList() returns at that moment.
                while (isRefresh) {
                    mWifiAdmin.startScan();
                    Message message = new Message();
                    message.what = MSG_SCAN;
                    handler.sendMessage(message);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        threadScan.start();
    }

    /**
     * 得到扫描到的wifi列表
     */
    private List<ScanResult> getList() {
        List<ScanResult> mList = mWifiAdmin.getWifiList();
        if (type == ALL) return mList;
        List<ScanResult> mListNew = new ArrayList<ScanResult>();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).SSID != null) {
                // Pattern.matches requires the whole SSID to match, so an SSID such as 1A2b3C4d
                // counts as a device but a longer name containing it does not.
                if (Pattern.matches("[a-fA-F0-9]{8}", mList.get(i).SSID)) {
                    if (type == DEVICE) mListNew.add(mList.get(i));
                } else {
                    if (type == DOMESTIC) mListNew.add(mList.get(i));
                }
            }
        }
        return mListNew;
    }

    /**
     * Clears both flags before interrupting, so an interrupted sleep leads to a loop exit at the
     * next check, and nulls the listeners so messages already queued produce no callbacks.
     */
    public void destroy() {
        isRefresh = false;
        this.isCancel = true;
        if (scanListener != null) {
            scanListener = null;
        }
        if (threadScan != null) {
            threadScan.interrupt();
            threadScan = null;
        }
        if (connectListener != null) {
            connectListener = null;
        }
        if (threadConnect != null) {
            threadConnect.interrupt();
        }
    }
}
