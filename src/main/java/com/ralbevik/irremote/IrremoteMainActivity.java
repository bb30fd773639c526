/*
 * Shows an air-conditioner remote. Each button's touch handler changes the shared state object
 * held in static fields of ACContollerService, sendIR packs that state into an AcState and hands
 * it to the bound service through its AIDL interface, and icoDisplayRefresh redraws the simulated
 * display from the same state. The service is bound in onCreate, and its callback stores the
 * device it reports and posts to aidlHandler so the redraw runs on the main thread. An on/off
 * countdown ("timers") is saved in the "F_CODE" preferences together with its start time, and
 * rebuilt into two one-shot java.util.Timer tasks that post back to aidlHandler. The controls sit
 * on two pages of a ScrollView that are switched by vertical swipes, and a round four-way pad sets
 * fan speed, temperature and swing, repeating while held.
 */
package com.ralbevik.irremote;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbevik.irremote.add.AddActivity;
import com.ralbevik.irremote.aidl.ACControllerInterface;
import com.ralbevik.irremote.aidl.AcState;
import com.ralbevik.irremote.aidl.StatusCallback;
import com.ralbevik.irremote.menu.EquipMenu;
import com.ralbevik.irremote.state.ACState;
import com.ralbevik.irremote.state.ACStateStore;
import com.ralbevik.irremote.util.ViewResourceHelper;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps view references and UI-only state. The device settings themselves live in
 * ACContollerService.acDevice, a static field shared with that class, so every handler here reads
 * and writes the same object.
 */
public class IrremoteMainActivity extends AppCompatActivity {

    private static final String TAG = "IrremoteMainActivity";
    private String[] modeArray = { "自动", "制冷", "除湿", "送风", "制热" };
    private LinearLayout mainActivityLayout;
    private ScrollView scrollView;
    /**
     * Height of one page of the scroll view, read in onWindowFocusChanged. It is the scroll target
     * for page 1, sets the swipe thresholds and sets the vertical offset of tips.
     */
    private int scrollViewHeight;
    /**
     * 1 from ACTION_DOWN on the scroll view until the matching ACTION_UP, 0 otherwise. Only a
     * release that follows a recorded press can change the page.
     */
    private int scrollViewDownState = 0;
    private float scrollViewDownX;
    private float scrollViewDownY;
    private long scrollViewDownTime;
    /**
     * Current page: 0 is the top page (key1Layout), 1 is the second page (key2Layout).
     */
    private int scrollViewPage = 0;
    private ImageView powerBtn;
    private ImageView refreshBtn;
    private ImageView healthBtn;
    private ImageView otherBtn;
    private ImageView lampBtn;
    private ImageView modeBtn;
    private ImageView returnBtn;
    private ImageView slideUpBtn;
    private ImageView slideDownBtn;
    private AlphaAnimation alpha;
    private LinearLayout displaybg;
    private ImageView tempUnitIco;
    private ImageView speedIco_1;
    private ImageView speedIco_2;
    private ImageView speedIco_3;
    private ImageView speedIco_4;
    private ImageView speedIco_5;
    private TextView speedIco_label;
    private TextView speedIco_tag;
    private ImageView lampIco;
    private ImageView healthIco;
    private ImageView lrSwingIco;
    private ImageView udSwingIco;
    private ImageView tempDisplayIco;
    private ImageView heatIco;

    private ImageView setTempIco1;
    private ImageView setTempIco2;

    private ImageView superWindBtn;
    private ImageView dryBtn;
    private ImageView muteBtn;
    private ImageView tempDisplayBtn;
    private ImageView heatBtn;
    private ImageView sleepBtn;
    private LinearLayout key1Layout;
    private LinearLayout key2Layout;

    /**
     * 1 from onResume until onStop sets it to 0.
     */
    public static int mainActivityWorkState = 1;

    private ImageView modeIco;
    private ImageView refreshIco;
    private ImageView sleepIco;
    private EquipMenu equipMenu;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private int activityHeight;
    private int activityWidth;

    private Vibrator vibrator;

    Intent intent;

    /**
     * Helper that looks up a view by its id name as a string and sets its image, alpha or
     * visibility.
     */
    private ViewResourceHelper util = new ViewResourceHelper(this);

    /**
     * Last tip toast shown. displayToast cancels it before showing a new one, so tips replace each
     * other instead of queuing.
     */
    private Toast toast;
    private TextView tvTitleName;
    private Context context;

    private boolean noSlide_flag;
    /**
     * Frame number 1 to 3 of the slide-arrow images, advanced by the slideAnimation ticks.
     */
    private int slideUpFlag;
    private int slideDownFlag;

    private ImageView speedBtn;

    /**
     * True while the up or down quadrant of the pad is held. The matching repeat thread loops only
     * while its flag is set, and the release handler clears both.
     */
    private boolean longTouchFlag1 = false;
    private boolean longTouchFlag3 = false;
    /**
     * Sleep before the next repeat step of a held temperature quadrant: 1000 ms before the first
     * repeat, then 250 ms. On release, a value still at 1000 shows that no repeat has fired yet.
     */
    private int longTouchDelayT1;
    private int longTouchDelayT3;

    Thread speedBtn1Thread = null;
    Thread speedBtn3Thread = null;

    /**
     * Region of the pad pressed at ACTION_DOWN: -1 none, 0 centre, 1 to 4 the quadrants from
     * getFourPos. It is read at ACTION_UP and then reset to -1, so a release never acts twice.
     */
    private int speedBtnDownState = -1;

    /**
     * goalTimerSchedule fires GoalTimerTask when the countdown ends. cycleTimerSchedule fires
     * CycleTimerTask, which reruns initTimersDate to update the remaining value shown. A cancelled
     * Timer cannot schedule again, so the set methods below replace these objects.
     */
    private Timer goalTimerSchedule = new Timer();
    private Timer cycleTimerSchedule = new Timer();

    private ImageView timersBtn;
    private TextView timersIco;
    /**
     * Countdown value being edited, in tenths of an hour: 5 is half an hour and 240 is 24 hours.
     * tempAdd and tempDec step it by 5 within 5 to 240.
     */
    private int timers = 5;
    /**
     * 1 while the countdown is being set, with the blinking label. In that mode the pad's up and
     * down quadrants change timers instead of the temperature.
     */
    private int timersFlag = 0;
    /**
     * Set to 1 by setTimersText while timersFlag is 1. timersRunnable keeps sleeping in 5 s rounds
     * as long as it finds this set, so each change restarts the idle window before setting mode is
     * cancelled.
     */
    private int timerThreadRstar = 0;

    /**
     * Wall-clock time in ms when the running countdown ends, or 0 when none is running.
     */
    private long timesGoalTimeMs = 0;

    private Thread timersThread;
    private TextView timersText;

    /**
     * Which of the two power-button images the blinking shows next.
     */
    private boolean powerBtn_Anim_flag;

