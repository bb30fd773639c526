/*
 * Runs a scan loop on the main thread: while previewing is true, scanFrame takes a camera frame
 * from FrameSource every 500 ms, shows it in previewIv and tries to decode a QR code from it. A
 * decoded text stops the loop and goes to handleResult, which sends a user card's uname to
 * HomeMemberInvitePresenter or, for anything else, shows a toast and restarts the loop. The
 * previewing flag and the handler are shared by the loop, the lifecycle methods and the
 * presenter's view callbacks; continuePreview is the only place that starts the loop.
 */
package android.gree.widget.zxing.view;

import android.graphics.Bitmap;
import android.gree.base.BaseActivity;
import android.gree.helper.GsonHelper;
import android.gree.helper.ToastUtil;
import android.gree.widget.LoadingDialog;
import android.gree.widget.zxing.camera.FrameSource;
import android.gree.widget.zxing.presenter.HomeMemberInvitePresenter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.source.china.R;

/**
 * 扫码邀请家庭成员: scans a member's QR card (the JSON of a user card, type 1 with uname) from the
 * camera and invites that user into the home given by the "homeId" extra; the member can also be
 * typed by name (HomeMemberAddFragment).
 */
public class CaptureActivity extends BaseActivity implements ICaptureActivityView {
    /** How often a frame is taken while previewing, in milliseconds. */
    private static final long FRAME_INTERVAL = 500;

    private HomeMemberInvitePresenter presenter;
    private LoadingDialog loadingDialog;
    private ImageView previewIv;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a scan loop is scheduled. scanFrame checks it before each frame, so clearing it
     * ends the loop at its next run; continuePreview checks it so that a second loop is not
     * started.
     */
    private boolean previewing;

    private final Runnable scanFrame = new Runnable() {
        @Override
        public void run() {
            if (!previewing) {
                return;
            }
            Bitmap frame = FrameSource.nextFrame(CaptureActivity.this);
            // A missing frame counts like a frame without a code: the loop simply tries again
            // after FRAME_INTERVAL.
            String text = frame == null ? null : decode(frame);
            if (frame != null) {
                previewIv.setImageBitmap(frame);
            }
            if (text == null) {
                handler.postDelayed(this, FRAME_INTERVAL);
            } else {
                // Cleared before handleResult, so that a later call to continuePreview can start
                // the loop again.
                previewing = false;
                handleResult(text);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.home13_capture_activity;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        previewIv = (ImageView) findViewById(R.id.home13_capture_preview);
        presenter = new HomeMemberInvitePresenter(this);
        // Without the extra, the home id is 0.
        presenter.setCurHomeId(getIntent().getIntExtra("homeId", 0));
        findViewById(R.id.home13_capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        findViewById(R.id.home13_capture_by_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the loop while the name input is shown; a pending scanFrame returns at its
                // first check.
                previewing = false;
                presenter.toHomeMemberAddFragment();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a fragment on the back stack the name input is still on top, so the loop stays off
        // until onBack pops it.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            continuePreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        previewing = false;
        // Clearing the flag and removing the pending run together leave nothing scheduled while
        // paused.
        handler.removeCallbacks(scanFrame);
    }

    /**
     * The text of the QR code in the frame, null when it holds none.
     */
    static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One ARGB int per pixel, read row by row with a stride of width; e.g. a 640 × 480 frame
        // gives 307,200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(bitmap).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }

    /**
     * A user card invites its user; any other code is refused and scanning goes on.
     */
    private void handleResult(String text) {
        JsonObject card = GsonHelper.parse(text, JsonObject.class);
        String uname;
        try {
            // Example: {"type":1,"uname":"x"} gives "x", while type 2 or a missing uname gives
            // null.
            uname = card != null && card.has("type") && card.get("type").getAsInt() == 1 && card.has("uname")
                    ? card.get("uname").getAsString() : null;
        } catch (RuntimeException e) {
            uname = null;
        }
        if (TextUtils.isEmpty(uname)) {
            showToast(R.string.GR_Home_Scan_Not_User_Card);
            // The loop restarts after one frame interval; continuePreview can start it because
            // scanFrame cleared previewing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    continuePreview();
                }
            }, FRAME_INTERVAL);
            return;
        }
        // Scanning stays off while the invite request runs; continuePreview is the view method
        // that restarts it.
        presenter.getInvitedUserInfoRequest(this, uname);
    }

    @Override
    public void showToast(int res) {
        ToastUtil.showLong(this, res);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The check lets onBack and onDestroy call this even when the dialog was never shown.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public FragmentManager getManagerFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void activityFinish() {
        finish();
    }

    /**
     * Leaves the name input if it is open, else the scanner.
     */
    @Override
    public void onBack() {
        hideLoading();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // Popping the name input returns to the scanner, so the loop starts again.
            continuePreview();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void continuePreview() {
        // The isFinishing check keeps a delayed retry from restarting the loop after finish.
        if (!previewing && !isFinishing()) {
            previewing = true;
            // Drops any stale pending run, so exactly one scanFrame is queued.
            handler.removeCallbacks(scanFrame);
            handler.postDelayed(scanFrame, FRAME_INTERVAL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        previewing = false;
        handler.removeCallbacks(scanFrame);
        // Closes the loading dialog along with the activity.
        hideLoading();
    }
}
