/*
 * Shows live video from a P2P camera and lets the user take snapshots, record clips, switch
 * between two resolutions and toggle full screen. onResume reads the device mac and did into
 * DeviceConfig. It then either starts playback at once or goes through LoginManager (login params,
 * then token) to LoginParamsCallback.onTokenOk, which builds the Camera and starts playback.
 * PlayerEventCallback turns player status into mIsPlayingVideo, and that flag gates the snapshot,
 * record and alarm actions. The callback also calls updateUI to swap the loading and control
 * overlays. renderLayout's children are removed and re-added in a set order by onResume, onPause,
 * onTokenOk, updateUI and onConfigurationChanged, so later views are drawn on top. While
 * recording, a Handler ticks a seconds counter into the on-screen timer.
 */
package brimetec.acticity.keepactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.qihoo.iotsdk.api.Camera;
import com.qihoo.iotsdk.api.CameraVideoViewNew;
import com.qihoo.iotsdk.api.PlayEnums;
import com.qihoo.iotsdk.api.PlayerCallback;
import android.gree.helper.SpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import brimetec.acticity.BrimeTecBaseActivity;
import brimetec.adapt.ResolutionAdapter;
import brimetec.callback.ParmsCallback;
import brimetec.config.DeviceConfig;
import brimetec.listener.MainThreadHandler;
import brimetec.login.LoginManager;
import brimetec.p2p.P2pCallback;
import brimetec.p2p.P2pCommand;
import brimetec.p2p.entity.AirConditionState;
import brimetec.p2p.entity.DebugMsg;
import brimetec.p2p.entity.Person;
import brimetec.util.DensityUtil2;
import brimetec.util.Logger;
import brimetec.utils.MediaScanHelper;
import brimetec.utils.TimeFormatter;
import brimetec.view.base.LVCircularRing;

/**
 * initView runs initData first, so mac, did, loginManager and the screen size must be set before
 * onResume reads them.
 */
public class BrimeTecActivityBrimeTec extends BrimeTecBaseActivity {

    private final static String TAG = BrimeTecActivityBrimeTec.class.getSimpleName();
    private CameraVideoViewNew videoLayout;
    private FrameLayout videoView;
    private FrameLayout fullVideoView;
    private CameraVideoViewNew fullVideoLayout;

    /**
     * isFull is true only while onConfigurationChanged has switched to the landscape layout;
     * onKeyDown reads it.
     */
    ImageView allScreenButton, recordSignView;
    RelativeLayout controlLayout, recordLayout;
    LinearLayout recordTimeContainer;
    Spinner resolutionSpinner;
    TextView recordTimeText;
    private FrameLayout renderLayout;
    FrameLayout.LayoutParams overlayParams, recordParams;
    boolean isFull = false, isRecord;
    /**
     * Both sizes are measured once in initData in the orientation the activity starts in, and are
     * reused later to size the layouts.
     */
    int screenHeigh, screenWidth;
    private AlertDialog alarmDialog;
    private View loadingView;
    private TextView loadingText;
    private LVCircularRing mLoadingView;
    public int resolutiontype;
    private LinearLayout nomal_ll, video_ll;
    /**
     * The snapshot target; initData creates this directory before takeSnapshot can write into it.
     */
    private String mSnapPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecoLive/snap/";
    /**
     * Passed to startRecord as is, without a trailing separator.
     */
    private String mLivePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecoLive/video/local";
    String mac, did;
    private LoginManager loginManager;
    /**
     * Created in initData together with the snapshot and live directories.
     */
    private String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RecoLive/video/warm/";
    /**
     * Seconds shown by the recording timer. It is reset to 1 when recording starts, so the first
     * tick, one second later, shows 1.
     */
    private int iTIME=1;
    /**
     * Timer interval in milliseconds, used for the first delay and for each repost.
     */
    private int TIME=1000;
    /**
     * Replaced wholesale by onAirConditionState; updateUI and changeResolution compare element 0
     * of getResolution() with 640 and 1280.
     */
    private AirConditionState mAirconditionState = new AirConditionState();
    private DebugMsg mDebugMsg = new DebugMsg(20);
    /**
     * Set only by PlayerEventCallback and cleared in onPause; snapshot, recording and alarm video
     * all wait on it being true.
     */
    private boolean mIsPlayingVideo = false;