    /**
     * Device model string, used by the menu handler to pick which settings screen to open.
     */
    private String mobileModel = android.os.Build.MODEL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are added before setContentView. acDevice must exist before initView,
        // because initView ends with icoDisplayRefresh, which reads it.
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.irremote_activity_main);
        context = this;
        // When the service reports it is not running, new state objects are created for the static
        // fields. Otherwise the existing ones, which may have been changed elsewhere, are reused.
        if(ACContollerService.serviceRunning  == 0){
            ACContollerService.acDevice = new ACState(this);
            ACContollerService.irSender = new ACStateStore(this);
        }
        initAIDL();
        initView();
        //注册广播接收Home键
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The Home-key receiver registered here is unregistered in onDestroy.
        registerReceiver(homeReceiver, homeFilter);

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void vibrator_start(){
        // A repeat index of -1 plays the pattern once.
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // Vibrator pattern values are off, on, off durations in ms: wait 6 ms, vibrate 13 ms,
        // pause 2 ms. This gives the short click played on each button press.
        long[] pattern = { 6, 13, 2};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * vibrator is set only by vibrator_start, so nothing is cancelled if no vibration was ever
     * started.
     */
    private void vibrator_stop(){
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration,res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        key1Layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scrollView.getHeight()));
        key2Layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scrollView.getHeight()));
        scrollViewHeight = scrollView.getHeight();
        // The activity size is recorded only once, the first time it is read. equipMenu_show uses
        // it to size and place the menu, so the menu must not be built before this has run.
        if (activityHeight ==0){
            activityHeight = mainActivityLayout.getHeight();
            activityWidth = mainActivityLayout.getWidth();
        }
        icoDisplayRefresh();
        // The menu may not exist yet, because it is created lazily on the first tap of otherBtn.
        if (equipMenu != null) {
            equipMenu.updateLayout();
        }
    }

    /**
     * Runs on the main thread. what 2 reloads the countdown, posted by CycleTimerTask and by
     * onResume. what 3 ends it, posted by GoalTimerTask, and airTimersOver(1) then flips the
     * power. Any other value, such as the 1 sent by the service callback, only redraws.
     */
    private Handler aidlHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    initTimersDate();
                    break;
                case 3:
                    airTimersOver(1);
                    break;
            }
            icoDisplayRefresh();
        }
    };

    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("IrremoteMainActivity", "onServiceConnected()");
            mACController = ACControllerInterface.Stub
                    .asInterface(service);
            try {
                mACController.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes sendIR and the lifecycle methods skip their remote calls
            // until the service reconnects.
            Log.d("IrremoteMainActivity", "onServiceDisconnected()");
            mACController = null;
        }
    };

    private StatusCallback.Stub mCallback = new StatusCallback.Stub() {
        @Override
        public void onStateChanged(AcState device) {
            Log.d("IrremoteMainActivity", "handleByServer()");
            mDevice = device;
            aidlHandler.sendEmptyMessage(1);
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if needed. The connection arrives later through mConn,
     * so mACController stays null until then.
     */
    private void initAIDL() {
        Intent service = new Intent(this, ACContollerService.class);
        bindService(service, mConn, Context.BIND_AUTO_CREATE);
    }

    private ACControllerInterface mACController;
    /**
     * Parcel sent to the service. sendIR overwrites its power, slot and code fields before each
     * send, and the service callback replaces the whole object.
     */
    private AcState mDevice = new AcState();

    /**
     * Rebuilds the countdown from preferences. Only the tenths-of-an-hour value D and its start
     * time are stored, so the remaining value and the timer delays are recomputed from the elapsed
     * minutes on every call. Nothing happens when no start time has been saved. When acDevice has
     * no countdown, it only reloads the default edit value.
     */
    private void initTimersDate() {
        sp = getSharedPreferences("F_CODE", 0);
        String timersCurrentTime = sp.getString("timersCurrentTime", null);
        long timersCurrentTimeMs = 0;
        long timersCurrentDate = 0;
        if (timersCurrentTime != null) {
            // The start time is stored as a decimal string of epoch milliseconds.
            timersCurrentTimeMs = Long.valueOf(timersCurrentTime);
            String timersDate = null;
            // The value and the start time are written together by saveTimersCurrentDate, so the
            // value is expected to be present whenever the start time is.
            if (timersCurrentTime != null) {
                timersDate = sp.getString("timersDate", null);
            }
            timersCurrentDate = Long.valueOf(timersDate);
            // Any pending tasks are cancelled first, so that at most one goal task and one cycle
            // task are scheduled after this call.
            stopCycleAndGoalTimer();
            if (ACContollerService.acDevice.getTimers() > 0) {
                int timersTemp = 0;
                // Whole minutes elapsed since the countdown was committed.
                long time = (System.currentTimeMillis() - timersCurrentTimeMs)/1000/60;
                // D tenths of an hour is D*6 minutes. A remaining value is computed only while
                // less time than that has passed. Otherwise timersTemp stays 0 and the countdown
                // is treated as finished below.
                if ((time - timersCurrentDate*6) < 0) {
                    // The whole hours elapsed each take off 10, and the minutes past the hour
                    // round to 0 (under 15), 5 (15 to 44) or 10 (45 and above). For example, D=25
                    // (2.5 h) with 70 minutes elapsed gives 25 - 10 - 0 = 15, which shows as 1.5.
                    timersTemp = (int) (timersCurrentDate - time/60*10 -(time%60<30?((time%60)<15?0:5):((time%60)<45?5:10)));
                    // Keeps at least half an hour on the display when the rounding reaches 0 but
                    // more than 15 minutes past the hour remain.
                    if (timersTemp <= 0 && time%60 > 15) {
                        timersTemp = 5;
                    }
                }
                if (timersTemp <= 0) {
                    // The time is up, so the countdown is ended and the power is flipped.
                    airTimersOver(1);
                } else {
                    ACContollerService.acDevice.setTimers(timersTemp);
                    // (D%10)*6 + (D/10)*60 is D*6 minutes, so this is the remaining time in ms.
                    // For D=25 and 70 minutes elapsed: (30 + 120 - 70) = 80 minutes.
                    long timersMs = ((timersCurrentDate%10)*6 + (timersCurrentDate/10*60)  - time)*60*1000;
                    timesGoalTimeMs = System.currentTimeMillis() + timersMs;
                    setGoalTimerTask(timersMs);
                    // Minutes to the next half-hour step of the remaining time. For 80 minutes
                    // left this is 20, so the display is recomputed in 20 minutes, when it drops
                    // to 10 (1.0).
                    timersMs = (timersMs/1000/60)%30;
                    if (timersMs > 0) {
                        setCycleTimerTask(timersMs*60*1000);
                    } else if(timersTemp > 5) {
                        setCycleTimerTask(30*60*1000);
                    }
                }
            } else {
                // With no countdown active, the value offered the next time the countdown is set
                // follows the current power state.
                timers = readDefaultTimes(ACContollerService.acDevice.getPower());
            }
        }
    }

    /**
     * Minutes until the countdown ends, truncated: 14 min 59 s gives 14. The result is clamped to
     * 0 when past the goal time, and it is 0 whenever acDevice has no countdown, whatever
     * timesGoalTimeMs holds.
     */
    private long getLeavingTimeMin() {
        long leftMin = (timesGoalTimeMs - System.currentTimeMillis())/1000/60;
        if (leftMin < 0) {
            leftMin = 0;
        }
        if (ACContollerService.acDevice.getTimers() == 0) {
            leftMin = 0;
        }
        return leftMin;
    }

    /**
     * Clears the goal time, the pending tasks and the device's countdown. With sendIR > 0 it also
     * flips the power, which is what the countdown does when it runs out. The method only changes
     * stored state and never calls sendIR itself.
     */
    private void airTimersOver (int sendIR) {
        timesGoalTimeMs = 0;
        stopCycleAndGoalTimer();
        ACContollerService.acDevice.setTimers(0);
        if (sendIR > 0) {
            if (ACContollerService.acDevice.getPower() > 0) {
                ACContollerService.acDevice.setPower(0);
            } else {
                ACContollerService.acDevice.setPower(1);
            }
        }
    }

    /**
     * Timer.cancel discards all tasks still scheduled on that timer. The timer cannot be reused
     * afterwards, which is why the set methods create new ones.
     */
    private void stopCycleAndGoalTimer() {
        stopCycleTimer();
        stopGoalTimer();
    }

    private void stopCycleTimer() {
        cycleTimerSchedule.cancel();
    }

    private void stopGoalTimer() {
        goalTimerSchedule.cancel();
    }

    /**
     * TimerTask.run executes on the Timer's own background thread. It therefore only posts what 2
     * to aidlHandler and leaves the view work to the main thread.
     */
    private class CycleTimerTask extends TimerTask {
        public void run() {
            Message message = new Message();
            message.what = 2;
            aidlHandler.sendMessage(message);
        }
    }

    /**
     * Posts what 3 to aidlHandler from the Timer thread when the countdown's goal time is reached.
     */
    private class GoalTimerTask extends TimerTask {
        public void run() {
            Message message = new Message();
            message.what = 3;
            aidlHandler.sendMessage(message);
        }
    }

    /**
     * One-shot task after timersMs milliseconds. It replaces the previous timer object, which
     * callers cancel first through stopCycleAndGoalTimer.
     */
    private void setCycleTimerTask(long timersMs) {
        cycleTimerSchedule = new Timer();
        cycleTimerSchedule.schedule(new CycleTimerTask(), timersMs);
    }

    private void setGoalTimerTask(long timersMs) {
        // Timer.schedule throws IllegalArgumentException for a negative delay, so a goal time
        // already in the past schedules nothing.
        if(timersMs >= 0) {
            goalTimerSchedule = new Timer();
            goalTimerSchedule.schedule(new GoalTimerTask(), timersMs);
        }
    }

    /**
     * Receives choices from the equipment menu. what 0 opens a system settings screen, 1 opens
     * AddActivity, 2 selects the built-in remote (arg1 0) or the other remote (arg1 1), and 3
     * selects a saved device whose name and id come in the message bundle. Every message then
     * closes the menu and redraws the title and icons.
     */
    ListHandlerCallback listHandler = new ListHandlerCallback() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:{
                    // Certain device models get a model-specific settings screen, and any other
                    // model gets the general settings screen.
                    if(mobileModel.equals("G0111")){
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        startActivity(intent);
                    } else if(mobileModel.equals("G0215D")){
                        Intent intent = new Intent("android.settings.action.APP_MANAGE_SUMMARY");
                        startActivity(intent);
                    } else if(mobileModel.contains("G0335D")||mobileModel.contains("G0345D")){
                        Intent newintent = new Intent("android.settings.GREE_KEY_SETTINGS");
                        Intent oldintent = new Intent(Settings.ACTION_SETTINGS);
                        // resolveActivity checks whether any activity handles the model-specific
                        // action. Without a match, startActivity would throw
                        // ActivityNotFoundException, so the general settings screen is opened
                        // instead.
                        if (getPackageManager().resolveActivity(newintent, PackageManager.MATCH_DEFAULT_ONLY) != null){
                            startActivity(newintent);
                        } else {
                            startActivity(oldintent);
                        }
                    }else{
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }

                    break;
                }
                case 1:
                    intent = new Intent();
                    intent.setClass(IrremoteMainActivity.this, AddActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    switch (msg.arg1) {
                        case 0:
                            // airColType decides two things. In icoDisplayRefresh, types 0 and 1
                            // take the title from string resources. In sendIR, any type below 2
                            // saves the left minutes through irSender, while type 2 saves the
                            // device id and mode bytes through modeController.
                            ACContollerService.airColType = 0;
                            ACContollerService.equipName = getApplicationContext().getString(R.string.irRemoteItem);
                            break;
                        case 1:
                            ACContollerService.airColType = 1;
                            ACContollerService.equipName = getApplicationContext().getString(R.string.otherIrRemoteItem);
                            displayToast("     " + context.getString(R.string.menu_tip1) + "     ", 1);
                            break;
                    }
                    break;
                case 3:
                    // Type 2 is a device picked from the saved list. Its name and id are kept in
                    // the static fields for the title and for sendIR.
                    ACContollerService.airColType = 2;
                    ACContollerService.equipName = msg.getData()
                            .getString("NAME");
                    ACContollerService.equipID = msg.getData()
                            .getString("ID");
                    break;
            }
            // The menu is closed after every choice, including menu items that start another
            // activity.
            if (equipMenu.isShowing()) {
                equipMenu.dismiss();
            }
            icoDisplayRefresh();
        }
    };

    /**
     * Main-thread handler. what 0 and 1 set the countdown label text, what 2 (from timersRunnable)
     * leaves countdown-setting mode, and what 3 (from setScrollViewPage) scrolls to the page in
     * scrollViewPage.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    timersIco.setText(IrremoteMainActivity.this.context.getString(R.string.time_off));
                    break;
                case 1:
                    timersIco.setText(IrremoteMainActivity.this.context.getString(R.string.time_on));
                    break;
                case 2:
                    cancelSetTimers();
                    break;
                case 3:
                    // Page 0 is at y 0, and page 1 starts one page height down, because
                    // onWindowFocusChanged makes each page exactly scrollViewHeight tall.
                    if (scrollViewPage == 0) {
                        scrollView.smoothScrollTo(0, 0);
                    } else {
                        scrollView.smoothScrollTo(0, scrollViewHeight);
                    }
            }
        }
    };

    /**
     * Looks up every view and attaches the listeners. The ordinary buttons share btnTouchLis and
     * the round pad gets speedBtnTouchLis. View sizes are still 0 at this point, so the sizing
     * work happens in onWindowFocusChanged.
     */
    private void initView() {
        mainActivityLayout = (LinearLayout) findViewById(R.id.mainActivityLayout);
        speedBtn = (ImageView)findViewById(R.id.speedBtn);
        timersBtn = (ImageView)findViewById(R.id.timersBtn);
        powerBtn = (ImageView) findViewById(R.id.powerBtn);
        modeBtn = (ImageView) findViewById(R.id.modeBtn);
        healthBtn = (ImageView) findViewById(R.id.healthBtn);
        sleepBtn = (ImageView) findViewById(R.id.sleepBtn);
        refreshBtn = (ImageView) findViewById(R.id.refreshBtn);
        muteBtn = (ImageView) findViewById(R.id.muteBtn);
        tempDisplayBtn = (ImageView) findViewById(R.id.tempDisplayBtn);
        superWindBtn = (ImageView) findViewById(R.id.superWindBtn);
        dryBtn = (ImageView) findViewById(R.id.dryBtn);
        heatBtn = (ImageView) findViewById(R.id.heatBtn);
        lampBtn = (ImageView) findViewById(R.id.lampBtn);
        returnBtn = (ImageView) findViewById(R.id.returnBtn);
        otherBtn = (ImageView) findViewById(R.id.otherBtn);
        tvTitleName = (TextView) findViewById(R.id.titleName);
        slideUpBtn = (ImageView) findViewById(R.id.slideUpBtn);
        slideDownBtn = (ImageView) findViewById(R.id.slideDownBtn);
        // Needs slideUpBtn and slideDownBtn, so it must follow their lookups.
        slideAnimation();

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        key1Layout = (LinearLayout) findViewById(R.id.key1Layout);
        key2Layout = (LinearLayout) findViewById(R.id.key2Layout);

        displaybg = (LinearLayout) findViewById(R.id.displaybg);

        lampIco = (ImageView) findViewById(R.id.lampIco);
        healthIco = (ImageView) findViewById(R.id.healthIco);
        lrSwingIco = (ImageView) findViewById(R.id.lrSwingIco);
        udSwingIco = (ImageView) findViewById(R.id.udSwingIco);
        modeIco = (ImageView) findViewById(R.id.modeIco);
        refreshIco = (ImageView) findViewById(R.id.refreshIco);
        tempDisplayIco = (ImageView) findViewById(R.id.tempDisplayIco);
        heatIco = (ImageView) findViewById(R.id.heatIco);
        speedIco_1 = (ImageView) findViewById(R.id.speedIco_1);
        speedIco_2 = (ImageView) findViewById(R.id.speedIco_2);
        speedIco_3 = (ImageView) findViewById(R.id.speedIco_3);
        speedIco_4 = (ImageView) findViewById(R.id.speedIco_4);
        speedIco_5 = (ImageView) findViewById(R.id.speedIco_5);
        speedIco_label = (TextView) findViewById(R.id.speedIco_label);
        speedIco_tag = (TextView) findViewById(R.id.speedIco_tag);
        setTempIco1 = (ImageView) findViewById(R.id.setTempIco1);
        setTempIco2 = (ImageView) findViewById(R.id.setTempIco2);
        tempUnitIco = (ImageView) findViewById(R.id.tempUnitIco);
        sleepIco = (ImageView) findViewById(R.id.sleepIco);
        timersIco = (TextView) findViewById(R.id.timersIco);
        timersText = (TextView) findViewById(R.id.timersText);

        scrollView.setOnTouchListener(scrollViewTouchLis);
        speedBtn.setOnTouchListener(speedBtnTouchLis);
        lampBtn.setOnTouchListener(btnTouchLis);
        healthBtn.setOnTouchListener(btnTouchLis);
        powerBtn.setOnTouchListener(btnTouchLis);
        modeBtn.setOnTouchListener(btnTouchLis);
        refreshBtn.setOnTouchListener(btnTouchLis);
        dryBtn.setOnTouchListener(btnTouchLis);
        heatBtn.setOnTouchListener(btnTouchLis);
        muteBtn.setOnTouchListener(btnTouchLis);
        superWindBtn.setOnTouchListener(btnTouchLis);
        sleepBtn.setOnTouchListener(btnTouchLis);
        timersBtn.setOnTouchListener(btnTouchLis);
        tempDisplayBtn.setOnTouchListener(btnTouchLis);
        returnBtn.setOnTouchListener(btnTouchLis);
        otherBtn.setOnTouchListener(btnTouchLis);


        // Draws the initial state so the screen matches acDevice before any touch.
        icoDisplayRefresh();

    }

    /**
     * An AlphaAnimation from 1.0 to 1.0 changes nothing visible; it serves as a 200 ms tick. Each
     * repeat advances slideUpFlag 1, 2, 3, 1 and loads the matching arrow images, for example
     * irremote_slidebtn_up_2. With 9999 repeats the tick runs for about 2000 s, and
     * icoDisplayRefresh restarts it whenever the power is on.
     */
    private void slideAnimation() {
        alpha = new AlphaAnimation(1.0f, 1.0f);
        alpha.setDuration(200);
        alpha.setRepeatCount(9999);
        alpha.setRepeatMode(AlphaAnimation.RESTART);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                slideUpFlag++;
                if (slideUpFlag > 3) {
                    slideUpFlag = 1;
                }
                util.setImageByName("slideUpBtn",
                        "irremote_slidebtn_up_" + slideUpFlag, context);
                util.setImageByName("slideDownBtn",
                        "irremote_slidebtn_down_" + slideUpFlag, context);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        slideUpBtn.startAnimation(alpha);
        slideDownBtn.startAnimation(alpha);
    }

    /**
     * The menu is built once, sized to 43% of the activity width and 30% of its height. It is then
     * shown below otherBtn, shifted left by 35% of the width and up by 6.3% of the height. For a
     * 1080-wide screen that is a 464 px wide menu moved 378 px left. Both sizes need
     * onWindowFocusChanged to have run.
     */
    private void equipMenu_show(){
        if (equipMenu == null) {
            equipMenu = new EquipMenu(this, this,
                    listHandler, activityWidth * 43/100, activityHeight * 30/100);
            equipMenu.getContentView().setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // The menu closes when its content loses focus, for example when the
                            // user touches elsewhere.
                            if (!hasFocus)
                                equipMenu.dismiss();
                        }
                    });
        }
        equipMenu.setFocusable(true);
        equipMenu.showAsDropDown(otherBtn, -activityWidth * 35/100, -activityHeight * 63/1000);
        equipMenu.update();
    }

    /**
     * Shared handler for the ordinary buttons. It is called for every motion event of a touch, so
     * each branch acts on ACTION_UP (some also on ACTION_CANCEL), and several also swap a paired
     * pressed-state image on ACTION_DOWN.
     */
    private View.OnTouchListener btnTouchLis = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Stops the scroll view from taking over the gesture while a button is held, so a
                // small finger movement does not turn a press into a page swipe. The release and
                // cancel branch below hands control back.
                scrollView.requestDisallowInterceptTouchEvent(true);
                vibrator_start();
            } else if ((event.getAction() == MotionEvent.ACTION_UP)
                    || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
            int id = v.getId();
            // Touching any button other than the countdown button leaves countdown-setting mode.
            // This check runs for every event type, including ACTION_DOWN.
            if (id != R.id.timersBtn) {
                cancelSetTimers();
            }
            // The menu opens as soon as the button is touched, without waiting for the release.
            if (id == R.id.otherBtn) {
                equipMenu_show();
            } else if (id == R.id.returnBtn) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    finish();//退出activity
                }
            } else if (id == R.id.powerBtn) {
                // On release the power is toggled. The default countdown value for the new power
                // state is reloaded, and the state is then sent and redrawn.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (ACContollerService.acDevice.getPower() > 0) {
                        ACContollerService.acDevice.setPower(0);
                    } else {
                        // Stops the blinking shown while the power is off before switching on.
                        powerBtn.clearAnimation();
                        ACContollerService.acDevice.setPower(1);
                    }
                    timers = readDefaultTimes(ACContollerService.acDevice.getPower());
                    sendIR();
                    icoDisplayRefresh();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (ACContollerService.acDevice.getPower() == 0) {
                        powerBtn.clearAnimation();
                    }
                }
            } else if (id == R.id.modeBtn) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only modes 0 to 4 can be cycled, in the order 0, 1, 2, 3, 4, 0. Any other
                    // value, for example one the current device does not support, shows a tip
                    // instead.
                    if (ACContollerService.acDevice.getMode() <= 4
                            && ACContollerService.acDevice.getMode() > -1) {
                        if (ACContollerService.acDevice.getMode() >= 4) {
                            ACContollerService.acDevice.setMode(0);
                        } else {
                            ACContollerService.acDevice.setMode(ACContollerService.acDevice.getMode() + 1);
                        }
                        sendIR();
                        icoDisplayRefresh();
                    } else {
                        tipToast("mode");
                    }
                }
            } else if (id == R.id.dryBtn) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A value above 0 turns dry off and sends. 0 turns it on, but sends only while
                    // powered and otherwise shows the tip. A negative value is left unchanged and
                    // gets a tip. The dry and heat buttons share one pressed-state graphic, so
                    // both images are swapped together.
                    if (ACContollerService.acDevice.getDry() > 0) {
                        ACContollerService.acDevice.setDry(0);
                        sendIR();
                    } else if (ACContollerService.acDevice.getDry() == 0) {
                        ACContollerService.acDevice.setDry(1);
                        if (ACContollerService.acDevice.getPower() > 0) {
                            sendIR();
                        } else {
                            tipToast("dry");
                        }
                    } else {
                        tipToast("dry");
                    }
                    dryBtn.setImageResource(R.drawable.irremote_drybtn2_normal);
                    heatBtn.setImageResource(R.drawable.irremote_heatbtn2_normal);
                    icoDisplayRefresh();
                } else  if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dryBtn.setImageResource(R.drawable.irremote_drybtn2_down);
                    heatBtn.setImageResource(R.drawable.irremote_heatbtn2_up);
                }
            } else if (id == R.id.heatBtn) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Heat values 0 to 2 are accepted: any nonzero value switches it off, and 0
                    // switches it to 1. Other values only show a tip.
                    if (ACContollerService.acDevice.getHeat() < 3
                            && ACContollerService.acDevice.getHeat() > -1) {
                        if (ACContollerService.acDevice.getHeat() > 0) {
                            ACContollerService.acDevice.setHeat(0);
                        } else {
                            ACContollerService.acDevice.setHeat(1);
                        }
                        sendIR();
                    } else {
                        tipToast("heat");
                    }
                    icoDisplayRefresh();
                    dryBtn.setImageResource(R.drawable.irremote_drybtn2_normal);
                    heatBtn.setImageResource(R.drawable.irremote_heatbtn2_normal);
                } else  if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dryBtn.setImageResource(R.drawable.irremote_drybtn2_up);
                    heatBtn.setImageResource(R.drawable.irremote_heatbtn2_down);
                }
            } else if (id == R.id.sleepBtn) {
                if ((event.getAction() == MotionEvent.ACTION_UP)
                        || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    // Sleep values 0 to 4 open SleepActivity with its own transition. Other values
                    // only show a tip.
                    if (ACContollerService.acDevice.getSleep() < 5
                            && ACContollerService.acDevice.getSleep() > -1) {
                        intent = new Intent();
                        intent.setClass(IrremoteMainActivity.this, SleepActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.irremote_activity_in, R.anim.irremote_activity_out);
                    } else {
                        tipToast("sleep");
                    }
                    icoDisplayRefresh();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
            } else if (id == R.id.timersBtn) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The release acts in one of three ways. With a countdown running, it cancels
                    // the countdown and sends. When not yet setting, it enters setting mode. When
                    // already setting, it commits the edited value.
                    if (ACContollerService.acDevice.getTimers() > 0) {
                        stopCycleAndGoalTimer();
                        ACContollerService.acDevice.setTimers(0);
                        sendIR();
                    } else if (timersFlag == 0) {
                        timersFlag = 1;
                        // Blinks the label from opaque to transparent every 500 ms for 100
                        // repeats. This local animation is separate from the slide-arrow animation
                        // field of the same name.
                        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                        alpha.setDuration(500);
                        alpha.setRepeatCount(100);
                        alpha.setRepeatMode(AlphaAnimation.REVERSE);
                        timersIco.setVisibility(View.VISIBLE);
                        // The label text follows the power state, because the countdown flips the
                        // power when it runs out.
                        if (ACContollerService.acDevice.getPower() > 0) {
                            timersIco.setText(context.getString(R.string.time_off));
                        } else {
                            timersIco.setText(context.getString(R.string.time_on));
                        }
                        timersIco.startAnimation(alpha);
                        // Showing the value also sets timerThreadRstar, so the idle thread started
                        // next waits at least one 5 s round before ending setting mode.
                        setTimersText(timers);
                        timersThread = new Thread(timersRunnable);
                        timersThread.start();
                    } else {
                        // Second tap while setting commits the value: it is saved with the current
                        // time, initTimersDate schedules the tasks from that record, then the
                        // state is sent and setting mode ends.
                        ACContollerService.acDevice.setTimers(timers);
                        saveTimersCurrentDate();
                        initTimersDate();
                        sendIR();
                        cancelSetTimers();
                    }
                }
            } else if (id == R.id.lampBtn) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Lamp toggles between 0 and 1. A negative value is left as it is, but the
                    // state is still sent.
                    if (ACContollerService.acDevice.getLamp() > 0) {
                        ACContollerService.acDevice.setLamp(0);
                    } else {
                        if (ACContollerService.acDevice.getLamp() == 0) {
                            ACContollerService.acDevice.setLamp(1);
                        }
                    }
                    sendIR();
                    icoDisplayRefresh();
                }
            } else if (id == R.id.healthBtn) {
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    // Health toggles between 0 and 1 and sends. A negative value only shows a tip.
                    // Health and refresh share one pressed-state graphic.
                    if (ACContollerService.acDevice.getHealth() > 0) {
                        ACContollerService.acDevice.setHealth(0);
                        sendIR();
                    } else if (ACContollerService.acDevice.getHealth() == 0) {
                        ACContollerService.acDevice.setHealth(1);
                        sendIR();
                    } else {
                        tipToast("health");
                    }
                    healthBtn.setImageResource(R.drawable.irremote_healthbtn_normal);
                    refreshBtn.setImageResource(R.drawable.irremote_refreshbtn_normal);
                    icoDisplayRefresh();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    healthBtn.setImageResource(R.drawable.irremote_healthbtn_down);
                    refreshBtn.setImageResource(R.drawable.irremote_refreshbtn_up);
                }
            } else if (id == R.id.superWindBtn) {
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    // Super wind toggles between 0 and 1 and sends. A negative value only shows a
                    // tip. It shares a pressed-state graphic with mute.
                    if (ACContollerService.acDevice.getSuperWind() > 0) {
                        ACContollerService.acDevice.setSuperWind(0);
                        sendIR();
                    } else if (ACContollerService.acDevice.getSuperWind() == 0) {
                        ACContollerService.acDevice.setSuperWind(1);
                        sendIR();
                    } else {
                        tipToast("superwind");
                    }
                    superWindBtn.setImageResource(R.drawable.irremote_superwindbtn_normal);
                    muteBtn.setImageResource(R.drawable.irremote_mutebtn_normal);
                    icoDisplayRefresh();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    superWindBtn.setImageResource(R.drawable.irremote_superwindbtn_down);
                    muteBtn.setImageResource(R.drawable.irremote_mutebtn_up);
                }
            } else if (id == R.id.muteBtn) {
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    // Mute values 0 to 2 are accepted: any nonzero value clears it, and 0 sets it
                    // to 2. Other values only show a tip.
                    if (ACContollerService.acDevice.getMute() < 3
                            && ACContollerService.acDevice.getMute() > -1) {
                        if (ACContollerService.acDevice.getMute() > 0) {
                            ACContollerService.acDevice.setMute(0);
                        } else {
                            ACContollerService.acDevice.setMute(2);
                        }
                        sendIR();
                    } else {
                        tipToast("mute");
                    }
                    superWindBtn.setImageResource(R.drawable.irremote_superwindbtn_normal);
                    muteBtn.setImageResource(R.drawable.irremote_mutebtn_normal);
                    icoDisplayRefresh();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    superWindBtn.setImageResource(R.drawable.irremote_superwindbtn_up);
                    muteBtn.setImageResource(R.drawable.irremote_mutebtn_down);
                }
            } else if (id == R.id.refreshBtn) {
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    // Refresh values 0 to 2 are accepted, toggling between 0 and 1. Other values
                    // only show a tip.
                    if (ACContollerService.acDevice.getRefresh() < 3
                            && ACContollerService.acDevice.getRefresh() > -1) {
                        if (ACContollerService.acDevice.getRefresh() > 0) {
                            ACContollerService.acDevice.setRefresh(0);
                        } else {
                            ACContollerService.acDevice.setRefresh(1);
                        }
                        sendIR();
                    } else {
                        tipToast("refresh");
                    }
                    healthBtn.setImageResource(R.drawable.irremote_healthbtn_normal);
                    refreshBtn.setImageResource(R.drawable.irremote_refreshbtn_normal);
                    icoDisplayRefresh();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    healthBtn.setImageResource(R.drawable.irremote_healthbtn_up);
                    refreshBtn.setImageResource(R.drawable.irremote_refreshbtn_down);
                }
            } else if (id == R.id.tempDisplayBtn) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int tempTemp = ACContollerService.acDevice.getTempDisplay();
                    // The temperature display setting cycles 0, 1, 2, 3, 0. Values outside 0 to 3
                    // only show a tip.
                    if (tempTemp < 4 && tempTemp > -1) {
                        if (tempTemp == 3) {
                            ACContollerService.acDevice.setTempDisplay(0);
                        } else {
                            ACContollerService.acDevice.setTempDisplay(tempTemp + 1);
                        }
                        sendIR();
                    } else {
                        tipToast("tempdisplay");
                    }
                    icoDisplayRefresh();
                }
            }
            // Returning false lets the event continue to the view's own touch handling.
            return false;
        }
    };

    /**
     * Handler for the round pad. The press position at ACTION_DOWN picks a region and starts any
     * repeat, and the release applies the action for that region. Returning true keeps the rest of
     * the gesture coming to this listener.
     */
    private View.OnTouchListener speedBtnTouchLis = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            } else if ((event.getAction() == MotionEvent.ACTION_UP)
                    || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }

            // While powered off, the "_off" image set is used so the pad keeps its dimmed look
            // when pressed.
            String str = "";
            if (ACContollerService.acDevice.getPower() == 0) {
                str = "_off";
            }
            if (v.getId() == R.id.speedBtn) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    vibrator_start();
                    float[] fourPos;
                    float width = speedBtn.getWidth();
                    float height = speedBtn.getHeight();
                    float x0 = event.getX();
                    float y0 = event.getY();
                    fourPos = getFourPos(width, height, x0, y0);

                    // fourPos[0] is the squared distance from the centre. Below width²/16 (radius
                    // under width/4) is the centre button, and below width²/4 (radius under
                    // width/2) is the ring of quadrants. For a 400 px pad, that is the centre
                    // under 100 px and the ring from 100 to 200 px. Touches in the corners outside
                    // the ring leave speedBtnDownState at -1 and do nothing.
                    if (fourPos[0] < width/4*width/4) {
                        util.setImageByName("speedBtn", "irremote_speedbtn_down" + str, context);
                        speedBtnDownState = 0;
                    } else if (fourPos[0] < width*(width/2)/(float)2) {
                        switch ((int)fourPos[1]) {
                            case 1:
                                util.setImageByName("speedBtn", "irremote_tupbtn_down" + str, context);
                                speedBtnDownState = 1;
                                longTouchFlag1 = true;
                                longTouchDelayT1 = 1000;
                                // Starts auto-repeat for the up quadrant. The thread waits
                                // longTouchDelayT1 before its first step, so a short tap never
                                // repeats.
                                speedBtn1Thread = new Thread(tempAddRunnable);
                                speedBtn1Thread.start();
                                break;
                            case 2:
                                util.setImageByName("speedBtn", "irremote_udbtn_down" + str, context);
                                speedBtnDownState = 2;
                                break;
                            case 3:
                                util.setImageByName("speedBtn", "irremote_tdownbtn_down" + str, context);
                                speedBtnDownState = 3;
                                longTouchFlag3 = true;
                                longTouchDelayT3 = 1000;
                                speedBtn3Thread = new Thread(tempDecRunnable);
                                speedBtn3Thread.start();
                                break;
                            case 4:
                                util.setImageByName("speedBtn", "irremote_lrbtn_down" + str, context);
                                speedBtnDownState = 4;
                                break;
                        }
                    }
                    // The centre and the swing quadrants leave countdown-setting mode. The
                    // temperature quadrants keep it, because in that mode they edit the countdown
                    // value.
                    if (speedBtnDownState == 0 || speedBtnDownState == 2
                            || speedBtnDownState == 4) {
                        cancelSetTimers();
                    }
                } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    // Clearing the flags ends the repeat loops. The interrupt wakes a thread that
                    // is still sleeping, so it exits at once instead of after its delay.
                    longTouchFlag1 = false;
                    longTouchFlag3 = false;
                    if (speedBtn1Thread != null) {
                        speedBtn1Thread.interrupt();
                    }
                    if (speedBtn3Thread != null) {
                        speedBtn3Thread.interrupt();
                    }
                    Message msg = new Message();
                    switch (speedBtnDownState) {
                        case 0:

                            if (ACContollerService.acDevice.getFanSpeed() > -1
                                    && ACContollerService.acDevice.getFanSpeed() < 6) {
                                // Fan speed cycles 0 to 5 then back to 0. A negative return from
                                // setFanSpeed means the change was refused: a tip is shown, and
                                // the state is sent only while eco is on.
                                int retTemp = ACContollerService.acDevice.getFanSpeed() == 5 ? ACContollerService.acDevice.setFanSpeed(0) : ACContollerService.acDevice.setFanSpeed(ACContollerService.acDevice.getFanSpeed() + 1);
                                if(retTemp < 0){
                                    tipToast("fanspeed");
                                    if(ACContollerService.acDevice.getEco() > 0){
                                        sendIR();
                                    }
                                } else {
                                    sendIR();
                                }
                            } else {
                                tipToast("fanspeed");
                            }
                            break;
                        case 1:
                            // a short press (no repeat fired yet) changes and sends in one step
                            if (longTouchDelayT1 >= 1000 && ACContollerService.acDevice.getEco() <= 0) {
                                tempAdd(2);
                            } else {
                                tempAdd(1);
                            }
                            break;
                        case 2:
                            // Up-down swing values 0 to 6 are accepted: any nonzero value switches
                            // it off, and 0 switches it to 1. Other values only show a tip.
                            if (ACContollerService.acDevice.getUdSwing() > -1
                                    && ACContollerService.acDevice.getUdSwing() < 7) {
                                if (ACContollerService.acDevice.getUdSwing() > 0) {
                                    ACContollerService.acDevice.setUdSwing(0);
                                } else {
                                    ACContollerService.acDevice.setUdSwing(ACContollerService.acDevice.getUdSwing() + 1);
                                }
                                sendIR();
                            } else {
                                tipToast("udswing");
                            }
                            break;
                        case 3:
                            // Same rule as the up quadrant: a short press changes and sends, and
                            // after repeats the release only sends.
                            if (longTouchDelayT3 >= 1000 && ACContollerService.acDevice.getEco() <= 0) {
                                tempDec(2);
                            } else {
                                tempDec(1);
                            }
                            break;
                        case 4:
                            // Left-right swing follows the same rule as up-down swing.
                            if (ACContollerService.acDevice.getLrSwing() > -1
                                    && ACContollerService.acDevice.getLrSwing() < 7) {
                                if (ACContollerService.acDevice.getLrSwing() > 0) {
                                    ACContollerService.acDevice.setLrSwing(0);
                                } else {
                                    ACContollerService.acDevice.setLrSwing(ACContollerService.acDevice.getLrSwing() + 1);
                                }
                                sendIR();
                            } else {
                                tipToast("lrswing");
                            }
                            break;
                    }
                    speedBtnDownState = -1;
                    icoDisplayRefresh();
                }
            }

            return true;
        }
    };

    // Returns the squared distance from the center and the quadrant: 1 up, 2 right, 3 down, 4 left.
    private float[] getFourPos(float a, float b, float x, float y) {
        float fourPos[] = {0, 0};
        x = x - a/2;
        y = b/2 - y;
        float temp = x*x + y*y;
        fourPos[0] = temp;
        if ((y - x) > 0 && (y + x) > 0) {
            fourPos[1] = 1;
        } else if ((y - x) < 0 && (y + x) > 0) {
            fourPos[1] = 2;
        } else if ((y - x) < 0 && (y + x) < 0) {
            fourPos[1] = 3;
        } else if ((y - x) > 0 && (y + x) < 0) {
            fourPos[1] = 4;
        }

        return fourPos;
    }

    /**
     * In countdown-setting mode, type is ignored and the countdown steps up by 5, wrapping from
     * 240 to 5 (235 gives 240, 240 gives 5). Otherwise type 0 only changes the temperature, 1 only
     * sends, and 2 does both. The temperature changes only within 16 to 30 while powered; values
     * outside that range are left alone with no tip.
     */
    private void tempAdd(int type) {
        if(timersFlag > 0){
            if (timers < 240) {
                timers+=5;
            }else{
                timers = 5;
            }
            setTimersText(timers);
        } else {
            if ((type == 0) || (type == 2)) {
                if (ACContollerService.acDevice.getTemp() > 15 && ACContollerService.acDevice.getTemp() < 31) {
                    // At 30 or while powered off, no change is made, and the tip explains which
                    // case applies.
                    if ((ACContollerService.acDevice.getTemp() < 30) && (ACContollerService.acDevice.getPower() > 0)) {
                        ACContollerService.acDevice.setTemp(ACContollerService.acDevice.getTemp() + 1);
                    } else {
                        tipToast("settempup");
                    }
                }
            }
            if ((type == 1) || (type == 2)) {
                if (ACContollerService.acDevice.getPower() > 0) {
                    sendIR();
                }
                // With eco on, the tip is shown even though the send above went through.
                if (ACContollerService.acDevice.getEco() > 0) {
                    tipToast("settempup");
                }
            }
            icoDisplayRefresh();
        }
    }

    /**
     * Mirror of tempAdd. The countdown steps down by 5, wrapping from 5 to 240 (10 gives 5, 5
     * gives 240). The temperature goes down only while above 16 and powered.
     */
    private void tempDec(int type) {
        if(timersFlag > 0){
            if (timers > 5) {
                timers-=5;
            }else{
                timers = 240;
            }
            setTimersText(timers);
        } else {
            if ((type == 0) || (type == 2)) {
                if (ACContollerService.acDevice.getTemp() > 15 && ACContollerService.acDevice.getTemp() < 31) {
                    if ((ACContollerService.acDevice.getTemp() > 16) && (ACContollerService.acDevice.getPower() > 0)) {
                        ACContollerService.acDevice.setTemp(ACContollerService.acDevice.getTemp() - 1);
                    } else {
                        tipToast("settempdown");
                    }
                }
            }
            if ((type == 1) || (type == 2)) {
                if (ACContollerService.acDevice.getPower() > 0) {
                    sendIR();
                }
                if (ACContollerService.acDevice.getEco() > 0) {
                    tipToast("settempdown");
                }
            }
            icoDisplayRefresh();
        }
    }

    /**
     * Auto-repeat for a held up quadrant. It sleeps 1000 ms, then 250 ms between steps, and posts
     * what 1 to speedBtnHandler for each step. Holding for 1.6 s gives steps at 1.0, 1.25 and 1.5
     * s. Because the flag is checked after each sleep, no step is posted after the release.
     */
    Runnable tempAddRunnable = new Runnable() {
        @Override
        public void run() {
            while (longTouchFlag1) {
                try {
                    Thread.sleep(longTouchDelayT1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (longTouchFlag1) {
                    longTouchDelayT1 = 250;
                    Message msg = new Message();
                    msg.what = 1;
                    speedBtnHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Same loop for the down quadrant, posting what 3 for each step.
     */
    Runnable tempDecRunnable = new Runnable() {
        @Override
        public void run() {
            while (longTouchFlag3) {
                try {
                    Thread.sleep(longTouchDelayT3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (longTouchFlag3) {
                    longTouchDelayT3 = 250;
                    Message msg = new Message();
                    msg.what = 3;
                    speedBtnHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Runs the repeat steps on the main thread. type 0 only changes the value, and the release
     * sends the result.
     */
    Handler speedBtnHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tempAdd(0);
                    break;
                case 3:
                    tempDec(0);
                    break;
            }
        }
    };

    /**
     * Idle watcher for countdown-setting mode. Each round clears timerThreadRstar and sleeps 5 s,
     * and the loop ends only after a full round with no change. If setting mode is still on, it
     * then posts what 2 so mHandler cancels it. When cancelSetTimers interrupts it, timersFlag is
     * already 0, so nothing is posted.
     */
    Runnable timersRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            while (timerThreadRstar > 0) {
                timerThreadRstar = 0;
                try {
                    timersThread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (timersFlag > 0) {
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Redraws the whole display from acDevice and the static fields: title, power look, mode,
     * temperature, fan speed, feature icons and countdown. It is called after every state change
     * and whenever a message from the service or a timer arrives.
     */
    private void icoDisplayRefresh() {
        // For airColType 0 and 1 the title always comes from string resources. Otherwise the
        // stored name from the menu is kept.
        if(ACContollerService.equipName == ""){
            ACContollerService.equipName = context.getString(R.string.irRemoteItem);
        }else{
            if(ACContollerService.airColType == 0){
                ACContollerService.equipName = context.getString(R.string.irRemoteItem);
            }else if(ACContollerService.airColType == 1){
                ACContollerService.equipName = context.getString(R.string.otherIrRemoteItem);
            }
        }
        tvTitleName.setText(ACContollerService.equipName);
        Animation powerBtn_anim = powerBtn.getAnimation();
        // Powered on: on images, no blinking, and the slide arrows shown and animated. Powered
        // off: off images, the power button blinks, and the arrows are hidden with their animation
        // stopped.
        if (ACContollerService.acDevice.getPower() > 0) {
            powerBtn.setImageResource(R.drawable.irremote_poweronbtn);
            displaybg.setBackgroundResource(R.drawable.irremote_displaybg_on);
            speedBtn.setImageResource(R.drawable.irremote_speedbtn_up);
            powerBtn.clearAnimation();
            slideUpBtn.setVisibility(View.VISIBLE);
            slideDownBtn.setVisibility(View.VISIBLE);
            slideUpBtn.startAnimation(alpha);
            slideDownBtn.startAnimation(alpha);
        } else {
            powerBtn.setImageResource(R.drawable.irremote_poweroffbtn);
            displaybg.setBackgroundResource(R.drawable.irremote_displaybg_off);
            speedBtn.setImageResource(R.drawable.irremote_speedbtn_up_off);
            // The blinking is started only when none is running, so repeated redraws do not
            // restart it and reset its rhythm.
            if (powerBtn_anim == null) {
                powerBtn_anim();
            } else {
                if (!powerBtn_anim.hasStarted()) {
                    powerBtn_anim();
                }
            }
            slideUpBtn.setVisibility(View.GONE);
            slideDownBtn.setVisibility(View.GONE);
            slideUpBtn.clearAnimation();
            slideDownBtn.clearAnimation();
        }
        int modeTemp = ACContollerService.acDevice.getMode();
        // A negative mode shows a blank icon. Modes 0 to 4 load irremote_modeico_0 to
        // irremote_modeico_4.
        if (modeTemp < 0) {
            modeIco.setImageResource(R.drawable.irremote_nullico);
        } else {
            util.setImageByName("modeIco", "irremote_modeico_"
                    + modeTemp, this);
        }
        // A temperature below 16 blanks both digits and the unit.
        if (ACContollerService.acDevice.getTemp() < 16) {
            setTempIco1.setImageResource(R.drawable.irremote_nullico);
            setTempIco2.setImageResource(R.drawable.irremote_nullico);
            tempUnitIco.setImageResource(R.drawable.irremote_nullico);
        } else {
            setTempDisplay(ACContollerService.acDevice.getTemp());
            tempUnitIco.setImageResource(R.drawable.irremote_tempunitico);
        }

        // While powered off, the digits are made fully transparent instead of removed, so the
        // layout keeps its place.
        if (ACContollerService.acDevice.getPower() == 0) {
            util.setAlphaByName("setTempIco1", 0, this);

            util.setAlphaByName("setTempIco2", 0, this);

            util.setAlphaByName("tempUnitIco", 0, this);
        } else {
            util.setAlphaByName("setTempIco1", 0xff, this);

            util.setAlphaByName("setTempIco2", 0xff, this);

            util.setAlphaByName("tempUnitIco", 0xff, this);
        }

        speedIco_label.setTextColor(0xccffffff);
        speedIco_tag.setTextColor(0xccffffff);
        // The fan area shows, in priority order: mute text, then super wind text, then nothing for
        // a negative speed (unsupported), then the speed bars or "auto".
        if (ACContollerService.acDevice.getMute() > 0) {
            speedIco_label.setVisibility(View.VISIBLE);
            speedIco_tag.setVisibility(View.VISIBLE);
            speedIco_tag.setText(" " + context.getString(R.string.mute));
            setFandSpeedIcoVisible(0);
        } else if (ACContollerService.acDevice.getSuperWind() > 0) {
            speedIco_label.setVisibility(View.VISIBLE);
            speedIco_tag.setVisibility(View.VISIBLE);
            speedIco_tag.setText(" " + context.getString(R.string.super_speed));
            setFandSpeedIcoVisible(0);
        } else if (ACContollerService.acDevice.getFanSpeed() < 0) {
            speedIco_label.setVisibility(View.GONE);
            speedIco_tag.setVisibility(View.GONE);
            setFandSpeedIcoVisible(0);
        } else {
            setFandSpeedIco(ACContollerService.acDevice.getFanSpeed());
        }
        if (ACContollerService.acDevice.getUdSwing() < 1) {
            udSwingIco.setVisibility(View.GONE);
        } else {
            udSwingIco.setVisibility(View.VISIBLE);
        }
        if (ACContollerService.acDevice.getLrSwing() < 1) {
            lrSwingIco.setVisibility(View.GONE);
        } else {
            lrSwingIco.setVisibility(View.VISIBLE);
        }
        if (ACContollerService.acDevice.getLamp() < 1) {
            lampIco.setVisibility(View.GONE);
        } else {
            lampIco.setVisibility(View.VISIBLE);
            lampIco.setImageResource(R.drawable.irremote_lampico_1);
        }
        if (ACContollerService.acDevice.getHealth() < 1) {
            healthIco.setVisibility(View.GONE);
        } else {
            healthIco.setVisibility(View.VISIBLE);
            healthIco.setImageResource(R.drawable.irremote_healthico_1);
        }
        if (ACContollerService.acDevice.getRefresh() < 1) {
            refreshIco.setVisibility(View.GONE);
        } else {
            refreshIco.setVisibility(View.VISIBLE);
            util.setImageByName("refreshIco", "irremote_refreshico_1", this);
        }
        if (ACContollerService.acDevice.getTempDisplay() < 1) {
            tempDisplayIco.setVisibility(View.GONE);
        } else {
            tempDisplayIco.setVisibility(View.VISIBLE);
            util.setImageByName("tempDisplayIco", "irremote_tempdisplayico_"
                    + (ACContollerService.acDevice.getTempDisplay()), this);
        }
        if (ACContollerService.acDevice.getHeat() < 1) {
            heatIco.setVisibility(View.GONE);
        } else {
            heatIco.setVisibility(View.VISIBLE);
            util.setImageByName("heatIco", "irremote_heatico_"
                    + ACContollerService.acDevice.getHeat(), this);
        }
        // outside heating mode the heat icon slot shows the dry state instead
        if (ACContollerService.acDevice.getMode() != 4) {
            if(ACContollerService.acDevice.getDry() < 1){
                heatIco.setVisibility(View.GONE);
            }else{
                heatIco.setVisibility(View.VISIBLE);
                heatIco.setImageResource(R.drawable.irremote_dryico_1);
            }
        }
        if (ACContollerService.acDevice.getSleep() < 1) {
            sleepIco.setVisibility(View.GONE);
        } else {
            sleepIco.setVisibility(View.VISIBLE);
            util.setImageByName("sleepIco", "irremote_sleepico_"
                    + ACContollerService.acDevice.getSleep(), this);
        }
        // Skipped in countdown-setting mode, so the blinking label and the value being edited are
        // not overwritten by the device's stored countdown.
        if (timersFlag == 0) {
            if (ACContollerService.acDevice.getTimers() <= 0) {
                timersIco.setVisibility(View.GONE);
                setTimersText(0);
            } else {
                timersIco.setVisibility(View.VISIBLE);
                if (ACContollerService.acDevice.getPower() > 0) {
                    timersIco.setText(getString(R.string.time_off));
                } else {
                    timersIco.setText(getString(R.string.time_on));
                }
                setTimersText(ACContollerService.acDevice.getTimers());
            }
        }
        timersIco.setTextColor(0xccffffff);
    }

    /**
     * Another 1.0 to 1.0 alpha used as a tick, here every 300 ms. Each repeat swaps between two
     * power-button images, which produces the blinking of the powered-off button.
     */
    private void powerBtn_anim() {
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 1.0f);
        alpha.setDuration(300);
        alpha.setRepeatMode(AlphaAnimation.REVERSE);
        alpha.setRepeatCount(9999);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (powerBtn_Anim_flag) {
                    powerBtn_Anim_flag = false;
                    powerBtn.setImageResource(R.drawable.irremote_poweroffbtn_up);
                } else {
                    powerBtn_Anim_flag = true;
                    powerBtn.setImageResource(R.drawable.irremote_poweronbtn_up);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        powerBtn.startAnimation(alpha);
    }

    /**
     * Tens digit to setTempIco2 and ones digit to setTempIco1. For 26 this loads
     * irremote_number168_2 and irremote_number168_6.
     */
    private void setTempDisplay(int temp) {

        util.setImageByName("setTempIco2", "irremote_number168_"
                + (temp / 10), this);
        util.setImageByName("setTempIco1", "irremote_number168_"
                + (temp % 10), this);
    }

    /**
     * Turns free scrolling into two-page paging. Returning false lets the ScrollView follow the
     * finger, and the release then snaps to a page.
     */
    private View.OnTouchListener scrollViewTouchLis = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.scrollView) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollViewDownState = 1;
                    scrollViewDownX = event.getX();
                    scrollViewDownY = event.getY();
                    scrollViewDownTime = System.currentTimeMillis();
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    if (scrollViewDownState == 1) {
                        float f1;
                        // f1 is the distance moved toward the other page: upward on page 0,
                        // downward on page 1.
                        if (scrollViewPage == 0) {
                            f1 = scrollViewDownY - event.getY();
                        } else {
                            f1 = event.getY() - scrollViewDownY;
                        }
                        // With a page height of 900, a 350 px drag flips the page (more than 300).
                        // A 40 px flick within 200 ms also flips (more than 30). A slower 40 px
                        // drag snaps back to the current page.
                        if (f1 > (scrollViewHeight/3)) {
                            if (scrollViewPage == 0) {
                                setScrollViewPage(1);
                            } else {
                                setScrollViewPage(0);
                            }
                        } else if (((System.currentTimeMillis()-scrollViewDownTime)<200) && f1 > (scrollViewHeight/30)) {

                            if (scrollViewPage == 0) {
                                setScrollViewPage(1);
                            } else {
                                setScrollViewPage(0);
                            }
                        } else {
                            setScrollViewPage(scrollViewPage);
                        }

                    }
                    scrollViewDownState = 0;
                    // Issues the scroll to the chosen page again after 300 ms, so the view ends on
                    // a page boundary even if it kept moving after the first request.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            setScrollViewPage(scrollViewPage);
                        }
                    }).start();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (scrollViewDownState == 1) {
                    }
                }
            }
            return false;
        }
    };

    /**
     * Records the page, then posts what 3 from a new thread. mHandler does the scroll on the main
     * thread, so this method can also be called from the delayed thread in the touch listener.
     */
    private void setScrollViewPage(int page) {

        scrollViewPage = page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * fs below 1 shows the "auto" text with no bars. Otherwise bars up to fs get alpha 100 and the
     * rest get 20. For fs 3, bars 1 to 3 get 100 and bars 4 and 5 get 20.
     */
    private void setFandSpeedIco(int fs) {

        speedIco_label.setVisibility(View.VISIBLE);
        if (fs < 1) {
            speedIco_tag.setVisibility(View.VISIBLE);
            speedIco_tag.setText(" " + getString(R.string.auto_speed));
            setFandSpeedIcoVisible(0);
        } else {
            speedIco_tag.setVisibility(View.GONE);
            for (int i = 5; i > 0; i--) {
                if (i > fs) {
                    util.setAlphaByName("speedIco_" + i, 20, this);
                } else {
                    util.setAlphaByName("speedIco_" + i,
                            100, this);
                }
            }
            setFandSpeedIcoVisible(1);
        }
    }

    /**
     * v is passed straight to setVisibleByName for speedIco_1 to speedIco_5. In this file 0 hides
     * the bars and 1 shows them.
     */
    private void setFandSpeedIcoVisible(int v) {

        for (int i = 1; i < 6; i++) {
            util.setVisibleByName("speedIco_" + i, v, this);
        }
    }

    /**
     * t is in tenths of an hour: 25 shows "2.5", 5 shows "0.5", 240 shows "24.0", and 0 hides the
     * text. In setting mode every call also marks activity, so the idle watcher waits another 5 s.
     */
    private void setTimersText(int t) {

        if (t == 0) {
            timersText.setVisibility(View.GONE);
        } else {
            timersText.setVisibility(View.VISIBLE);
            timersText.setText((t / 10) + "." + (t % 10));
        }
        timersText.setTextColor(0xccffffff);
        if (timersFlag == 1) {
            timerThreadRstar = 1;
        }
    }

    /**
     * Does nothing outside setting mode. timersThread is started whenever timersFlag becomes 1, so
     * it is set here. The redraw restores the label from the device's stored countdown.
     */
    private void cancelSetTimers() {

        if (timersFlag > 0) {
            if (timersThread.isAlive()) {
                timersThread.interrupt();
            }
            timersFlag = 0;
            timersIco.clearAnimation();
            icoDisplayRefresh();
        }
    }

    /**
     * Sends the current state to the service. With under 15 minutes left on a running countdown
     * (14 after truncation, for example), the countdown is ended first: just cleared while powered
     * on, cleared and switched on while powered off. The remaining minutes are stored in the
     * device, saved according to airColType, then power, slot and encoded code are copied into
     * mDevice and passed over AIDL once the service is connected.
     */
    public void sendIR() {
        long leavingTime;
        int leavingTimeMin;
        leavingTime = getLeavingTimeMin();
        if ((leavingTime < 15) && (getLeavingTimeMin() > 0)) {
            if (ACContollerService.acDevice.getPower() > 0) {
                airTimersOver(0);
            } else {
                airTimersOver(1);
            }
        }
        // The left-minutes value is refreshed only while a countdown runs. Otherwise the device's
        // previous value is saved unchanged.
        if (ACContollerService.acDevice.getTimers() > 0) {
            leavingTimeMin = new Long(getLeavingTimeMin()).intValue();
            ACContollerService.acDevice.setLeftMinutes(leavingTimeMin);
        }
        if (ACContollerService.airColType < 2) {
            ACContollerService.irSender.saveLeftMinutes(ACContollerService.acDevice.getLeftMinutes());
        } else {
            ACContollerService.modeController.saveEquipId(ACContollerService.equipID);
            ACContollerService.modeController.saveModeBytes(ACContollerService.acDevice.getModeBytes(ACContollerService.acDevice.getSlot()));
        }
        try {
            mDevice.power = (ACContollerService.acDevice.getPower());
            mDevice.slot = (ACContollerService.acDevice.getSlot());
            mDevice.code = (ACContollerService.acDevice.encode(mDevice.slot));
            if (mACController != null) {
                mACController.sendDevice(mDevice);
            }
            Log.i("sendIR()","mDevice改变");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a message explaining why an action had no effect, from the key and the current state.
     * The first matching condition wins, and when nothing matches, a padded empty text is still
     * shown.
     */
    private void tipToast(String str) {
        String tipStr = "";
        // Indexed by mode 0 to 4, so a tip can start with the current mode's name.
        String tipModeArray[] = {context.getString(R.string.mode0_tip), context.getString(R.string.mode1_tip),
                context.getString(R.string.mode2_tip), context.getString(R.string.mode3_tip),
                context.getString(R.string.mode4_tip)};
        int mode = ACContollerService.acDevice.getMode();
        if (str == "mode") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            }
        } else if (str == "timers") {

        } else if (str == "settempup") {

            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            } else if (ACContollerService.acDevice.getMode() == 0) {
                tipStr = context.getString(R.string.temp_tip1);
            } else if (ACContollerService.acDevice.getTemp() == 30) {
                tipStr = context.getString(R.string.temp_tip2);
            } else if (ACContollerService.acDevice.getEco() > 0) {
                tipStr = context.getString(R.string.temp_tip3);
            }
        } else if (str == "settempdown") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            } else if (ACContollerService.acDevice.getMode() == 0) {
                tipStr = context.getString(R.string.temp_tip1);
            } else if (ACContollerService.acDevice.getTemp() == 16) {
                tipStr = context.getString(R.string.temp_tip4);
            } else if (ACContollerService.acDevice.getEco() > 0) {
                tipStr = context.getString(R.string.temp_tip3);
            }
        } else if (str == "lrswing") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            }
        } else if (str == "udswing") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            }
        } else if (str == "health") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            }
        } else if (str == "refresh") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            }
        } else if (str == "sleep") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            } else if (mode >= 0 && mode != 1 && mode != 4) {
                tipStr = tipModeArray[mode] + context.getString(R.string.sleep_tip1);
            }
        } else if (str == "eco") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            } else if (!(mode == 1)) {
                tipStr = "节能功能只在开机制冷模式下有效";
            }
        } else if (str == "superwind") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            } else if (ACContollerService.acDevice.getSleep() > 0) {
                tipStr = context.getString(R.string.super_tip1);
            } else if (mode >= 0 && !(mode == 1 || mode == 4)) {
                tipStr = tipModeArray[mode] + context.getString(R.string.super_tip2);
            } else if (ACContollerService.acDevice.getEco() > 0) {
                tipStr = "节能开启后，超强功能不可用！";
            }
        } else if (str == "mute") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            } else if (ACContollerService.acDevice.getEco() > 0) {
                tipStr = "节能开启后，静音功能不可用！";
            }
        } else if (str == "tempdisplay") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            }
        } else if (str == "dry") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            } else if (!(mode == 1|| mode == 2)) {
                tipStr = context.getString(R.string.dry_tip1);
            }
        } else if (str == "heat") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            } else if (!(mode == 4)) {
                tipStr = context.getString(R.string.heat_tip1);
            }
        } else if (str == "lamp") {
        } else if (str == "fanspeed") {
            if (ACContollerService.acDevice.getPower() == 0) {
                tipStr = context.getString(R.string.power_tip);
            } else if(mode == 2){
                tipStr = context.getString(R.string.speed_tip1);
            } else if(ACContollerService.acDevice.getEco() > 0){
                tipStr = "节能开启时，风速不可设定！";
            }
        }
        str = "   " + tipStr + "   ";
        displayToast(str, 0);
    }

    /**
     * Replaces any visible tip with a custom-layout toast centred on screen and raised by a fifth
     * of the page height. t is the Toast duration: 0 short, 1 long.
     */
    private void displayToast(String s, int t) {
        if (toast != null) {
            toast.cancel();
        }
        View layout = getLayoutInflater().inflate(R.layout.irremote_itoast, (ViewGroup) findViewById(R.id.iToast));
        TextView tip = (TextView) layout.findViewById(R.id.tvTextToast);
        tip.setText(s);
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, -scrollViewHeight/5);
        toast.setDuration(t);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Stores the six mode byte arrays as "mode0" to "mode5". ISO-8859-1 maps each byte 0 to 255 to
     * one character, so the bytes can be recovered exactly. It uses sp, which initTimersDate or
     * readDefaultTimes must have loaded before.
     */
    public void saveData() {
        Log.i("IrremoteMainActivity", "saveData");
        editor = sp.edit();
        for (int i = 0; i < 6; i++) {
            try {
                editor.putString("mode" + i,
                        new String(ACContollerService.acDevice.getModeBytes(i), "ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        editor.commit();
    }

    /**
     * Returns the countdown value offered when setting starts. While powered on it reads
     * "DefaultTimes_OFF", otherwise "DefaultTimes_ON", defaulting to 5 and raised to at least 5,
     * so setting never starts at 0.
     */
    private int readDefaultTimes(int result){
        sp = getSharedPreferences("F_CODE", 0);
        int tempDefaultTimes;
        if(result > 0){
            tempDefaultTimes = 5;
            tempDefaultTimes = sp.getInt("DefaultTimes_OFF", tempDefaultTimes);
        }else{
            tempDefaultTimes = 5;
            tempDefaultTimes = sp.getInt("DefaultTimes_ON", tempDefaultTimes);
        }
        if(tempDefaultTimes < 5){
            tempDefaultTimes = 5;
        }
        return tempDefaultTimes;
    }

    /**
     * Records the committed countdown value and its start time as strings for initTimersDate. The
     * value is also saved as the default for the current power state, so the next countdown starts
     * from it.
     */
    private void saveTimersCurrentDate() {
        editor = sp.edit();
        editor.putString("timersDate", String.valueOf(ACContollerService.acDevice.getTimers()));
        editor.putString("timersCurrentTime", String.valueOf(System.currentTimeMillis()));
        if(ACContollerService.acDevice.getPower() > 0){
            editor.putInt("DefaultTimes_OFF", ACContollerService.acDevice.getTimers());
        } else {
            editor.putInt("DefaultTimes_ON", ACContollerService.acDevice.getTimers());
        }
        editor.commit();
    }

    @Override
    protected void onPause() {
        if(mACController != null)
            try {
                mACController.unregisterCallback();
            } catch (RemoteException e) {
                Log.e("IrremoteMainActivity","RemoteException");
                e.printStackTrace();
            }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloads the timer 100 ms after resuming through aidlHandler, which also redraws the
        // display. From here on the service tells this screen of changes again (onStop stops it).
        Message msg = new Message();
        msg.what = 2;
        (this.aidlHandler).sendMessageDelayed(msg, 100);
        // The flag is set after the superclass call, and it stays 1 until onStop.
        super.onResume();
        mainActivityWorkState = 1;
        if(mACController != null)
            try {
                mACController.registerCallback(mCallback);
            } catch (RemoteException e) {
                Log.e("IrremoteMainActivity","RemoteException");
                e.printStackTrace();
            }
    }

    @Override
    protected void onStop() {
        mainActivityWorkState = 0;
        saveData();
        super.onStop();
    }



    @Override
    protected void onDestroy() {
        // Unbinds from the service, stops any vibration and cancels the countdown tasks, so no
        // Timer thread posts to this activity afterwards. The receiver is then unregistered, with
        // any failure only logged.
        unbindService(mConn);
        vibrator_stop();
        stopCycleAndGoalTimer();
        super.onDestroy();
        if (homeReceiver != null) {
            try {
                unregisterReceiver(homeReceiver);
            } catch (Exception unregister)
            {
                Log.e("TT", "unregisterReceiver homeReceiver failure :" + unregister.getCause());
            }
        }
    }

    //广播接收器
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {

        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";//home key

        // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra. Only the "homekey" reason closes
        // this screen, so other reasons, such as opening the recent-apps list, leave it open.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                //获取广播原因
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        //表示按了HOME键
                        IrremoteMainActivity.this.finish();
                    }
                }
            }
        }
    };

}
