package com.ralbevik.configdevice.manualcfg.presenter;

import android.gree.api.ResultCode;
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
import com.ralbevik.configdevice.manualcfg.view.ManualCommitView;

import java.util.Collections;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Manual configuration through the appliance's hotspot: the device manager sends the router's name
 * and password to the appliance the phone joined, its answer comes back on the event bus as
 * Events.Config, the LAN is scanned until the appliance shows up bound, it is locked to this account,
 * and the cloud binds it to the current home. The screen's ticker is the time-out.
 */
public class ManualCommitPresenter {

    static final int RETRY_DELAY = 2000;
    static final int MAX_PROGRESS = 120;

    private ManualCommitView view;
    private final String routeSsid;
    private final String password;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Subscription subscription;
    private volatile boolean stopped;
    private String configuredMac;

    /**
     * The appliance's hotspot is the Wi-Fi the phone is on, where the device manager sends; its name
     * and the scan types only say how they were picked.
     */
    public ManualCommitPresenter(ManualCommitView view, String modelSsid, int modelScanType, String routeSsid,
                                 String password, int routeScanType) {
        this.view = view;
        this.routeSsid = routeSsid;
        this.password = password;
    }

    public void startConfig() {
        stopped = false;
        configuredMac = null;
        subscription = RxBus.getInstance().toObservable(Events.Config.class).subscribe(new Action1<Events.Config>() {
            @Override
            public void call(final Events.Config config) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConfig(config);
                    }
                });
            }
        });
        AppDeviceHelper.startAutoConfig(routeSsid, password == null ? "" : password, true);
    }

    private boolean running() {
        return !stopped && view != null;
    }

    private void onConfig(Events.Config config) {
        if (!running() || configuredMac != null) {
            return;
        }
        if (!config.isOk || TextUtils.isEmpty(config.mac)) {
            // The appliance's hotspot did not answer yet: send again until the time-out.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (running() && view.getProgress() <= MAX_PROGRESS) {
                        AppDeviceHelper.startAutoConfig(routeSsid, password == null ? "" : password, true);
                    }
                }
            }, RETRY_DELAY);
            return;
        }
        configuredMac = config.mac;
        view.showRegister();
        scan();
    }

    private void scan() {
        if (!running()) {
            return;
        }
        AppDeviceHelper.scanDevices(new OnShortScanListener() {
            @Override
            public void onScanDevice(final DeviceBean deviceBean) {
                if (deviceBean != null && deviceBean.getMac().equals(configuredMac)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFound(deviceBean);
                        }
                    });
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        }, RETRY_DELAY);
    }

    private void onFound(final DeviceBean bean) {
        if (!running()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        AppDeviceHelper.stopScanDevices();
        if (TextUtils.isEmpty(bean.getPrivateKey())) {
            view.showBindFailDialog(bean.getDeviceName());
            stopConfig();
            return;
        }
        final String tips = String.format(ResUtil.getStr(AppDeviceHelper.getContext(), R.string.config12_found),
                bean.getDeviceName());
        view.showSeacherTip(tips);
        // Locking talks to the appliance: off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean locked = AppDeviceHelper.lockDevice(bean.getMac());
                if (running()) {
                    view.lockTips(tips, locked ? 1 : 0);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindHome(bean);
                    }
                });
            }
        }, "config-lock").start();
    }

    private void bindHome(final DeviceBean bean) {
        if (!running()) {
            return;
        }
        AppDeviceHelper.bindHomeDevice(Collections.singletonList(bean), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                boolean ok = answer != null && answer.has("r") && answer.get("r").getAsInt() == ResultCode.SUCCESS;
                if (running()) {
                    view.configResult(ok ? bean.getMac() : null);
                }
            }

            @Override
            public void onFail() {
                if (running()) {
                    view.configResult(null);
                }
            }
        });
    }

    /** Stops sending and scanning; answers that come later are dropped. */
    public void stopConfig() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        AppDeviceHelper.stopAutoConfig();
        AppDeviceHelper.stopScanDevices();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