    P2pCommand mP2pCommand;
    PlayerEventCallback mPlayerCallback;
    /**
     * Becomes 1 once a P2pCommand exists, so initP2P and onDestroy release only a command that was
     * built.
     */
    private int p2pTag = 0;
    /**
     * Becomes 1 after startPlay is first called, so onDestroy destroys the player only when one
     * was started.
     */
    private int cameraPlayer = 0;
    /**
     * Last saved spinner index, restored in onResume from the "SelectedPosition" preference; the
     * selection listener compares against it.
     */
    private int position = 0;
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        // Applies the full-screen, light-status-bar window flags before handing back the layout
        // id.
        setDefaultStatus();
        return R.layout.activity_brimetec;
    }

    public void initData() {
        mac = getIntent().getStringExtra("mac");
        did = getIntent().getStringExtra("did");
        loginManager = new LoginManager(new LoginParamsCallback());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;
        // Snaps heights in the open range 1751 to 1999 on 1080-wide screens to 1920. For example,
        // a 1080x1794 display is treated as 1080x1920, which later sizes the landscape layout.
        if (screenWidth == 1080 && (1750 < screenHeigh && screenHeigh < 2000)) {
            screenHeigh = 1920;
        }
        Logger.log(7, "screenWidth&screenHeigh:" + screenWidth + "&" + screenHeigh);
        // Each of the three output directories must exist before snapshots or recordings are
        // written into them.
        makeSureDir(mSnapPath);
        makeSureDir(mLivePath);
        makeSureDir(savePath);
    }

    @Override
    protected void initView() {
        initData();
        renderLayout = (FrameLayout) findViewById(R.id.render_layout);
        // Inflated without a parent; onResume or onTokenOk attaches it to renderLayout.
        videoView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.video_view, null);
        // Looked up in the activity layout, not inside videoView; changeDisplaySize resizes this
        // view.
        videoLayout = (CameraVideoViewNew) findViewById(R.id.video_layout);
        video_ll = (LinearLayout) findViewById(R.id.video_ll);
        nomal_ll = (LinearLayout) findViewById(R.id.nomal_ll);
        //创建按钮
        createButton();
        //创建录像时间
        createVedioTime();
        // The record overlay is attached once and stays hidden until a recording starts.
        renderLayout.addView(recordLayout, recordParams);
        recordLayout.setVisibility(View.GONE);
        //截图和录像按钮监听
        findViewById(R.id.cuteView_btn).setOnClickListener(ocl);
        findViewById(R.id.video_btn).setOnClickListener(ocl);
        //保留列表和报警视频
        findViewById(R.id.keep_List).setOnClickListener(recordOCL);
        findViewById(R.id.alamVideo).setOnClickListener(recordOCL);
        video_ll.setOnClickListener(ocl);
        findViewById(R.id.imageback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The loading overlay is also inflated detached, then added on top of the video whenever
        // playback is not running.
        loadingView = LayoutInflater.from(this).inflate(R.layout.loading_dialog_view, null);
        mLoadingView = (LVCircularRing) loadingView.findViewById(R.id.lv_circularring);
        loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
        loadingText.setText("正在建立视频连接...");
        requestPermissions();
    }

    @Override
    protected void setDefaultStatus() {
        //设置全屏布局和浅色状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Keeps the current width and sets the height from the aspect ratio heigh/weight. For example,
     * width 1080 with 640x360 gives 360/640*1080 = 607.5, cast to 607.
     */
    private void changeDisplaySize(float weight, float heigh) {
        if(videoLayout!=null){
            int h=(int)(heigh/weight*videoLayout.getWidth());
            Logger.log(7,"h"+h);
            videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(videoLayout.getWidth(), h));
            Logger.log(7,videoLayout.getWidth()+"&"+h);
        }
    }

    /**
     * Builds controlLayout, an overlay with the full-screen toggle at bottom right and the
     * resolution spinner at bottom left. It is attached later, with overlayParams, by updateUI or
     * onConfigurationChanged.
     */
    public void createButton() {
        //创建控制按钮
        controlLayout = new RelativeLayout(this);
        overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        allScreenButton = new ImageView(this);
        allScreenButton.setImageResource(R.drawable.all_screen);
        allScreenButton.setPadding(20, 10, 20, 10);
        allScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests the opposite orientation; onConfigurationChanged then swaps the
                // video views and the button image.
                int currentOrientation = getResources().getConfiguration().orientation;
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        //设置全屏按钮的具体参数
        RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lockParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lockParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The toggle is square and a tenth of the screen width, for example 108 px on a 1080-wide
        // screen.
        int w = screenWidth / 10;
        int h = screenWidth / 10;
        Logger.log(7, "w&h" + w + "&" + h);
        lockParams.height = h;
        lockParams.width = w;
        controlLayout.addView(allScreenButton, lockParams);

        //创建分辨率button
        resolutionSpinner = new Spinner(this);
        resolutionSpinner.setPadding(20, 10, 20, 10);

        // Index 0 (smooth) maps to 640x360 and index 1 (HD) to 1280x720 in changeResolution, so
        // the list order must match.
        List<String> items = new ArrayList<String>();
        items.add("流畅");
        items.add("高清");
        adapter = new ResolutionAdapter(this, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        resolutionSpinner.setAdapter(adapter);
        resolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log(7, "resolution" + position);
                // The position parameter hides the field, so the field is qualified. Picking 1
                // always applies HD, and picking 0 applies only when the saved index is also 0. If
                // 0 arrives while the saved index is 1, as with the first automatic selection
                // after restore, HD is reapplied and the field is reset to 0, so a later user pick
                // of 0 goes through.
                if (position == 1 || BrimeTecActivityBrimeTec.this.position == position) {
                    changeResolution(position);
                } else if (BrimeTecActivityBrimeTec.this.position == 1) {
                    changeResolution(1);
                    BrimeTecActivityBrimeTec.this.position = 0;
                }
                // Keeps the spinner visible after any selection event.
                parent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.log(7, "resolution0");
                changeResolution(0);
                parent.setVisibility(View.VISIBLE);
            }
        });

        RelativeLayout.LayoutParams resolutionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resolutionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        resolutionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        controlLayout.addView(resolutionSpinner, resolutionParams);
    }

    /**
     * Builds the record overlay: a square container a quarter of the screen width on the right,
     * holding a red dot sized at a quarter of the container and the time text at three quarters.
     * On a 1080-wide screen that is 270, 67 and 202 px, with 16 px dot padding.
     */
    public synchronized void createVedioTime() {
        recordLayout = new RelativeLayout(this);
        recordParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams recordTimeContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        recordTimeContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int w = screenWidth / 4;
        int h = (screenWidth / 4);
        Logger.log(7, "w&h" + w + "&" + h);
        recordTimeContainerParams.height = h;
        recordTimeContainerParams.width = w;

        recordTimeContainer = new LinearLayout(this);
        LinearLayout.LayoutParams signViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        signViewParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        Logger.log(7, "w&h" + w + "&" + h);
        signViewParams.height = h / 4;
        signViewParams.width = w / 4;

        LinearLayout.LayoutParams timeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        timeTextParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        Logger.log(7, "w&h" + w + "&" + h);
        timeTextParams.height = h * 3 / 4;
        timeTextParams.width = w * 3 / 4;

        recordSignView = new ImageView(this);
        recordSignView.setImageResource(R.drawable.red_sign);
        recordSignView.setPadding(w / 16, w / 16, w / 16, w / 16);
        recordTimeText = new TextView(this);
        recordTimeText.setText("00:00:00");
        // -1 as a color int is 0xFFFFFFFF, opaque white.
        recordTimeText.setTextColor(-1);
        recordTimeContainer.addView(recordSignView, signViewParams);
        recordTimeContainer.addView(recordTimeText, timeTextParams);
        recordLayout.addView(recordTimeContainer, recordTimeContainerParams);
    }

    //创建按钮监听
    View.OnClickListener recordOCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The resource list opens at any time; the alarm video screen opens only while the
            // stream is playing.
            if (id == R.id.keep_List) {
                //进入列表
                Intent keepIntent = new Intent(BrimeTecActivityBrimeTec.this, ResourceListActivityBrimeTec.class);
                startActivity(keepIntent);
            } else if (id == R.id.alamVideo) {
                //进入报警视频
                if (mIsPlayingVideo) {
                    Intent alamIntent = new Intent(BrimeTecActivityBrimeTec.this, AlarmRecordActivityBrimeTec.class);
                    startActivity(alamIntent);
                } else {
                    Toast.makeText(BrimeTecActivityBrimeTec.this, "正在连接设备", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //拍照和录制视频监听
    View.OnClickListener ocl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Snapshots require a playing stream; the result arrives asynchronously in
            // updateSnapShot.
            if (id == R.id.cuteView_btn) {
                //拍照
                if (mIsPlayingVideo) {
                    mP2pCommand.takeSnapshot(mSnapPath);
                } else {
                    Toast.makeText(BrimeTecActivityBrimeTec.this, "正在连接设备", Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.video_btn) {
                //录像
                if (mIsPlayingVideo) {
                    Logger.log(7, isRecord + "");
                    // To start recording, reset the timer text and counter, and hide the spinner
                    // so resolution cannot change mid-recording. Then start recording into
                    // mLivePath, show the overlay, swap the button rows, and schedule the first
                    // tick one interval later.
                    if (!isRecord) {
                        isRecord = true;
                        recordTimeText.setText("00:00:00");
                        iTIME = 1;
                        resolutionSpinner.setVisibility(View.GONE);
                        mP2pCommand.startRecord(mLivePath);
                        recordLayout.setVisibility(View.VISIBLE);
                        nomal_ll.setVisibility(View.GONE);
                        video_ll.setVisibility(View.VISIBLE);
                        handler.postDelayed(runnable, TIME);
                    } else {
                        resolutionSpinner.setVisibility(View.VISIBLE);
                        recordLayout.setVisibility(View.GONE);
                        nomal_ll.setVisibility(View.VISIBLE);
                        video_ll.setVisibility(View.GONE);
                        v.setBackgroundResource(0);
                        mP2pCommand.stopRecord();
                        isRecord = false;
                        handler.removeCallbacks(runnable);
                    }
                } else {
                    Toast.makeText(BrimeTecActivityBrimeTec.this, "正在连接设备", Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.video_ll) {
                recordLayout.setVisibility(View.GONE);
                nomal_ll.setVisibility(View.VISIBLE);
                video_ll.setVisibility(View.GONE);
                v.setBackgroundResource(0);
                mP2pCommand.stopRecord();
                isRecord = false;
                resolutionSpinner.setVisibility(View.VISIBLE);
                handler.removeCallbacks(runnable);
            }
        }
    };
    /**
     * Created on the thread that builds the activity, so the runnable's TextView updates run on
     * that thread.
     */
    Handler handler = new Handler();
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try {
                // Reposts itself before updating, so ticking continues even if formatting throws;
                // only removeCallbacks stops it. Ticks show 1, 2, 3... seconds, each passed
                // through TimeFormatter.format.
                handler.postDelayed(this, TIME);    //每隔1s执行
                String hour = Integer.toString(iTIME++); //显示时间所需字符串
                hour = TimeFormatter.format(hour);
                recordTimeText.setText(hour);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives player events from P2pCommand. Only playing and failure-like statuses refresh the
     * UI; Unknown and the two connecting statuses only clear the playing flag.
     */
    class PlayerEventCallback implements PlayerCallback {

        /**
         * Last status reported by the player.
         */
        private PlayEnums.PlayStatus currentPlayStatus;

        @Override
        public void updatePlayTime(long playTime) {
            Log.d("PlayerCallback", "PlayerCallback updatePlayTime:" + playTime);
        }

        @Override
        public void updatePlayStatus(PlayEnums.PlayStatus playStatus, String errorInfo) {
            currentPlayStatus = playStatus;
            Logger.log(7, "PlayerCallback updatePlayStatus:" + playStatus + " msg:" +
                    errorInfo + " sn:" + mP2pCommand.getPlayer().getSn());
            switch (playStatus) {
                case Unknown:
                    Logger.log(7, "Unknown");
                    mIsPlayingVideo = false;
                    break;
                case PlayerConnecting:
                    Logger.log(7, "PlayerConnecting");
                    mIsPlayingVideo = false;
                    break;
                case Playing:
                    Logger.log(7, "Playing");
                    mIsPlayingVideo = true;
                    updateUI();
                    break;
                case MasterConnecting:
                    Logger.log(7, "MasterConnecting");
                    mIsPlayingVideo = false;
                    break;
                case CameraOffline:
                    Logger.log(7, "CameraOffline");
                    mIsPlayingVideo = false;
                    updateUI();
                    break;
                case PlayerWaiting:
                    Logger.log(7, "PlayerWaiting");
                    mIsPlayingVideo = false;
                    updateUI();
                    break;
                case MasterFailed:
                    Logger.log(7, "MasterFailed");
                    mIsPlayingVideo = false;
                    updateUI();
                    break;
                case SoftSwitchOff:
                    Logger.log(7, "SoftSwitchOff");
                    mIsPlayingVideo = false;
                    updateUI();
                    break;
                case PlayerFailed:
                    Logger.log(7, "PlayerFailed");
                    mIsPlayingVideo = false;
                    updateUI();
                    break;
            }
        }

        @Override
        public void updateQualityMode(int resolution) {
            Logger.log(7, "PlayerCallback updateQualityMode:" + resolution);
        }

        @Override
        public void updateStreamFlow(int kbps, int fps) {
            Logger.log(7, "PlayerCallback updateStreamFlow dkbps:" + kbps + " dvfps:" + fps);
        }

        @Override
        public void updateRecordStatus(boolean status, final int errorCode, final String errorMsg, final String recFileName) {
            Logger.log(7, "PlayerCallback updateCmdResult isRecord:" + status + " code:" + errorCode + " msg:" + errorMsg + " filePath:" + recFileName);
            // The first code compared leads to the start-recording toast. The second registers the
            // finished file with the media scanner and shows its name; other codes are only
            // logged.
            if (errorCode == 65601541) {
                Toast.makeText(BrimeTecActivityBrimeTec.this, "开始录像", Toast.LENGTH_SHORT).show();
            } else if (errorCode == 65601538) {
                updateDownloadInfo(recFileName);
                Toast.makeText(BrimeTecActivityBrimeTec.this, "录像已保存：" + recFileName, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void updateRecordTime(int recordTime) {
            Logger.log(7, "PlayerCallback updateRecordTime:" + recordTime);
        }

        @Override
        public void updateVolume(float vol) {
            Logger.log(7, "PlayerCallback updateVolume:" + vol);
        }

        @Override
        public void notifyStreamBrake() {
            Logger.log(7, "PlayerCallback notifyStreamBrake");
        }

        @Override
        public void updateSnapShot(final int errorCode, final String errorMsg, final String filePath) {
            // Posted to the main thread, so the toast and media scan run there whichever thread
            // delivers the result; errorCode 0 counts as success.
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (errorCode == 0) {
                        Toast.makeText(BrimeTecActivityBrimeTec.this, "截图成功", Toast.LENGTH_SHORT).show();
                        updateDownloadInfo(filePath);
                    } else {
                        Toast.makeText(BrimeTecActivityBrimeTec.this, "截图失败：" + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            Logger.log(7, "PlayerCallback errorCode:" + errorCode + " errorMsg:" + errorMsg + "updateSnapShot:" + filePath);
        }
    }

    /**
     * Chains the login steps: parameters first, then the token. Only the token success path starts
     * video.
     */
    public class LoginParamsCallback implements ParmsCallback {

        @Override
        public void onLoginOk() {
            Logger.log(7, "获取登录参数成功");
            // The token is requested only after login parameters succeed; both failure paths only
            // log.
            loginManager.requestToken();
        }

        @Override
        public void onLoginFail() {
            Logger.log(7, "获取登录参数失败");
        }

        @Override
        public void onTokenOk() {
            Logger.log(7, "获取图像token信息成功");
            // The Camera is built from DeviceConfig's did and token and stored on the application,
            // where initP2P fetches it, so this must come before initP2P.
            Camera camera = new Camera(DeviceConfig.did, DeviceConfig.token);
            MyApplication.getInstance().setCamera(camera);
            loginSDK();
            // Removing and re-adding loadingView after videoView keeps the loading overlay drawn
            // above the video.
            renderLayout.removeView(loadingView);
            renderLayout.addView(videoView);
            renderLayout.addView(loadingView);
            initP2P();
            mP2pCommand.getPlayer().startPlay();
            cameraPlayer = 1;
            // startLive is sent only when the last known state does not already report live video.
            if (!mAirconditionState.isVideoLiving()) {
                mP2pCommand.startLive();
            }
        }

        @Override
        public void onTokenFail() {
            Logger.log(7, "获取图像token信息失败");
        }
    }

    /**
     * Every overlay view is detached first, because addView throws for a child that still has a
     * parent, and the branches below re-add them.
     */
    @Override
    protected void onResume() {
        renderLayout.removeView(videoView);
        renderLayout.removeView(fullVideoView);
        renderLayout.removeView(loadingView);
        renderLayout.removeView(controlLayout);
        super.onResume();
        // Restores the saved spinner index, which the selection listener compares against.
        position = (Integer)SpUtil.get(this, "SelectedPosition", 0);
        Logger.log(7, "onResume");
        mLoadingView.startAnim();
        if (!mac.isEmpty()) {
            DeviceConfig.mac = mac;
            if (!did.isEmpty()) {
                DeviceConfig.did = did;
                // With enabled set, playback starts at once from the camera the application
                // already holds. Otherwise only the loading overlay is shown, and LoginManager
                // starts at the token step when ready is set or at login params otherwise;
                // onTokenOk then starts playback.
                if (MyApplication.enabled) {
                    // Portrait uses the embedded videoView and landscape uses fullVideoView, each
                    // topped with the loading overlay.
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        renderLayout.addView(videoView);
                        renderLayout.addView(loadingView);
                    } else {
                        renderLayout.addView(fullVideoView);
                        renderLayout.addView(loadingView);
                    }
                    initP2P();
                    mP2pCommand.getPlayer().startPlay();
                    cameraPlayer = 1;
                    if (!mAirconditionState.isVideoLiving()) {
                        mP2pCommand.startLive();
                    }
                } else {
                    renderLayout.addView(loadingView);
                    if (MyApplication.ready)
                        loginManager.requestToken();
                    else
                        loginManager.requestLoginParams();
                }
            } else {
                Logger.log(7, "获取到的did为空");
                toast("获取到的did为空");
            }
        } else {
            Logger.log(7, "获取到的mac为空");
            toast("获取到的mac为空");
        }
    }

    /**
     * Detaches the overlays, stops play and live only if the stream was playing, then ends any
     * recording and resets its UI and timer, so onResume starts from a stopped state.
     */
    @Override
    protected void onPause() {
        renderLayout.removeView(videoView);
        renderLayout.removeView(fullVideoView);
        renderLayout.removeView(loadingView);
        renderLayout.removeView(controlLayout);
        if (mIsPlayingVideo) {
            mP2pCommand.getPlayer().stopPlay();
            mP2pCommand.stopLive();
            mIsPlayingVideo = false;
        }
        if (isRecord) {
            mP2pCommand.stopRecord();
            recordLayout.setVisibility(View.GONE);
            nomal_ll.setVisibility(View.VISIBLE);
            video_ll.setVisibility(View.GONE);
            isRecord = false;
            resolutionSpinner.setVisibility(View.VISIBLE);
            handler.removeCallbacks(runnable);
        }
        super.onPause();
    }

    /**
     * Tears down only what was created, as tracked by the cameraPlayer and p2pTag flags.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraPlayer == 1) {
            mP2pCommand.getPlayer().onDestroy();
            Logger.log(7, "onDestroy");
        }
        if (p2pTag == 1)
            mP2pCommand.release();
        finish();
    }

    /**
     * Persists the chosen index, then requests a new stream size only when the current width
     * differs. For example, index 1 with width 640 resizes the view to 16:9 and requests 1280x720,
     * while index 1 with width 1280 sends nothing.
     */
    private void changeResolution(int position) {
        SpUtil.put(this, "SelectedPosition", position);
        int resolution = mAirconditionState.getResolution()[0];
        Logger.log(7,resolution+"");
        resolutionSpinner.setSelection(position);
        if (position == 0) {
            if (resolution != 640) {
                changeDisplaySize(640.0F, 360.0F);
                mP2pCommand.setResolution(640, 360);
            }
        } else if (position == 1) {
            if (resolution != 1280) {
                changeDisplaySize(1280.0F, 720.0F);
                mP2pCommand.setResolution(1280, 720);
            }
        }
    }

    /**
     * Releases any earlier command before building a new one, so repeated onResume calls leave
     * only one command and a fresh PlayerEventCallback.
     */
    private void initP2P() {
        if (p2pTag == 1) {
            mP2pCommand.release();
        }
        mPlayerCallback = new PlayerEventCallback();
        mP2pCommand = new P2pCommand(MyApplication.getInstance().getCamera(), mPlayerCallback);
        p2pTag = 1;
        mP2pCommand.setCallback(new P2pCallback() {
            @Override
            public void onDeviceInfo(String key, String value) {
            }

            @Override
            public void onAirConditionState(AirConditionState state) {
                // Keeps the latest device state for later resolution checks and the startLive
                // decision.
                mAirconditionState = state;
            }

            @Override
            public void onPersonList(List<Person> personList) {
                Logger.log(7, "查询家人" + personList.size());
            }
        });
    }

    /**
     * Makes a saved snapshot or recording visible to the media store; a null path does nothing.
     * KitKat and later scan the exact file, while older versions broadcast either a mount event
     * for external storage (when the path is a directory) or a single-file scan.
     */
    private void updateDownloadInfo(String path) {
        Logger.log(7, "path" + path);
        if (path != null) {
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] paths = new String[]{path};
                MediaScannerConnection.scanFile(BrimeTecActivityBrimeTec.this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // scan completed
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
                File storageImage = new File(path);
                new MediaScanHelper(this, storageImage);
            } else {
                Intent intent;
                if (file.isDirectory()) {
                    intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                    intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                    intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                    Logger.log(7, "directory changed, send broadcast:" + intent.toString());
                } else {
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(path)));
                    Logger.log(7, "file changed, send broadcast:" + intent.toString());
                }
                sendBroadcast(intent);
            }
        }
    }

    /**
     * While playing, shows the controls and drops the loading overlay. Otherwise it removes the
     * controls and re-adds loading on top. It then reflects the stream width in resolutiontype:
     * 640 gives 0, and anything else gives 1.
     */
    private void updateUI() {
        if (mIsPlayingVideo) {
            renderLayout.addView(controlLayout, overlayParams);
            renderLayout.removeView(loadingView);
        }else{
            renderLayout.removeView(controlLayout);
            renderLayout.removeView(loadingView);
            renderLayout.addView(loadingView);
        }
        int resolution = mAirconditionState.getResolution()[0];
        Logger.log(7,resolution+"");
        if (resolution == 640) {
            resolutionSpinner.setSelection(0);
            resolutiontype = 0;
            resolutionSpinner.setSelection(0);
            Logger.log(7, resolutiontype + "");
        } else {
            resolutionSpinner.setSelection(1);
            resolutiontype = 1;
            resolutionSpinner.setSelection(0);
            Logger.log(7, resolutiontype + "");
        }
    }

    /**
     * Rebuilds the video area for the new orientation. The cast requires renderLayout's parent to
     * use FrameLayout params.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (getResources().getConfiguration().orientation){
            case Configuration.ORIENTATION_LANDSCAPE :
                renderLayout.removeView(videoView);
                renderLayout.removeView(controlLayout);
                FrameLayout.LayoutParams landscapeLayoutParams = (FrameLayout.LayoutParams)renderLayout.getLayoutParams();
                // Width and height are swapped because they were measured at start; for example
                // 1080x1920 becomes 1920 wide and 1080 high in landscape.
                landscapeLayoutParams.width = screenHeigh;
                landscapeLayoutParams.height = screenWidth;
                landscapeLayoutParams.setMargins(0, 0, 0, 0);
                renderLayout.setLayoutParams(landscapeLayoutParams);
                // A new full-screen video view is inflated on each switch to landscape, and the
                // controls are added after it so they draw above it.
                fullVideoView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.video_view, null);
                fullVideoLayout = (CameraVideoViewNew) fullVideoView.findViewById(R.id.video_layout);
                renderLayout.addView(fullVideoView);
                renderLayout.addView(controlLayout, overlayParams);
                allScreenButton.setImageResource(R.drawable.small_screen);
                // The loading overlay goes back on top only while the stream is not playing.
                if (!mIsPlayingVideo){
                    renderLayout.removeView(loadingView);
                    renderLayout.addView(loadingView);
                }
                isFull=true;
                break;
            case Configuration.ORIENTATION_PORTRAIT :
                renderLayout.removeView(fullVideoView);
                renderLayout.removeView(controlLayout);
                FrameLayout.LayoutParams portraitLayoutParams = (FrameLayout.LayoutParams)renderLayout.getLayoutParams();
                portraitLayoutParams.width = screenWidth;
                // Portrait restores a full-width area 300 dp high with a 60 dp top margin,
                // converted to pixels for this display.
                portraitLayoutParams.height = DensityUtil2.dip2px(this, 300.0F);
                portraitLayoutParams.setMargins(0, DensityUtil2.dip2px(this, 60.0F), 0, 0);
                renderLayout.setLayoutParams(portraitLayoutParams);
                videoView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.video_view, null);
                renderLayout.addView(videoView);
                renderLayout.addView(controlLayout, overlayParams);
                allScreenButton.setImageResource(R.drawable.all_screen);
                if (!mIsPlayingVideo) {
                    renderLayout.removeView(loadingView);
                    renderLayout.addView(loadingView);
                }
                isFull = false;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event is handled here. In full screen it returns to portrait instead
        // of leaving the screen; all other keys and repeats go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if(isFull){
                //全屏时返回键先退回竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
