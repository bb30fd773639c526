/*
 * Prepares the app's runtime before opening the first real screen, and shows no layout of its own.
 * initView asks for external storage write permission. Once it is granted, init registers the
 * crash handler and, on an IO thread, initialises the plugin manager and copies bundled assets and
 * a database into the disk cache. The result comes back on the main thread, and toActivity then
 * opens either the guide pages on first launch or the plugin's main activity. isPause and
 * isCompleted together make sure navigation waits until the activity is in the foreground.
 */
package com.talveren.greesmarthome.activity;

import android.Manifest;
import android.content.Intent;
import android.gree.base.BaseActivity;
import android.gree.common.CrashHandleHelper;
import android.gree.common.PermissionHelper;
import android.gree.corelibrary.CoreLib;
import android.gree.helper.FileUtil;
import android.gree.helper.LogUtil;
import android.gree.helper.ResUtil;
import android.gree.helper.SpUtil;
import android.gree.protocol.PluginClient;
import android.gree.request.OnRequestListener;
import android.gree.rx.android.schedulers.AndroidSchedulers;
import android.os.Bundle;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import com.talveren.greesmarthome.GreeApplication;
import com.talveren.greesmarthome.R;
import com.talveren.greesmarthome.loading.LoadingActivity;

public class MainActivity extends BaseActivity {

    /**
     * Log tag shared by every log call in this class.
     */
    private String TAG = "Loading";
    /**
     * Set by onPause and cleared at the end of onResume, so it is true only while the activity is
     * in the background.
     */
    private boolean isPause = false;
    /**
     * Becomes true once the background setup has ended, whether it succeeded or failed, so
     * onResume knows it still owes a navigation.
     */
    private boolean isCompleted = false;

    @Override
    protected int getLayoutId() {
        // Returning 0 together with the empty setContentView below means this activity never
        // inflates a layout.
        return 0;
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    protected void initView() {
        GreeApplication.getServerInfoProvider().init();
        permissionHelper = new PermissionHelper(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission text holds a "%s" placeholder, which is replaced by the app's name before
        // the dialog shows it.
        String dialogTip = ResUtil.getStr(this, R.string.GR_Permission_Storage).replace("%s",ResUtil.getStr(this,R.string.app_name));
        permissionHelper.setDialogTips(dialogTip);
        permissionHelper.setRightBtnText(R.string.GR_Setting);
        permissionHelper.setRequestListener(new OnRequestListener() {
            @Override
            public void onOk(String per) {
                // These are the launch intent's extras, and toActivity later forwards them to the
                // next screen.
                Bundle extras = getIntent().getExtras();
                LogUtil.d(TAG, "budle is null" + (extras == null));
                // When other activities already sit below this one in the task, this launch is
                // dropped. It still runs if the extras carry "com.ralbevik.message" under
                // "extras".
                if (!isTaskRoot() && (extras == null || !"com.ralbevik.message".equals(extras.getString("extras")))) {
                    LogUtil.d(TAG, "finish");
                    finish();
                    return;
                }
                LogUtil.d(TAG, "init");
                init();
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void setDefaultAnim(boolean defaultAnim) {
    }

    @Override
    protected void setDefaultStatus() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the helper act when the user comes back from the settings screen its dialog can
        // open.
        permissionHelper.onResume();
        // If setup finished while the activity was paused, onCompleted skipped navigation, so it
        // happens here instead.
        if (isPause && isCompleted) {
            toActivity();
        }
        isPause = false;
    }

    /**
     * 初始化app运行环境
     */
    private void init() {
        // The crash handler is registered on the main thread before any background work starts.
        CrashHandleHelper.getInstance().init(GreeApplication.getInstance());

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                long start = System.currentTimeMillis();
                LogUtil.d(TAG, "start");
                CoreLib.getInstance().getPluginsManger().initPluginManage(GreeApplication.getInstance());
                LogUtil.d(TAG, "h5 plugin init");
                String cacheDir = FileUtil.getDiskARCacheDir(GreeApplication.getInstance());
                FileUtil.copyAssetsFolder2SDCard(MainActivity.this, "gree", cacheDir, true);
                FileUtil.copyAssetsFile2SDCard(MainActivity.this, "gree.db", cacheDir + "gree.db", true);
                LogUtil.d(TAG, "end");
                long time = System.currentTimeMillis() - start;
                // Pads the work to at least two seconds. For example, work taking 500 ms sleeps a
                // further 1500 ms, while work taking 2500 ms does not sleep.
                if (time < 2000) {
                    try {
                        Thread.sleep(2000 - time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // No value is ever emitted, so onNext stays empty and only completion or error
                // matters.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // While paused, navigation is deferred to onResume, which checks
                        // isCompleted.
                        if (!isPause)
                            toActivity();
                        isCompleted = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is logged, then navigation proceeds as on completion.
                        LogUtil.e(TAG, e.toString());
                        if (!isPause)
                            toActivity();
                        isCompleted = true;
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    private PermissionHelper permissionHelper;

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * 根据情况跳转页面
     */
    private void toActivity() {
        // Both branches call finish, so this activity never stays on the back stack.
        if (isFirstLaunch()) {
            setFirstLaunch();
            Intent intent = new Intent();
            intent.setClass(this, LoadingActivity.class);
            // On first launch the original extras are nested as a single Bundle under "Extras"
            // rather than merged in.
            intent.putExtra("Extras", getIntent().getExtras());
            startActivity(intent);
            finish();
        } else {
            Intent intent = PluginClient.getInstance().getActivityIntent(this,
                    "com.ralbevik.headpage",
                    "com.ralbevik.headpage.main.MainActivity");
            Bundle extras = getIntent().getExtras();
            // On later launches the extras are merged flat into the plugin intent, but only when
            // present.
            if (extras != null)
                intent.putExtras(extras);
            startActivity(intent);
            finish();
        }
    }

    public boolean isFirstLaunch() {
        // An absent key reads as true, so a fresh install counts as a first launch until
        // setFirstLaunch stores false.
        return (boolean) SpUtil.get(this, "launch_2.1.1.5", true);
    }

    public void setFirstLaunch() {
        SpUtil.put(this, "launch_2.1.1.5", false);
    }
}
