/*
 * Shows a device's current firmware version, checks it against the newest version through
 * FirmwarePresenter and lets the user start an upgrade. The intent supplies tag, mac, pmac,
 * version, latestVersion, code and url. Startup takes one of three paths: tag "1" starts the
 * update at once, an unknown version is first loaded through DeviceEditPresenter, and otherwise
 * the version check runs directly. The presenters feed results back through the setter callbacks
 * and switch the checking, checked and updating layouts. refreshCheckedUI then compares the two
 * version strings to decide whether the button offers an update or just goes back.
 */
package com.ralbevik.headpage.deviceedit;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.corelibrary.Bean.Constants;
import android.gree.helper.DeviceUtils;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.NetUtil;
import android.gree.helper.ToastUtil;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.deviceedit.presenter.DeviceEditPresenter;
import com.ralbevik.headpage.deviceedit.presenter.FirmwarePresenter;
import com.ralbevik.headpage.deviceedit.view.FirmwareUpdateView;
import com.ralbevik.headpage.main.MainActivity;

public class FirmwareUpdateActivity extends ToolBarActivity implements FirmwareUpdateView {
    /**
     * Drives the check and the update on every startup path; it is created before any branch uses
     * it.
     */
    private FirmwarePresenter mFirmwareUpdatePresenter;
    /**
     * Created only when the current version is unknown and has to be loaded from the device first.
     */
    private DeviceEditPresenter mDeviceEditPresenter;
    private TextView tvVersion, tvLatestVersion, tvChecking,
            tvNotice;
    private Button btnFirmUpdate;
    /**
     * Compared in refreshCheckedUI, where an empty string counts as not known.
     */
    private String mac, pmac, version = "", newVersion = "";//最新版本
    private String firmwareCode, url, tag;
    private LoadingDialog loadingDialog;
    private ImageView iv_update_checking;
    private RelativeLayout rl_update_checking, rl_update_checked;
    /**
     * Page name sent to analytics in onResume and onPause.
     */
    private final String TAG = "GR_Home_FirmwareUpgrade";

    @Override
    protected int getLayoutRes() {
        return R.layout.headpage_activity_firmware_update;
    }

