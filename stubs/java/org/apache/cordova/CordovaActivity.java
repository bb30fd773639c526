// Stand-in for Apache Cordova's CordovaActivity (org.apache.cordova): the activity a Cordova page lives in; the pages here set up their own web view, so it adds only the log tag.
package org.apache.cordova;

import android.app.Activity;

public class CordovaActivity extends Activity {
    public static String TAG = "CordovaActivity";
}
