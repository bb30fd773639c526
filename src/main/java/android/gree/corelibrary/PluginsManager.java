/*
 * Keeps the plugin table and the per-model folders in step and fetches newer packages from the
 * cloud. initPluginManage must run first, since it sets the context and plugin folder that every
 * other method reads. Each table row is built by register from the folder's config.json, and every
 * lookup scans the whole table through find. An update runs from checkSrvPluginVersion into
 * updatePlugin, which downloads a temporary zip on its own thread, unpacks it over the folder,
 * rewrites the row and then posts the outcome to the listeners on the main thread.
 */
package android.gree.corelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.gree.api.HttpApi;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.CheckPluginVersionResultBean;
import android.gree.api.bean.UpdataPluginBean;
import android.gree.api.bean.UpdateBean;
import android.gree.corelibrary.Bean.IsSuccessBean;
import android.gree.corelibrary.Bean.PluginsDbBean;
import android.gree.corelibrary.Interface.IPluginsManger;
import android.gree.corelibrary.Interface.OnCheckFinishedListener;
import android.gree.corelibrary.Interface.OnUpdatePluginsListener;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.DataBaseHelper;
import android.gree.helper.DeviceUtils;
import android.gree.helper.GsonHelper;
import android.gree.helper.LogUtil;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps the HTML device panels (plugins): one folder per model id (mid) under the plugin folder, holding the
 * panel's index.html and its config.json ({"mid", "version", "name": {"cn", "en"}, "icon", "icon2",
 * "headStatus": [...], "controlStatus": [...]}), and one row per plugin in the "config" table. Newer packages
 * come from the cloud as zip files and are unpacked over the old folder.
 */
public class PluginsManager implements IPluginsManger {
    private static final String TAG = "PluginsManager";
    /**
     * UPDATE_OK and UPDATE_FAIL go into the IsSuccessBean result; NET_OK and NET_ERR are passed to
     * listeners as the separate netErr argument.
     */
    public static final int UPDATE_OK = 1;
    public static final int UPDATE_FAIL = 0;
    public static final int NET_OK = 0;
    public static final int NET_ERR = 1;

    private Context context;
    private File pluginDir;
    /**
     * Listeners may be added or removed from any thread while tellListeners iterates on the main
     * thread; a copy-on-write list lets that happen without a ConcurrentModificationException.
     */
    private final List<OnUpdatePluginsListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Makes the plugin folder and brings the table in line with the folders in it.
     */
    @Override
    public void initPluginManage(Context context) {
        // Holds the application context, which lives as long as the process, rather than the
        // context passed in.
        this.context = context.getApplicationContext();
        pluginDir = new File(this.context.getFilesDir(), "plugins");
        pluginDir.mkdirs();
        File[] folders = pluginDir.listFiles();
        // listFiles returns null when the folder cannot be listed, so that case is read as empty.
        for (File folder : folders == null ? new File[0] : folders) {
            // Only folders with a config.json and no row yet are registered; existing rows are not
            // refreshed here, and plain files fail the check.
            if (new File(folder, "config.json").isFile() && find(folder.getName()) == null)
                register(folder.getName());
        }
    }

    private PluginsDbBean find(String mid) {
        // Each lookup loads every row; if two rows share a mid, the first one returned wins.
        for (Object row : DataBaseHelper.findAll(context, PluginsDbBean.class)) {
            if (((PluginsDbBean) row).getMid().equals(mid))
                return (PluginsDbBean) row;
        }
        return null;
    }

