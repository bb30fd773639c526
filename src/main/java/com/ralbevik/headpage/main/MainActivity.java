/*
 * Hosts the main screen, where a navigation fragment switches pages. The activity feeds that
 * fragment network changes, event-bus messages, notification extras and a background device scan.
 * initView sets up navFragment before it registers the connectivity receiver and the message
 * subscription, because both handlers dereference navFragment. The foreground flag, set in onStart
 * and cleared in onStop, gates the receiver, while each onResume refreshes the home page's network
 * banner and queries all device statuses. onDestroy saves the current home's devices, then
 * unregisters listeners and stops scanning, plugin downloads and location.
 */
package com.ralbevik.headpage.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.gree.api.HttpApi;
import android.gree.base.BaseActivity;
import android.gree.common.CommentAppHelper;
import android.gree.corelibrary.CoreLib;
import android.gree.corelibrary.Interface.OnScanDeviceListener;
import android.gree.helper.LogUtil;
import android.gree.helper.NetUtil;
import android.gree.helper.NotifyUtil;
import android.gree.helper.SpUtil;
import android.gree.helper.ToastUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.beans.DeviceBean;
import android.gree.rx.android.schedulers.AndroidSchedulers;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.gree.widget.NavButton;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.view.View;

import rx.Subscription;
import rx.functions.Action1;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.dialog.PopupDialog;

import java.util.concurrent.ConcurrentHashMap;

public class MainActivity extends BaseActivity{
    String TAG = "HostActivity";
    /**
     * Set true by the first back press and reset after 3000 ms, so a second press inside that
     * window finishes the activity.
     */
    private boolean isExist;
    /**
     * True only between onStart and onStop; while false, connectivity broadcasts are ignored.
     */
    private boolean mForeground;
    /**
     * Compared with resultCode, not requestCode, in onActivityResult; a result of 99 selects the
     * mall tab.
     */
    private static final int INTENT_MALL_WEB_RESULT_CODE = 99;

    NavFragment navFragment;
    PopupDialog dialog;
    Subscription subscription;
    /**
     * Registered in setRxBus and unregistered and nulled in onDestroy.
     */
    public BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (mForeground) {
                    if (navFragment != null) {
                        ((HeadFragment) navFragment.navHome.getFragment()).showHideNetError(!NetUtil.isConnected(MainActivity.this));
                    }
                    // All device statuses are re-queried only when a user is logged in and the
                    // device is connected, so a restored connection refreshes device data.
                    if (AccountApi.isLoggedIn() && NetUtil.isConnected(MainActivity.this)){
                        //请求所有数据
                        CoreLib.getInstance().getDeviceLibInstance().queryStatuesAll();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //透明任务栏
        super.onCreate(savedInstanceState);
        // On Lollipop and later the layout extends under a transparent status bar, and
        // light-status-bar icons are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_host;
    }

    @Override
    protected void initView() {
        findView();//初始化fregment等
        setRxBus();//注册消息接收
        // The type 1 event reaches the subscription made just above in setRxBus, which sets the Me
        // tab's red dot, so this post must come after setRxBus.
        if(AccountApi.isLoggedIn()){
            //获取消息以显示红点
            RxBus.getInstance().post(new Events.MessageEvent(1, ""));
            CommentAppHelper.queryMallOrderCountRequest(String.valueOf(AccountApi.getUserId()), this);
        }
        //检测版本
        ComponentRegister.getInstance().getComponent("com.talveren.greesmarthome")
                .call("com.ralbevik.account", "Host_CheckApkVersion", this, false);
        //消息推送的展示
        Bundle bl = getIntent().getExtras();
        // Notification extras choose the target: the message scheme opens the message plugin
        // activity with the type passed as a string, and the account scheme selects the Me tab;
        // onNewIntent repeats this for intents sent to a running instance.
        if (bl != null) {
            String scheme = bl.getString("extras");
            int type = bl.getInt("type");
            if ("com.ralbevik.message".equals(scheme)) {
                AccountApi.openPluginActivity(MainActivity.this, "com.ralbevik.message", "com.ralbevik.message.view.MessageActivity", "" + type);
            } else if ("com.ralbevik.account".equals(scheme)) {
                navFragment.doSelect(navFragment.navMe);
            }
        }
        //开启扫描
          new Thread(new Runnable() {
              @Override
              public void run() {
                  Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                  // The scan runs on a background-priority thread. Each result map is handed to
                  // DeviceManager, and token failures are ignored.
                  CoreLib.getInstance().getDeviceLibInstance().StartScan(new OnScanDeviceListener() {
                      @Override
                      public void OnScanDevice(ConcurrentHashMap<String, DeviceBean> concurrentHashMap) {
                          DeviceManager.getInstance().updateDeviceList(concurrentHashMap);
                      }
                      @Override
                      public void OnTokenFailed() {}
                  });
              }
          }).start();
        // 弹窗
        popupDialog();
    }

    void findView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The navigation fragment comes from the layout; the receiver, the event subscription and
        // the intent handlers all dereference it afterwards.
        navFragment = (NavFragment) fragmentManager.findFragmentById(R.id.fag_nav);
        navFragment.setup(this, fragmentManager, R.id.fragment_container,  new NavFragment.OnNavigationReselectListener() {
            @Override
            public void onNavigationReselected(NavButton navButton) {
            }
        });
    }

