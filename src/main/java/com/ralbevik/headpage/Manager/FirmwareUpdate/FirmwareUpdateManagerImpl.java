package com.ralbevik.headpage.Manager.FirmwareUpdate;

import android.content.Context;
import android.gree.api.HttpApi;
import android.gree.corelibrary.CoreLib;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralbevik.headpage.bean.FirmwareUpdateStatusBean;
import com.ralbevik.headpage.deviceedit.listener.FirmwareUpdateProgressListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Firmware updates of a device's modules: the Wi-Fi module (pos 0), and on devices that have them
 * the inboard (1) and outboard (2) boards.
 * <p>
 * The device answers the pack {"t":"hid"} with each module's version and firmware code: "hid" and
 * "code" (Wi-Fi, for example "V1.2"), "inHid"/"inCode" and "oEEPHid"/"oEEPCode" (boards, for
 * example "3"); while it updates, also "upgrading" 1, "module" and "progress" (0-100). The pack
 * {"t":"upgrade","module","url"} starts an update of one module from url. The service lists the
 * newest firmware of a code at FIRMWARE_UPDATA_LIST + code: {"r":200,"ver":"V1.3","url","des"}.
 * <p>
 * Versions are kept as numbers without the "V" ("1.2", "3"); a device whose modules are several
 * has the current version "wifi-inboard-outboard". The listener hears progress on the main thread.
 */
public class FirmwareUpdateManagerImpl implements IFirmwareUpdateManager {
    /**
     * Failed device queries in a row before the listener hears netConnectExp.
     */
    private static final int NET_EXP_LIMIT = 3;
    static final String[] MODULES = {"wifi", "inboard", "outboard"};
    /**
     * How often the device is asked for its progress, and how many times at most.
     */
    static long pollMillis = 300;
    static int pollLimit = 200;

    private final Context context;
    private final ConcurrentHashMap<String, FirmwareUpdateStatusBean> statuses = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Boolean> updating = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile FirmwareUpdateProgressListener listener;

    public FirmwareUpdateManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public FirmwareUpdateStatusBean getDeviceStatusByMac(String mac) {
        FirmwareUpdateStatusBean status = statuses.get(mac);
        if (status == null) {
            status = new FirmwareUpdateStatusBean();
            status.setMac(mac);
            // Unknown until the device answers: "" reads as a device with one module.
            status.setCurrentDevicesVersion("");
            FirmwareUpdateStatusBean before = statuses.putIfAbsent(mac, status);
            status = before != null ? before : status;
        }
        return status;
    }

