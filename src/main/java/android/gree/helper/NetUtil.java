/*
 * Answers network questions from ConnectivityManager's active network, opens the system wireless
 * settings, and checks whether a host and port accept TCP connections. The check runs in two
 * parts. SocketProbe's constructor schedules a one-second RxJava timer, and its thread tries the
 * connection and records the outcome in the shared connected flag. When the timer fires, it reads
 * that flag and calls the listener with onOk or onFail.
 */
package android.gree.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.gree.request.OnRequestListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import rx.functions.Action1;
import rx.Observable;

import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * @Description:提供当前网络状态的工具类
 */

public class NetUtil {

    /**
     * Only static helpers are offered, so construction is refused, even through reflection.
     */
    private NetUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * @param context  上下文
     * @return 当前的网络状态boolean
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Both isConnected() and the CONNECTED state must hold. A network that is still
            // connecting returns false.
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param context 上下文
     * @return 当前网络为WIFI状态返回Ture
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Only the active network's type is checked, not whether it is connected, so a Wi-Fi
            // network that is still connecting still returns true.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param context 上下文
     * @return 当前为移动网络返回True，否则为False
     */
    public static boolean is3G(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Any TYPE_MOBILE active network counts, whatever its generation.
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param activity 上下文
     */
    public static void openSetting(Activity activity) {
        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        // The "/" action given to the constructor is replaced here. The explicit component decides
        // the target, and a device without that settings activity throws
        // ActivityNotFoundException.
        intent.setAction("android.intent.action.VIEW");
        activity.startActivityForResult(intent, 0);
    }

    public static void setSocketConnectingListener(final String host, final int port,
                                                   OnRequestListener listener) {

        // The constructor starts the one-second timer before start() launches the connect thread,
        // so a connection slower than about a second is reported as onFail.
        new SocketProbe(host, port, listener).start();
    }

    /**
     * 尝试连接指定主机端口，一秒后通过 listener 回报结果
     */
    static class SocketProbe extends Thread {

        public String host;
        public int port;
        private Socket socket;

        private boolean connected;

        /**
         * Passed to setSoTimeout, which limits reads only. It does not limit the connect done in
         * the Socket constructor.
         */
        private int timeout = 100; //单位ms

        public SocketProbe(final String host, final Integer port, final OnRequestListener listener) {
            this.host = host;
            this.port = port;

            // RxJava's timer fires on a background scheduler, so the listener is called off the
            // main thread. It reports whatever connected holds at that moment.
            Observable.timer(1L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (connected) {
                        listener.onOk("");
                    } else {
                        listener.onFail();
                    }
                }
            });
        }

        @Override
        public void run() {
            try {
                Log.e("~~~", "isConneting = " + connected);

                InetAddress serverAddr = InetAddress.getByName(host);
                socket = new Socket(serverAddr, port);

                socket.setKeepAlive(true);
                socket.setSoTimeout(timeout);
                // Sends one urgent byte after the connect, so reaching connected = true needs both
                // a successful connect and a successful write.
                socket.sendUrgentData(0);
                socket.close();
                connected = true;

                Log.e("~~~", "isConneting 2 = " + connected);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including an unknown host, leaves connected false. The socket is
                // closed if it was created.
                connected = false;
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }

                Log.e("~~~", "Exception = " + e.toString());
            }

        }
    }

}
