/*
 * Checks a device's firmware through FirmwareFixPresenter and shows the result. initView finds the
 * views, then reads the mac and pmac extras, starts the check and spins a rotating image. The
 * presenter reports back through needUpdate, checkedOk or checkedFail, and each of them stops the
 * spinner and shows the action button. What the button does depends on its label, or, after
 * needUpdate, always starts the fix.
 */
package com.ralbevik.headpage.deviceedit;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.helper.ToastUtil;
import android.gree.widget.LoadingDialog;
import android.gree.widget.RotateImageView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.deviceedit.presenter.FirmwareFixPresenter;
import com.ralbevik.headpage.deviceedit.view.FirmwareFixView;
import com.ralbevik.headpage.main.MainActivity;

public class FirmwareFixActivity extends ToolBarActivity implements FirmwareFixView {

    private RotateImageView checkingIv;
    private View checkedIv;
    private View okIv,failIv;
    private LinearLayout latestVerLl;
    private TextView latestVerTv;
    private TextView curVerTv;
    private TextView checkingTv;
    private Button fixBtn;

    /**
     * Taken from the "mac" and "pmac" intent extras and handed out only through getMac and
     * getPmac.
     */
    private String mac;
    private FirmwareFixPresenter fixPresenter;

    private LoadingDialog loadingDialog;
    private String pmac;


    @Override
    protected int getLayoutRes() {
        return R.layout.headpage_activity_firmware_fix;
    }

    @Override
    protected void initView() {
        checkingIv = (RotateImageView) findViewById(R.id.iv_checking);
        checkedIv= findViewById(R.id.iv_checked);
        okIv = findViewById(R.id.iv_fix_ok);
        failIv = findViewById(R.id.iv_fix_fail);

        latestVerLl = (LinearLayout) findViewById(R.id.ll_latest_ver);
        latestVerTv = (TextView) findViewById(R.id.tv_latest_version);
        curVerTv = (TextView) findViewById(R.id.tv_cur_version);

        checkingTv = (TextView) findViewById(R.id.tv_fix_checking);

        fixBtn = (Button) findViewById(R.id.btn_firm_fix);
        loadingDialog = new LoadingDialog(this);
        // Runs last because initData uses checkingIv and fixBtn, which must already be found
        // above.
        initData();
    }

    private void initData() {
        this.mac = getIntent().getStringExtra("mac");
        this.pmac = getIntent().getStringExtra("pmac");
        // The presenter is created and asked to check only after mac and pmac are stored, so any
        // getMac or getPmac call during the check sees the extras.
        fixPresenter = new FirmwareFixPresenter(this);
        fixPresenter.checkFirmware();

        toolBarBuilder.setTitle(getString(R.string.GR_Control_Normal_Device_automatic));
        // One turn per 1000 time units; the rotation runs until hideChecking stops it.
        checkingIv.setDuration(1000);
        checkingIv.startRote();

        fixBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by comparing the visible label with the localized Back
                // string: a match closes the screen, and any other label asks the presenter to fix
                // the firmware.
                if(fixBtn.getText().toString().equals(getString(R.string.GR_Control_Back))){
                    finish();
                }else {
                    fixPresenter.fixFirmware();
                }
            }
        });
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public String getPmac() {
        return pmac;
    }

    /**
     * Shared by all three check results: hides and stops the spinner and reveals the button they
     * relabel or reuse.
     */
    private void hideChecking(){
        checkingIv.setVisibility(View.GONE);
        checkingIv.stopRote();
        fixBtn.setVisibility(View.VISIBLE);
    }
    @Override
    public void needUpdate(String verCode) {
        hideChecking();
        failIv.setVisibility(View.GONE);
        okIv.setVisibility(View.GONE);
        checkingTv.setVisibility(View.GONE);
        // 显示最新版本号和当前版本号
        latestVerLl.setVisibility(View.VISIBLE);
        latestVerTv.setText(verCode);
        curVerTv.setVisibility(View.VISIBLE);
        // The current version text comes from the presenter, while the latest version is the
        // verCode argument.
        curVerTv.setText(fixPresenter.getCurrentVersion());

        fixBtn.setText(getString(R.string.GR_Control_Click_UpdateNow));
        // Replaces the listener from initData, so from here on a click always starts the fix,
        // whatever the label reads.
        fixBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixPresenter.fixFirmware();
            }
        });
    }

    @Override
    public void checkedFail(int res) {
        hideChecking();
        okIv.setVisibility(View.GONE);
        checkedIv.setVisibility(View.VISIBLE);
        failIv.setVisibility(View.VISIBLE);
        // res is a string resource id chosen by the caller, shown in place of the checking
        // message.
        checkingTv.setText(getString(res));
    }

    @Override
    public void checkedOk() {
        hideChecking();
        failIv.setVisibility(View.GONE);
        checkedIv.setVisibility(View.VISIBLE);
        okIv.setVisibility(View.VISIBLE);
        latestVerLl.setVisibility(View.GONE);
        checkingTv.setText(getString(R.string.GR_Control_Detection_Success));
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void dissLoading() {
        // Dismisses only while showing, so a second dissLoading, or one with no showLoading before
        // it, does nothing.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(int res) {
        ToastUtil.showLong(this , res);
    }

    /**
     * Opens MainActivity and then finishes this screen, so Back does not return here.
     */
    public void toHomeActivity(){
        Intent intent = new Intent(this , MainActivity.class);
        startActivity(intent);
        finish();
    }

}
