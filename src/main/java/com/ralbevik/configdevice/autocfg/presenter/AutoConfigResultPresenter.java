/*
 * Runs one configuration as a chain of callbacks; the bus and scan callbacks are posted onto the
 * main thread's handler, where the steps run. startConfig records the appliances that already had
 * a key, subscribes to Events.Config and sends the settings. onConfig resends every RETRY_DELAY
 * until an OK with a mac arrives, then scan repeats until onFound sees that mac, and bindHome
 * sends the kept appliances to the cloud. cancel stops every step and makes running() false, so
 * later callbacks do nothing; release also drops the view.
 */
package com.ralbevik.configdevice.autocfg.presenter;

import android.gree.api.ResultCode;
import android.gree.corelibrary.CoreLib;
import android.gree.corelibrary.Interface.OnShortScanListener;
import android.gree.helper.GsonHelper;
import android.gree.helper.ResUtil;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.OnRequestListener;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.app.AppDeviceHelper;
import com.ralbevik.configdevice.autocfg.view.AutoConfigResultView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Automatic configuration: the device manager sends the router's name and password to the
 * appliance (again every few seconds until one takes them), its answer comes back on the event bus
 * as Events.Config, the LAN is scanned until the appliance shows up (bound by the device manager
 * then), and the cloud binds it to the current home. The screen's 120-second ticker is the time-out.
 */
public class AutoConfigResultPresenter {

    /**
     * Milliseconds between resends and between scan rounds, and the extra wait before a commercial
     * system is bound.
     */
    static final int RETRY_DELAY = 2000;
    /**
     * Compared with the view's elapsed seconds: a resend is still scheduled at 119 and is no
     * longer sent at 120.
     */
    static final int MAX_PROGRESS = 120;

    private AutoConfigResultView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Subscription subscription;
    private volatile boolean cancelled;
    private String ssid;
    private String pwd;
    private String configuredMac;
    /** Appliances already known with a key when configuration started. */
    private final Set<String> known = new HashSet<>();
    /** Appliances found since, by mac. */
    private final Map<String, DeviceBean> found = new LinkedHashMap<>();

    public AutoConfigResultPresenter(AutoConfigResultView view) {
        this.view = view;
    }

    public void startConfig(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
        cancelled = false;
        configuredMac = null;
        found.clear();
        known.clear();
        // Iterates over a copy of the device manager's list. An appliance with a key here counts
        // as old, so onFound ignores it unless it turns out to be the one configured.
        for (DeviceBean bean : new ArrayList<>(deviceList())) {
            if (!TextUtils.isEmpty(bean.getPrivateKey())) {
                known.add(bean.getMac());
            }
        }
        view.showProgress();
        subscription = RxBus.getInstance().toObservable(Events.Config.class).subscribe(new Action1<Events.Config>() {
            @Override
            public void call(final Events.Config config) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the main handler so that onConfig runs on the same thread as
                        // the other steps.
                        onConfig(config);
                    }
                });
            }
        });
        AppDeviceHelper.startAutoConfig(ssid, pwd, false);
    }

    private static Collection<DeviceBean> deviceList() {
        return CoreLib.getInstance().getDeviceLibInstance().getAllDeviceList().values();
    }

    private boolean running() {
        return !cancelled && view != null;
    }

    private void onConfig(Events.Config config) {
        // Once a mac has been taken, later Events.Config answers are ignored, so a second OK does
        // not start a second scan.
        if (!running() || configuredMac != null) {
            return;
        }
        if (!config.isOk || TextUtils.isEmpty(config.mac)) {
            // No appliance took the settings yet: send them again until the time-out.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (running() && view.getProgress() < MAX_PROGRESS) {
                        AppDeviceHelper.startAutoConfig(ssid, pwd, false);
                    }
                }
            }, RETRY_DELAY);
            return;
        }
        configuredMac = config.mac;
        view.startRegister();
        scan();
    }

    /** Scans until the configured appliance answers; other new ones are kept for commercial systems. */
    private void scan() {
        if (!running()) {
            return;
        }
        AppDeviceHelper.scanDevices(new OnShortScanListener() {
            @Override
            public void onScanDevice(final DeviceBean deviceBean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFound(deviceBean);
                    }
                });
            }
        });
        // Rescans every RETRY_DELAY until the configured mac is in found; each round registers the
        // scan listener again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (running() && !found.containsKey(configuredMac)) {
                    scan();
                }
            }
        }, RETRY_DELAY);
    }

    private void onFound(DeviceBean bean) {
        // Drops repeats and appliances known at the start. A known mac that equals configuredMac
        // still passes, so reconfiguring an appliance that already had a key is still handled.
        if (!running() || bean == null || found.containsKey(bean.getMac())
                || (known.contains(bean.getMac()) && !bean.getMac().equals(configuredMac))) {
            return;
        }
        boolean isConfigured = bean.getMac().equals(configuredMac);
        // A domestic setup keeps only the configured appliance, while a commercial one keeps every
        // new appliance, since its other units arrive with it.
        if (!isConfigured && view.isDomestic()) {
            return;
        }
        found.put(bean.getMac(), bean);
        if (!isConfigured) {
            return;
        }
        // The configured appliance came back without a key, so it cannot be bound, and the run
        // ends with the dialog.
        if (TextUtils.isEmpty(bean.getPrivateKey())) {
            AppDeviceHelper.stopScanDevices();
            view.showBindFailDialog(bean.getDeviceName());
            cancel();
            return;
        }
        view.showConfigTips(String.format(ResUtil.getStr(AppDeviceHelper.getContext(), R.string.config12_found),
                bean.getDeviceName()));
        if (view.isDomestic()) {
            bindHome();
        } else {
            // The other units of a commercial system come onto the LAN with it: one more scan round.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindHome();
                }
            }, RETRY_DELAY);
        }
    }

    private void bindHome() {
        if (!running()) {
            return;
        }
        AppDeviceHelper.stopScanDevices();
        final List<DeviceBean> devices = new ArrayList<>();
        // Only appliances with a key are sent, so commercial units found without one are left out
        // of the bind.
        for (DeviceBean bean : found.values()) {
            if (!TextUtils.isEmpty(bean.getPrivateKey())) {
                devices.add(bean);
            }
        }
        AppDeviceHelper.bindHomeDevice(devices, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                // A missing, unparsable or non-success answer goes to onFail, which shows the
                // toast and calls configFail.
                if (answer != null && answer.has("r") && answer.get("r").getAsInt() == ResultCode.SUCCESS) {
                    List<String> macs = new ArrayList<>();
                    for (DeviceBean bean : devices) {
                        macs.add(bean.getMac());
                    }
                    if (running()) {
                        view.configOk(macs);
                    }
                } else {
                    onFail();
                }
            }

            @Override
            public void onFail() {
                if (running()) {
                    view.showToast(R.string.config12_bind_home_failed);
                    view.configFail();
                }
            }
        });
    }

    /** Stops sending and scanning; answers that come later are dropped. */
    public void cancel() {
        cancelled = true;
        // Removes every pending resend, rescan and delayed bind, along with any posted runnables
        // that have not run yet.
        handler.removeCallbacksAndMessages(null);
        AppDeviceHelper.stopAutoConfig();
        AppDeviceHelper.stopScanDevices();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void release() {
        cancel();
        // With the view gone, running() is false, so any callback still in flight returns early.
        view = null;
    }
}