    /**
     * Gives null when config.json is missing or unreadable, is not valid JSON, or is not a JSON
     * object, because Gson signals the last two with runtime exceptions.
     */
    private JsonObject config(String mid) {
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(new File(new File(pluginDir, mid), "config.json").toPath());
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject config, String name) {
        JsonElement value = config.get(name);
        // Example: "version": 3 gives "3", "headStatus": [1,2] gives "[1,2]", and a missing or
        // null key gives "".
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * Writes the row of an unpacked plugin from its config.json.
     */
    private synchronized void register(String mid) {
        // register is synchronized because init and update threads both call it, and two
        // unsynchronized calls could both find no row and add it twice.
        JsonObject config = config(mid);
        if (config == null)
            return;
        File folder = new File(pluginDir, mid);
        PluginsDbBean row = find(mid);
        boolean isNew = row == null;
        // An existing row is updated in place, so it keeps the identity that executeUpdate needs.
        if (isNew)
            row = new PluginsDbBean();
        row.setMid(mid);
        row.setVersion(text(config, "version"));
        // Icon paths are resolved against the plugin folder: "img/a.png" gives
        // plugins/<mid>/img/a.png, and an empty icon gives the folder path itself.
        row.setIconpath(new File(folder, text(config, "icon")).getPath());
        row.setIconpath2(new File(folder, text(config, "icon2")).getPath());
        row.setStatueJson(text(config, "headStatus"));
        row.setStatueJson2(text(config, "controlStatus"));
        if (isNew)
            DataBaseHelper.executeAdd(context, row);
        else
            DataBaseHelper.executeUpdate(context, row);
    }

    @Override
    public boolean isExist(String MID) {
        // Installed means both a row and an index.html; a row whose folder has lost index.html
        // counts as missing.
        return MID != null && find(MID) != null && new File(new File(pluginDir, MID), "index.html").isFile();
    }

    @Override
    public Bitmap getDeviceIcon(String MID) {
        PluginsDbBean row = find(MID);
        // Also gives null when the file is missing or cannot be decoded.
        return row == null ? null : BitmapFactory.decodeFile(row.getIconpath());
    }

    @Override
    public Bitmap getDeviceIcon2(String MID) {
        PluginsDbBean row = find(MID);
        return row == null ? null : BitmapFactory.decodeFile(row.getIconpath2());
    }

    @Override
    public String getDeviceNameByLang(String MID) {
        JsonObject config = config(MID);
        if (config == null || !config.has("name"))
            return "";
        JsonObject names = config.getAsJsonObject("name");
        // Uses "cn" when DeviceUtils.isZn_CN is true, otherwise "en"; a missing language key gives
        // "".
        return text(names, DeviceUtils.isZn_CN(context) ? "cn" : "en");
    }

    @Override
    public String getPluginPathByMID(String MID) {
        // Builds the path whether or not the plugin is installed.
        return new File(pluginDir, MID).getPath();
    }

    @Override
    public String getPluginVersion(String MID) {
        PluginsDbBean row = find(MID);
        // "0" when there is no row, the same version downloadNewPlugins sends for a plugin that is
        // not here.
        return row == null ? "0" : row.getVersion();
    }

    @Override
    public String getPluginPath() {
        return pluginDir.getPath();
    }

    /**
     * Asks the cloud for the newest version of the model's plugin; the listener hears the answer on the main
     * thread, null when the check failed.
     */
    @Override
    public void checkSrvPluginVersion(String MID, String version, final OnCheckFinishedListener onCheckFinishedListener) {
        UpdataPluginBean plugin = new UpdataPluginBean();
        plugin.setPluginId(MID);
        plugin.setVersion(version);
        UpdateBean body = new UpdateBean(new APIInfoBean("", "", ApiUrls.PLUGINS_UPDATA),
                Collections.singletonList(plugin), "", 0);
        String url = ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), ApiUrls.PLUGINS_UPDATA);
        HttpRequest.postJsonRequest(url, GsonHelper.toJson(body), new OnRequestListener() {
            @Override
            public void onOk(String str) {
                onCheckFinishedListener.onCheckComplete(GsonHelper.parse(str, CheckPluginVersionResultBean.class));
            }

            @Override
            public void onFail() {
                onCheckFinishedListener.onCheckComplete(null);
            }
        });
    }

    /**
     * Downloads the package and unpacks it over the plugin's folder, off the main thread; the update listeners
     * hear how it went.
     */
    @Override
    public void updatePlugin(final UpdataPluginBean updataPluginsBean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mid = updataPluginsBean.getPluginId();
                int result = UPDATE_FAIL;
                int netErr = NET_OK;
                try {
                    // register runs only after the whole zip has unpacked, so a failed update
                    // leaves the row at the old version even if some files were already
                    // overwritten.
                    unzip(download(updataPluginsBean.getUpdateUrl()), new File(pluginDir, mid));
                    register(mid);
                    result = UPDATE_OK;
                } catch (IOException e) {
                    LogUtil.e(TAG, "plugin " + mid + " not updated: " + e);
                    // Every IOException is reported as NET_ERR, including an entry that unzip
                    // rejects.
                    netErr = NET_ERR;
                }
                // Reached on success and on failure, since the catch does not rethrow.
                tellListeners(new IsSuccessBean(mid, result), netErr);
            }
        }).start();
    }

    private void tellListeners(final IsSuccessBean result, final int netErr) {
        // Posting to the main-looper handler makes every listener run on the main thread,
        // whichever thread finished the update.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnUpdatePluginsListener listener : listeners)
                    listener.updatePlugins(result, false, netErr);
            }
        });
    }

    private File download(String address) throws IOException {
        // The temporary file gets a unique "plugin…zip" name in the cache folder; unzip deletes it
        // after use.
        File zip = File.createTempFile("plugin", ".zip", context.getCacheDir());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // For an HTTP error status, HttpURLConnection.getInputStream throws IOException, so
            // error pages are never saved as the zip.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                copy(in, out);
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            // Removes the partial file before rethrowing, so failed downloads do not pile up in
            // the cache.
            zip.delete();
            throw e;
        }
        return zip;
    }

    private static void unzip(File zip, File folder) throws IOException {
        // Files not in the zip stay in the folder; files in it are overwritten.
        folder.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(folder, entry.getName());
                // Rejects entries that resolve outside the folder. For folder plugins/123 and
                // entry "../1234/a", the path plugins/1234/a starts with "plugins/123" but not
                // with "plugins/123/", so the appended separator is what stops it.
                if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
                    throw new IOException("entry outside the plugin folder: " + entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Zips may omit directory entries, so parent folders are made for each file.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // ZipInputStream.read returns -1 at the end of the current entry, so copy
                    // writes only this entry.
                    copy(in, out);
                }
            }
        } finally {
            // The zip is deleted whether unpacking succeeded or not.
            zip.delete();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read blocks until it gets at least one byte or reaches the end, so the loop stops only
        // at -1.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
    }

    @Override
    public String getLocalJsonHeadStatus(String MID) {
        PluginsDbBean row = find(MID);
        // null when there is no row, unlike getPluginVersion, which gives "0".
        return row == null ? null : row.getStatueJson();
    }

    @Override
    public String getJsonforControlStatus(String MID) {
        PluginsDbBean row = find(MID);
        return row == null ? null : row.getStatueJson2();
    }

    @Override
    public List<String> getAllMIDlist() {
        List<String> mids = new ArrayList<>();
        // Keeps the order in which DataBaseHelper returns the rows.
        for (Object row : DataBaseHelper.findAll(context, PluginsDbBean.class))
            mids.add(((PluginsDbBean) row).getMid());
        return mids;
    }

    @Override
    public String getJsonforHeadStatus(String MID) {
        return getLocalJsonHeadStatus(MID);
    }

    /**
     * Fetches the plugins of newly found models that have none here yet.
     */
    @Override
    public void downloadNewPlugins(List<String> mids) {
        for (String mid : mids) {
            // Already installed plugins are skipped, so only new models trigger a download.
            if (isExist(mid))
                continue;
            checkSrvPluginVersion(mid, "0", new OnCheckFinishedListener() {
                @Override
                public void onCheckComplete(CheckPluginVersionResultBean result) {
                    // Only the first plugin of the answer is installed; an empty or failed answer
                    // does nothing.
                    if (result != null && result.getPlugins() != null && !result.getPlugins().isEmpty())
                        updatePlugin(result.getPlugins().get(0));
                }
            });
        }
    }

    @Override
    public void addUpdatePluginListener(OnUpdatePluginsListener listener) {
        // No duplicate check: a listener added twice is called twice per update.
        listeners.add(listener);
    }

    @Override
    public void removeUpdatePluginListener(OnUpdatePluginsListener listener) {
        // List.remove drops one occurrence, so a listener added twice needs two removals.
        listeners.remove(listener);
    }
}
