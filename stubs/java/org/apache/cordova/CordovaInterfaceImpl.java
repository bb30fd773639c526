// Stand-in for Apache Cordova's CordovaInterfaceImpl (org.apache.cordova): what a plugin reaches of its host, the activity and a thread pool for long work.
package org.apache.cordova;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CordovaInterfaceImpl {
    protected Activity activity;
    protected ExecutorService threadPool;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
        this.threadPool = Executors.newCachedThreadPool();
    }

    public Activity getActivity() {
        return activity;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }
}
