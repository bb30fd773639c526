/*
 * Keeps the server directory as the raw JSON array read from the list URL and answers every lookup
 * by scanning it. init(Context) stores the application context and clears the list before loading,
 * so until the GET answers, or after it fails, the getters return null; init() alone keeps the
 * previous list on failure. Lookups match a field's string value exactly and take the first match.
 * checkApkVersion asks the chosen server's version endpoint, and for a newer version shows a
 * dialog whose update button starts a DownloadManager download; the stored id then blocks further
 * checks while that download runs.
 */
package com.talveren.greesmarthome.manager;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.AppUtil;
import android.gree.helper.LogUtil;
import android.gree.helper.SpUtil;
import android.gree.helper.ToastUtil;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.gree.widget.ConfirmDialog;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.greesmarthome.R;
import com.talveren.greesmarthome.server.ServerInfoProvider;

/**
 * Loads the server list from the URL of the setting {@link #SETTING_SERVER_LIST_URL} (the service's own list
 * when the setting is empty) and answers from it. The chosen server is the one whose English name the setting
 * {@link #SETTING_SERVER} holds, else the first of the list.
 */
public class ServerInfoManager implements ServerInfoProvider {
    public static final String SETTING_SERVER_LIST_URL = "server_list_url";
    public static final String SETTING_SERVER = "server_en_name";
    private static final String TAG = "ServerInfoManager";

    private Context context;
    /**
     * Replaced whole by each successful load; an answer without a servers array keeps the old
     * list.
     */
    private JsonArray servers = new JsonArray();
    private long downloadId = -1;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        servers = new JsonArray();
        init();
    }

    @Override
    public void init() {
        if (context == null)
            return;
        // The override is read on each call, so a changed setting takes effect on the next init().
        String url = (String) SpUtil.get(context, SETTING_SERVER_LIST_URL, "");
        HttpRequest.getRequest(url.isEmpty() ? ApiUrls.GET_SERVER_LIST_URL : url, new OnRequestListener() {
            @Override
            public void onOk(String str) {
                try {
                    // getAsJsonObject throws on a body that is not an object, and a servers value
                    // that is not an array also throws; both are caught below, while an absent
                    // servers gives null.
                    JsonArray list = JsonParser.parseString(str).getAsJsonObject().getAsJsonArray("servers");
                    if (list != null)
                        servers = list;
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, "server list unreadable: " + e);
                }
            }

            @Override
            public void onFail() {
                LogUtil.e(TAG, "server list not loaded");
            }
        });
    }

    private JsonObject current() {
        String enName = context == null ? "" : (String) SpUtil.get(context, SETTING_SERVER, "");
        JsonObject chosen = find("enName", enName);
        // With servers [A, B], a setting naming B gives B and one naming neither gives A; the
        // result is null only when the list is empty.
        return chosen != null || servers.size() == 0 ? chosen : servers.get(0).getAsJsonObject();
    }

    private JsonObject find(String field, String value) {
        for (JsonElement server : servers) {
            // Servers without the field are skipped; any value present is compared through
            // getAsString.
            JsonElement item = server.getAsJsonObject().get(field);
            if (item != null && item.getAsString().equals(value))
                return server.getAsJsonObject();
        }
        return null;
    }

    private static String field(JsonObject server, String name) {
        // Null for a missing server or a missing field, so the getters return null rather than
        // throwing.
        return server == null || !server.has(name) ? null : server.get(name).getAsString();
    }

    @Override
    public String getServerInfo() {
        JsonObject server = current();
        return server == null ? null : server.toString();
    }

    @Override
    public String getRestHost() {
        return field(current(), "host");
    }

    @Override
    public String getServerNameByAddr(String addr) {
        // Exact string match on host, first match wins.
        return field(find("host", addr), "name");
    }

    @Override
    public String getServerNameByEnName(String enName) {
        return field(find("enName", enName), "name");
    }

    @Override
    public boolean checkApkVersion(final Activity activity, String language, String packageName, final boolean isForce) {
        // While the last update download runs, nothing is asked and true tells the caller so.
        if (isDownloading(activity))
            return true;
        String host = getRestHost();
        // No chosen server means no host to ask, so false is returned with no request and no
        // toast.
        if (host == null)
            return false;
        // language and packageName are appended to the query as given.
        String url = ApiUrls.getUrl(host, ApiUrls.VERSION_URL) + "?lang=" + language + "&pkg=" + packageName;
        HttpRequest.getRequest(url, new OnRequestListener() {
            @Override
            public void onOk(String str) {
                try {
                    JsonObject answer = JsonParser.parseString(str).getAsJsonObject();
                    // A version code that is not an int throws NumberFormatException, a
                    // RuntimeException, and ends in the catch as a failed check.
                    int current = Integer.parseInt(AppUtil.getVersionCode(activity));
                    // Only a strictly higher verCode opens the dialog; an equal one counts as
                    // newest, and both the newest toast and the failure toasts show only when
                    // isForce.
                    if (answer.get("verCode").getAsInt() > current) {
                        showNewVersion(activity, answer);
                    } else if (isForce) {
                        ToastUtil.showShort(activity, R.string.GR_Version_Newest);
                    }
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, "version answer unreadable: " + e);
                    if (isForce)
                        ToastUtil.showShort(activity, R.string.GR_Version_Check_Failed);
                }
            }

            @Override
            public void onFail() {
                if (isForce)
                    ToastUtil.showShort(activity, R.string.GR_Version_Check_Failed);
            }
        });
        // The result tells only whether a download was running; the outcome of the check arrives
        // later in the callbacks.
        return false;
    }

    private boolean isDownloading(Context context) {
        // No download has been started by this instance yet.
        if (downloadId < 0)
            return false;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            // A download the manager no longer knows counts as not running.
            if (!cursor.moveToFirst())
                return false;
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Pending, running and paused downloads all count as running; only success or failure
            // ends the block.
            return status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED;
        }
    }

    /**
     * A forced update leaves no way on but to update: declining closes the app.
     */
    private void showNewVersion(final Activity activity, JsonObject answer) {
        // The answer may arrive after the activity started finishing, and then no dialog is shown.
        if (activity.isFinishing())
            return;
        // force, url and verName are read before the dialog is built; a missing one throws into
        // the catch of onOk.
        final boolean forced = answer.get("force").getAsBoolean();
        final String downloadUrl = answer.get("url").getAsString();
        ConfirmDialog dialog = new ConfirmDialog(activity)
                .setTitleInfo(R.string.GR_Version_New_Title)
                .setContentText(activity.getString(R.string.GR_Version_New, answer.get("verName").getAsString()))
                .setLeftBtnText(forced ? R.string.GR_Version_Exit : R.string.GR_Version_Later)
                .setRightBtnText(R.string.GR_Version_Update)
                .setCanceledOutside(!forced)
                .setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        // Declining an optional update does nothing here.
                        if (forced)
                            activity.finishAffinity();
                    }

                    @Override
                    public void onRightClick(View v) {
                        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        // Storing the id is what makes isDownloading, and so checkApkVersion, hold
                        // off while this download runs; a second enqueue replaces the id.
                        downloadId = manager.enqueue(new DownloadManager.Request(Uri.parse(downloadUrl))
                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
                    }
                });
        // For a forced update both back and outside touches are off, so the two buttons are the
        // only way out.
        dialog.setCancelable(!forced);
        dialog.show();
    }
}