    public void setRxBus() {
        //注册广播（当网络改变时）
        IntentFilter h_filter= new IntentFilter();
        h_filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkReceiver, h_filter);
        // Events are observed on the main thread because the handlers change views. Type 1 shows
        // the Me tab dot (1) or hides it (-1) according to the stored new-message flag. Type 2
        // shows the home page dot only when the stored "join_new homeId" equals the event's home
        // id.
        subscription = RxBus.getInstance().toObservable(Events.MessageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.MessageEvent>() {
                    @Override
                    public void call(Events.MessageEvent mEvent) {
                        if (mEvent.getType() == 1) {
                            if(SpUtil.hasNewMsg(MainActivity.this)) {
                                navFragment.navMe.showRedDot(1);
                            } else {
                                navFragment.navMe.showRedDot(-1);
                            }
                        }
                        if (mEvent.getType() == 2) {
                            //判断红点提示
                            if (((int) SpUtil.get(MainActivity.this, "join_new homeId", 0))==mEvent.getHomeId()) {
                                ((HeadFragment) navFragment.navHome.getFragment()).mRedDot.setVisibility(View.VISIBLE);
                            } else {
                                ((HeadFragment) navFragment.navHome.getFragment()).mRedDot.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    protected void setDefaultStatus() {

    }

    /**
     * 根据点击记录决定是否弹窗
     */
    public void popupDialog() {
        String getPowClickCount = (String) SpUtil.get(MyApplication.getAppContext(), "getPowClickCount", "");
        String getSceneClickCount = (String) SpUtil.get(MyApplication.getAppContext(), "getSceneClickCount", "");
        // The dialog appears when the stored click record holds exactly 50 occurrences of "Pow",
        // or when the scene record is "ok"; 49 or 51 occurrences show nothing unless the scene
        // record matches.
        if (countStr(getPowClickCount, "Pow") == 50 || getSceneClickCount.equals("ok")) {
            dialog = new PopupDialog(this);
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Counts non-overlapping occurrences by recursing on the text after each match. Example:
     * "PowxPow" finds "Pow" at 0 and recurses on "xPow", which finds one more and recurses on "",
     * giving 2. "aaa" with key "aa" gives 1.
     */
    public static int countStr(String str, String key) {
        if (str.indexOf(key) != -1 ) {
            return 1 + countStr(str.substring(str.indexOf(key) + key.length()), key);
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //回收数据
        MyApplication.getDeviceDb().addDeviceList(DeviceLookup.getInstance().findDevices(true, AccountApi.getCurrentHomeId()));
        AccountApi.isExit = true;
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // 退出时候就取消广播
        if (netWorkReceiver != null) {
            unregisterReceiver(netWorkReceiver);
            netWorkReceiver = null;
        }
        // Scanning stops right after the device list is cleared, along with plugin downloads and
        // the location component.
        DeviceManager.getInstance().getDeviceList().clear();
        CoreLib.getInstance().getDeviceLibInstance().StopScan();
        HttpApi.getInstance().stopDownLoadPlugin();
        ComponentRegister.getInstance().getComponent("com.talveren.greesmarthome").call("com.ralbevik.headpage", "stopLocation");
    }

    @Override
    protected void onPause() {
        super.onPause();
        CoreLib.getInstance().getDeviceLibInstance().onPauseRun();
    }

    @Override
    protected void setDefaultAnim(boolean is) {
        // The base animation is applied only when is is true; false does nothing.
        if (is)
            super.setDefaultAnim(is);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bl = intent.getExtras();
        if (bl != null) {
            String scheme = bl.getString("extras");
            int type = bl.getInt("type");
            if ("com.ralbevik.message".equals(scheme)) {
                AccountApi.openPluginActivity(MainActivity.this, "com.ralbevik.message", "com.ralbevik.message.view.MessageActivity", "" + type);
            } else if ("com.ralbevik.account".equals(scheme)) {
                navFragment.doSelect(navFragment.navMe);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isExist) {
            super.onBackPressed();
        } else {
            isExist = true;
            ToastUtil.showLong(this, R.string.GR_Press_Again_Exit);
            // The Handler is created on the main thread here, so the flag resets on that thread
            // 3000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExist = false;
                }
            }, 3000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只显示特定页面的无网提示栏
        if (navFragment != null) {
            ((HeadFragment) navFragment.navHome.getFragment()).showHideNetError(!NetUtil.isConnected(this));
        }
        // On every resume, shown notifications are cleared, the device library resumes, and all
        // statuses are queried whatever the login or network state.
        NotifyUtil.clearAllNotification(this);
        CoreLib.getInstance().getDeviceLibInstance().onResumeRun();
        //请求所有数据
        CoreLib.getInstance().getDeviceLibInstance().queryStatuesAll();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Enables the connectivity receiver's handling until onStop.
        mForeground = true;
        LogUtil.i("ActivityLife", "onstart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForeground = false;
        LogUtil.i("ActivityLife", "onstop");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any request returning 99 switches to the mall tab.
        if (resultCode == INTENT_MALL_WEB_RESULT_CODE) {
            navFragment.doSelect(navFragment.navMall);
        }
    }
}