    @Override
    protected void initView() {
        // Views must be found before the branches below set text; findView also shows the checking
        // layout and starts its animation.
        findView();
        tag = getIntent().getStringExtra("tag");
        mac = getIntent().getStringExtra("mac");
        pmac = getIntent().getStringExtra("pmac");
        version = getIntent().getStringExtra("version");
        newVersion = getIntent().getStringExtra("latestVersion");
        firmwareCode = getIntent().getStringExtra("code");
        url = getIntent().getStringExtra("url");
        toolBarBuilder.setTitle(getString(R.string.GR_Control_Normal_FireWare_Version));
        loadingDialog = new LoadingDialog(this);
        mFirmwareUpdatePresenter = new FirmwarePresenter(this, this);

        // Tag "1" skips the version check and starts the update immediately.
        if (tag.equals("1")) {
            mFirmwareUpdatePresenter.startUpdate();
        } else if (getResources().getString(R.string.GR_Control_In_Testing).equals(version) || "".equals(version)) {
            mDeviceEditPresenter = new DeviceEditPresenter(this, this);
            // Cleared so a latestVersion extra cannot count before the device's own version is
            // loaded and checked.
            newVersion="";
            mDeviceEditPresenter.loadDeviceVersion();

        } else {
            tvVersion.setText(getString(R.string.GR_Control_Normal_Current_Version) + " " + version);
            // The version is known here, so it is shown right away and only the newest version is
            // fetched.
            mFirmwareUpdatePresenter.checkVersion(pmac, mac);

        }
        setLister();
        // In right-to-left layouts both version labels are forced to left gravity.
        if (DeviceUtils.isRtl()) {
            tvVersion.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvLatestVersion.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    void findView() {
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvLatestVersion = (TextView) findViewById(R.id.tv_latestVersion);
        btnFirmUpdate = (Button) findViewById(R.id.btn_firmUpdate);
        iv_update_checking = (ImageView) findViewById(R.id.iv_update_checking);
        tvChecking = (TextView) findViewById(R.id.tv_checking);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        rl_update_checking = (RelativeLayout) findViewById(R.id.rl_update_checking);
        rl_update_checked = (RelativeLayout) findViewById(R.id.rl_update_checked);

        // A linear interpolator keeps the loading spin at a steady speed.
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_ani_bg);
        mAnimation.setInterpolator(new LinearInterpolator());
        if (mAnimation != null) {
            iv_update_checking.startAnimation(mAnimation);
        }
        // Shows the checking layout and hides the button until a check result arrives.
        refreshCheckingUI();
    }

    private void setLister() {
        btnFirmUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A button labelled Back only closes the screen; any other label starts the update
                // flow.
                if (btnFirmUpdate.getText().toString().equals(getString(R.string.GR_Control_Back))) {
                    finish();
                } else {
                    // Without a network connection the update is not attempted and a network error
                    // toast is shown.
                    if (!NetUtil.isConnected(FirmwareUpdateActivity.this)) {
                        showToastMsg(Constants.FIRM__WARMING_NETWORK);
                        return;
                    }
                    mFirmwareUpdatePresenter.onUpdateClick();
                }
            }
        });
    }

    @Override
    public void showConfirmDialog() {

        // The right button logs an analytics event and starts the update; the left button only
        // dismisses the dialog.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleInfo(R.string.GR_Notice);
        confirmDialog.setContentText(R.string.GR_DevUpd_Update_Confirm);
        confirmDialog.setLeftBtnColor(R.color.mainColor);
        confirmDialog.setRightBtnColor(R.color.mainColor);
        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                JAnalyticsHelper.onCountEvent(FirmwareUpdateActivity.this, "GR_Home_FirmwareUpgrade_Execution_click");
                mFirmwareUpdatePresenter.startUpdate();
            }

            @Override
            public void onLeftClick(View v) {
                confirmDialog.dismiss();
            }

        });
        confirmDialog.show();
    }


    public void showProgressDialog() {
        loadingDialog.show();
    }

    public void dismissProgressDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void showToastMsg(int res) {
        // Maps the shared result codes to messages; any other code shows no toast.
        if (Constants.MAC_ADDRESS_URL_NETWORK_DELAY == res) {
            ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);
        } else if (Constants.MAC_ADDRESS_URL_SUBMIT_SUCCESS == res) {
            ToastUtil.showLong(this, R.string.GR_Control_Upgrad_Success);
        } else if (Constants.MAC_ADDRESS_URL_SUBMIT_FAILED == res) {
            ToastUtil.showLong(this, R.string.GR_Control_Upgrad_Failed);
        } else if (Constants.FIRM__WARMING_NETWORK == res) {
            ToastUtil.showLong(this, R.string.GR_Network_Error);
        }
    }

    public void showToastMsg(String msg) {
        ToastUtil.showLong(this, msg);
    }


    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public String getPmac() {
        return pmac;
    }

    @Override
    public String getFirmwareCode() {
        return firmwareCode;
    }

    @Override
    public void latestVersion(String verCode) {
        // Stored for refreshCheckedUI, which decides the button's role from it.
        newVersion = verCode;
    }

    @Override
    public String getLatestVersion() {
        return newVersion;
    }

    @Override
    public String currentVersion() {
        return version;
    }

    public void toHomeActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    public void refreshCheckingUI() {
        rl_update_checking.setVisibility(View.VISIBLE);
        rl_update_checked.setVisibility(View.GONE);
        tvChecking.setVisibility(View.VISIBLE);
        btnFirmUpdate.setVisibility(View.GONE);
    }

    @Override
    public void refreshCheckedUI() {
        rl_update_checking.setVisibility(View.GONE);
        rl_update_checked.setVisibility(View.VISIBLE);
        tvChecking.setVisibility(View.GONE);
        tvNotice.setVisibility(View.GONE);
        btnFirmUpdate.setVisibility(View.VISIBLE);

        // No latest version, or a latest version with no current one, leaves nothing to compare,
        // so the button becomes Back; for example version "" with newVersion "V1.5" takes this
        // branch.
        if ("".equals(newVersion) || ("".equals(version) && !TextUtils.isEmpty(newVersion))) {
            btnFirmUpdate.setText(getString(R.string.GR_Control_Back));
            tvLatestVersion.setText(getString(R.string.GR_Control_Normal_Server_Version));

        } else if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(newVersion)) {
            // Both strings must be one prefix character followed by dot-separated numbers. For
            // example, "V1.2" and "V1.5" give 1.2 < 1.5, so the update is offered.
            int flag = compareVersionParts(version.substring(1), newVersion.substring(1));
            // A negative result means the device is older, so the update is offered and the newest
            // version is shown under its label; equal or newer, such as "V2.0" against "V1.9"
            // giving 1, shows Back instead.
            if (flag < 0) {
                btnFirmUpdate.setText(getString(R.string.GR_Control_Click_UpdateNow));
                tvLatestVersion.setText(getString(R.string.GR_Lasted_Version) + "\n" + newVersion);
            } else {
                tvLatestVersion.setText(getString(R.string.GR_Control_Normal_Server_Version));

                tvVersion.setText(getString(R.string.GR_Control_Normal_Current_Version) + " " + version);
                btnFirmUpdate.setText(getString(R.string.GR_Control_Back));
            }
        }


    }

    /**
     * Splits both strings on dots and compares the parts as numbers from left to right, returning
     * -1, 0 or 1 at the first difference. A missing part counts as 0, so "1.2" equals "1.2.0", and
     * "1.10" is greater than "1.9". Spaces around a part are trimmed, and a part that is not a
     * number makes Long.parseLong throw NumberFormatException.
     */
    private static int compareVersionParts(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? Long.parseLong(pa[i].trim()) : 0;
            long y = i < pb.length ? Long.parseLong(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public void refreshUpdatingUI() {
        // Reuses the checking layout, but with the updating message, a different text colour and
        // the notice shown.
        rl_update_checking.setVisibility(View.VISIBLE);
        rl_update_checked.setVisibility(View.GONE);
        tvChecking.setVisibility(View.VISIBLE);
        btnFirmUpdate.setVisibility(View.GONE);
        tvChecking.setText(R.string.GR_Control_Firmware_Updating);
        tvChecking.setTextColor(getResources().getColor(R.color.ar_btn_text));
        tvNotice.setVisibility(View.VISIBLE);
    }

    @Override
    public void updatedVersion(String preVersion) {
        // Only stores the version; the label keeps its old text until setVersion runs.
        version = preVersion;
    }

    @Override
    public void setFirmwareCode(String firCode) {
        // Once the firmware code is known, the version check starts, and by then the new code is
        // stored for getFirmwareCode.
        firmwareCode = firCode;
        mFirmwareUpdatePresenter.checkVersion(pmac, mac);

    }

    @Override
    public void setVersion(String version) {
        // Keeps the field and the label in step, unlike updatedVersion.
        this.version = version;
        tvVersion.setText(getString(R.string.GR_Control_Normal_Current_Version) + " " + this.version);
    }


    @Override
    protected void onResume() {
        // Analytics page timing is paired: started here and ended in onPause.
        JAnalyticsHelper.onPageStart(this, TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JAnalyticsHelper.onPageEnd(this, TAG);
        super.onPause();
    }
}