    @Override
    public void addUpdatePerListener(FirmwareUpdateProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeUpdatePerListener() {
        listener = null;
    }

    /**
     * True when the server's version is newer than the device's.
     */
    @Override
    public boolean isCompare(String deverVersion, String serverVersion) {
        return !TextUtils.isEmpty(serverVersion) && compareVersions(serverVersion, deverVersion) > 0;
    }

    /**
     * True when the device has at least the server's version, so there is nothing to update.
     */
    @Override
    public boolean compareDeverOrServer(String VEr, String SVer) {
        return !TextUtils.isEmpty(VEr) && compareVersions(VEr, SVer) >= 0;
    }

    /**
     * Versions like "V1.2.10" compare by their numbers in order; a missing version is oldest.
     */
    static int compareVersions(String a, String b) {
        String[] pa = TextUtils.isEmpty(a) ? new String[0] : a.replaceAll("[^0-9.]", "").split("\\.");
        String[] pb = TextUtils.isEmpty(b) ? new String[0] : b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long na = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i]) : -1;
            long nb = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i]) : -1;
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public ConcurrentHashMap<String, FirmwareUpdateStatusBean> saveDeviceUpdateParameter(String ProductCode,
            FirmwareUpdateStatusBean mFirmwareUpdateStatusBean) {
        statuses.put(ProductCode, mFirmwareUpdateStatusBean);
        return statuses;
    }

    /**
     * Counts a failed query of the device; at NET_EXP_LIMIT in a row the listener hears it and the
     * count starts again. Returns whether the limit was reached.
     */
    @Override
    public boolean netConnectExp(String mac) {
        FirmwareUpdateStatusBean status = getDeviceStatusByMac(mac);
        status.setNetConnectExp(status.getNetConnectExp() + 1);
        if (status.getNetConnectExp() < NET_EXP_LIMIT) {
            return false;
        }
        status.setNetConnectExp(0);
        final FirmwareUpdateProgressListener l = listener;
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.netConnectExp();
                }
            });
        }
        return true;
    }

    /**
     * Reads the device's versions and codes (off the main thread), then asks the service for the
     * newest firmware of each module's code; ProductCode is the device's mac.
     */
    @Override
    public void getDeviceVersionAndCodes(final String ProductCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirmwareUpdateStatusBean status = getDeviceStatusByMac(ProductCode);
                if (!readDevice(status)) {
                    return;
                }
                String[] codes = {status.getHidFirmwareCode(), status.getInHidFirmwareCode(), status.getoEEPHidFirmwareCode()};
                for (int pos = 0; pos < codes.length; pos++) {
                    if (!TextUtils.isEmpty(codes[pos])) {
                        getURLAndSerVer(ProductCode, codes[pos], pos, status);
                    }
                }
            }
        }).start();
    }

    /**
     * Has the device update module pos from url and follows its progress until it reports a
     * version other than oldVision (success) or stops answering (failure). Runs in the calling
     * thread.
     */
    @Override
    public void firmwareUpdate(final String mac, String url, String oldVision, int pos,
                               FirmwareUpdateStatusBean mStorkPlaceStatus) {
        String module = MODULES[pos];
        JsonObject pack = new JsonObject();
        pack.addProperty("t", "upgrade");
        pack.addProperty("module", module);
        pack.addProperty("url", url);
        JsonObject answer = query(mac, pack);
        if (answer == null || answer.has("r") && answer.get("r").getAsInt() != 200) {
            if (answer == null) {
                netConnectExp(mac);
            }
            oldUpdateUI(mac, mStorkPlaceStatus, "The device did not take the update of its " + module + " module");
            return;
        }
        setUpdating(mStorkPlaceStatus, pos, true);
        perUpdateUI(mac, mStorkPlaceStatus, module + ":0");
        int misses = 0;
        for (int i = 0; i < pollLimit; i++) {
            sleep(pollMillis);
            JsonObject hid = queryHid(mac);
            if (hid == null) {
                netConnectExp(mac);
                if (++misses >= NET_EXP_LIMIT) {
                    break;
                }
                continue;
            }
            misses = 0;
            if (number(hid, "upgrading") == 1) {
                perUpdateUI(mac, mStorkPlaceStatus, text(hid, "module") + ":" + number(hid, "progress"));
                continue;
            }
            takeVersions(mStorkPlaceStatus, hid);
            setUpdating(mStorkPlaceStatus, pos, false);
            if (compareVersions(moduleVersion(mStorkPlaceStatus, pos), oldVision) != 0) {
                perUpdateUI(mac, mStorkPlaceStatus, module + ":100");
                mStorkPlaceStatus.setRedDotInfo(needsUpdate(mStorkPlaceStatus) ? 1 : 0);
                oldUpdateUI(mac, mStorkPlaceStatus, "");
            } else {
                oldUpdateUI(mac, mStorkPlaceStatus, "The " + module + " module kept version " + oldVision);
            }
            return;
        }
        setUpdating(mStorkPlaceStatus, pos, false);
        oldUpdateUI(mac, mStorkPlaceStatus, "The device stopped answering during the update");
    }

    /**
     * Updates the first module for which the service has a newer firmware, once the user asked for
     * it (userClickAction); the progress screen calls it again after each module's end, so the
     * modules are updated one after the other. A failure ends the user's request.
     */
    @Override
    public void firmwareUpdateAll(final FirmwareUpdateStatusBean mStorkPlaceStatus) {
        if (mStorkPlaceStatus == null || !mStorkPlaceStatus.isUserClickAction()) {
            return;
        }
        final int pos = nextModule(mStorkPlaceStatus);
        if (pos < 0) {
            mStorkPlaceStatus.setUserClickAction(false);
            return;
        }
        final String mac = mStorkPlaceStatus.getMac();
        if (updating.putIfAbsent(mac, true) != null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ended = false;
                try {
                    firmwareUpdate(mac, moduleUrl(mStorkPlaceStatus, pos), moduleVersion(mStorkPlaceStatus, pos), pos,
                            mStorkPlaceStatus);
                    ended = true;
                } finally {
                    if (!ended) {
                        updating.remove(mac);
                    }
                }
            }
        }).start();
    }

    /**
     * Asks the device (off the main thread) for its modules' versions and codes.
     */
    @Override
    public void getDeviceCurrentVersion(FirmwareUpdateStatusBean deviceHolder) {
        readDevice(deviceHolder);
    }

    private boolean readDevice(FirmwareUpdateStatusBean deviceHolder) {
        JsonObject answer = queryHid(deviceHolder.getMac());
        if (answer == null) {
            netConnectExp(deviceHolder.getMac());
            return false;
        }
        deviceHolder.setNetConnectExp(0);
        takeVersions(deviceHolder, answer);
        return true;
    }

    private void takeVersions(FirmwareUpdateStatusBean status, JsonObject hid) {
        String wifi = plain(text(hid, "hid"));
        status.setHidCurrentversion(wifi);
        status.setHidFirmwareCode(text(hid, "code"));
        status.setFirmwareCode(text(hid, "code"));
        status.setDevicesFirmwareCode(text(hid, "code"));
        status.setVersion(wifi);
        if (hid.has("inHid") || hid.has("oEEPHid")) {
            status.setInHidCurrentversion(plain(text(hid, "inHid")));
            status.setInHidFirmwareCode(text(hid, "inCode"));
            status.setoEEPHidCurrentversion(plain(text(hid, "oEEPHid")));
            status.setoEEPHidFirmwareCode(text(hid, "oEEPCode"));
            status.setCurrentDevicesVersion(wifi + "-" + status.getInHidCurrentversion() + "-" + status.getoEEPHidCurrentversion());
        } else {
            status.setCurrentDevicesVersion(wifi);
        }
    }

    @Override
    public String showDeviceCurrentVersion(FirmwareUpdateStatusBean mStorkPlaceStatus) {
        return mStorkPlaceStatus.getCurrentDevicesVersion() == null ? "" : mStorkPlaceStatus.getCurrentDevicesVersion();
    }

    /**
     * The newest firmware of productCode, the code of module paraOffset, from the service; a newer
     * one than the device's lights the device's red dot. The answer comes on the main thread.
     */
    @Override
    public void getURLAndSerVer(String mac, String productCode, final int paraOffset,
                                final FirmwareUpdateStatusBean mStorkPlaceStatus) {
        String url = ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), ApiUrls.FIRMWARE_UPDATA_LIST) + productCode;
        HttpRequest.getRequest(url, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                if (answer == null || number(answer, "r") != 200) {
                    return;
                }
                String ver = plain(text(answer, "ver"));
                String des = text(answer, "des");
                if (paraOffset == 0) {
                    mStorkPlaceStatus.setHidServerVersion(ver);
                    mStorkPlaceStatus.setHidFirmwareUrl(text(answer, "url"));
                    mStorkPlaceStatus.setDes_wifi(des);
                } else if (paraOffset == 1) {
                    mStorkPlaceStatus.setInHidServerVersion(ver);
                    mStorkPlaceStatus.setInHidFirmwareUrl(text(answer, "url"));
                    mStorkPlaceStatus.setDes_inboard(des);
                } else {
                    mStorkPlaceStatus.setoEEPHidServerVersion(ver);
                    mStorkPlaceStatus.setoEEPHidFirmwareUrl(text(answer, "url"));
                    mStorkPlaceStatus.setDes_outboard(des);
                }
                mStorkPlaceStatus.setServerDevicesVersion(separateOldVerAndNewVer(mStorkPlaceStatus));
                mStorkPlaceStatus.setRedDotInfo(needsUpdate(mStorkPlaceStatus) ? 1 : 0);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The update of a module ended: "" for success, else what went wrong.
     */
    @Override
    public void oldUpdateUI(final String mac, FirmwareUpdateStatusBean firmwareUpdateStatusBean, final String error) {
        // The update has ended: the listener may start the next one as soon as it hears this.
        updating.remove(mac);
        if (!TextUtils.isEmpty(error) && firmwareUpdateStatusBean != null) {
            firmwareUpdateStatusBean.setUserClickAction(false);
        }
        final FirmwareUpdateProgressListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(error)) {
                    l.onSuccess("Firmware updated", mac);
                } else {
                    l.onFailed(error, mac);
                }
            }
        });
    }

    /**
     * The update runs; error carries "module:percent" as the device reports it.
     */
    @Override
    public void perUpdateUI(final String mac, final FirmwareUpdateStatusBean firmwareUpdateStatusBean, String error) {
        final FirmwareUpdateProgressListener l = listener;
        if (l == null || error == null || error.indexOf(':') < 0) {
            return;
        }
        final String module = error.substring(0, error.indexOf(':'));
        final int percent = Integer.parseInt(error.substring(error.indexOf(':') + 1));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateUI(percent, module, mac);
            }
        });
    }

    /**
     * The server's versions in the device's form: "1.3", or "1.3-4-2" with boards.
     */
    @Override
    public String separateOldVerAndNewVer(FirmwareUpdateStatusBean mStorkPlaceStatus) {
        String current = showDeviceCurrentVersion(mStorkPlaceStatus);
        if (!current.contains("-")) {
            return mStorkPlaceStatus.getHidServerVersion();
        }
        return mStorkPlaceStatus.getHidServerVersion() + "-" + mStorkPlaceStatus.getInHidServerVersion() + "-"
                + mStorkPlaceStatus.getoEEPHidServerVersion();
    }

    /**
     * Reads the device's versions again; when no module is older than the server's the red dot goes
     * out and the user's request is done.
     */
    @Override
    public void isUpdateFirmwareCompleted(final String updateMac) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirmwareUpdateStatusBean status = getDeviceStatusByMac(updateMac);
                if (updating.containsKey(updateMac) || !readDevice(status)) {
                    return;
                }
                if (!needsUpdate(status)) {
                    status.setRedDotInfo(0);
                    status.setUserClickAction(false);
                }
            }
        }).start();
    }

    private boolean needsUpdate(FirmwareUpdateStatusBean status) {
        return nextModule(status) >= 0;
    }

    /**
     * The first module with a newer firmware on the service and where to get it, or -1.
     */
    private int nextModule(FirmwareUpdateStatusBean status) {
        for (int pos = 0; pos < MODULES.length; pos++) {
            if (isCompare(moduleVersion(status, pos), serverVersion(status, pos)) && !TextUtils.isEmpty(moduleUrl(status, pos))) {
                return pos;
            }
        }
        return -1;
    }

    private static String moduleVersion(FirmwareUpdateStatusBean status, int pos) {
        return pos == 0 ? status.getHidCurrentversion() : pos == 1 ? status.getInHidCurrentversion() : status.getoEEPHidCurrentversion();
    }

    private static String serverVersion(FirmwareUpdateStatusBean status, int pos) {
        return pos == 0 ? status.getHidServerVersion() : pos == 1 ? status.getInHidServerVersion() : status.getoEEPHidServerVersion();
    }

    private static String moduleUrl(FirmwareUpdateStatusBean status, int pos) {
        return pos == 0 ? status.getHidFirmwareUrl() : pos == 1 ? status.getInHidFirmwareUrl() : status.getoEEPHidFirmwareUrl();
    }

    private static void setUpdating(FirmwareUpdateStatusBean status, int pos, boolean on) {
        if (pos == 0) {
            status.isUpdatingWifi = on;
        } else if (pos == 1) {
            status.isUpdatingInBoard = on;
        } else {
            status.isUpdatingOutBoard = on;
        }
    }

    private static JsonObject queryHid(String mac) {
        JsonObject pack = new JsonObject();
        pack.addProperty("t", "hid");
        return query(mac, pack);
    }

    private static JsonObject query(String mac, JsonObject pack) {
        String answer;
        try {
            answer = CoreLib.getInstance().getDeviceLibInstance().SendDataToDeviceSync(mac, pack.toString());
        } catch (RuntimeException e) {
            answer = null;
        }
        return TextUtils.isEmpty(answer) ? null : GsonHelper.parse(answer, JsonObject.class);
    }

    /**
     * "V1.2" as "1.2".
     */
    static String plain(String version) {
        return version.startsWith("V") || version.startsWith("v") ? version.substring(1) : version;
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject json, String name) {
        JsonElement value = json.get(name);
        try {
            return value == null || value.isJsonNull() ? -1 : value.getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
