package com.talveren.greesmarthome.server;

import android.app.Activity;
import android.content.Context;

/**
 * The server directory the host app answers the modules from: the server list, the chosen server, its REST
 * host, and the app's version check.
 */
public interface ServerInfoProvider {

    void init(Context context);

    /**
     * Loads the server list again with the context of the first init.
     */
    void init();

    /**
     * The chosen server as JSON (name, enName, host, mallHost), or null before the list is loaded.
     */
    String getServerInfo();

    String getRestHost();

    String getServerNameByAddr(String addr);

    String getServerNameByEnName(String enName);

    /**
     * Asks the cloud for the newest app version and tells the user when it is newer; the user's update is
     * downloaded. Returns true, and checks nothing, while that download is still running.
     */
    boolean checkApkVersion(Activity activity, String language, String packageName, boolean isForce);
}
