/*
 * Collects a password and deletion reasons for deleting the account, and passes button clicks to
 * DeleteAccountPresenter, which calls back through the DeleteAccountView methods implemented here.
 * The screen has two stages: first the tip layout is shown and the button reads "next step", then
 * the tip is hidden and the password input appears. The visibility of the tip layout is the only
 * record of which stage is showing, and isHideTip reports it. The presenter is created inside
 * setListener, so initView must finish before any commit or confirm-dialog click can reach it.
 */
package com.ralbevik.account.deleteaccount;

import android.content.Intent;
import android.graphics.Typeface;
import android.gree.base.ToolBarActivity;
import android.gree.helper.ToastUtil;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.deleteaccount.presenter.DeleteAccountPresenter;
import com.ralbevik.account.deleteaccount.view.DeleteAccountView;
import com.ralbevik.account.register.RegisterActivity;
import com.ralbevik.lib.application.GreeAccountApplication;

/**
 * @description 删除用户的activity
 */
public class DeleteAccountActivity extends ToolBarActivity implements DeleteAccountView {

    private EditText etPwd;

    private EditText etReason;

    private CheckBox cbSecurity;

    private CheckBox cbTroubles;

    private CheckBox cbExtra;

    private CheckBox cbOthers;

    private CheckBox cbPwdLook;

    private TextView tvSecurity;

    private TextView tvTroubles;

    private TextView tvExtra;

    private TextView tvOthers;
    private LinearLayout llTipLayout;
    private RelativeLayout rlInputPwd;
    private Button btnCommit;
    private Button btnCancel;
    /**
     * Created at the end of setListener, after both dialogs exist, so it is null until initView
     * has run.
     */
    private DeleteAccountPresenter presenter;
    private LoadingDialog loading;
    private ConfirmDialog dialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.account_activity_delete;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Delete);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etReason = (EditText) findViewById(R.id.et_reason);
        cbSecurity = (CheckBox) findViewById(R.id.cb_security);
        cbExtra = (CheckBox) findViewById(R.id.cb_extra);
        cbTroubles = (CheckBox) findViewById(R.id.cb_troubles);
        cbOthers = (CheckBox) findViewById(R.id.cb_others);
        cbPwdLook = (CheckBox) findViewById(R.id.cb_pwd_look);
        tvSecurity = (TextView) findViewById(R.id.tv_security);
        tvExtra = (TextView) findViewById(R.id.tv_extra);
        tvTroubles = (TextView) findViewById(R.id.tv_troubles);
        tvOthers = (TextView) findViewById(R.id.tv_others);
        llTipLayout =  (LinearLayout)findViewById(R.id.ll_tip_layout);
        rlInputPwd = (RelativeLayout)findViewById(R.id.rl_input_pwd);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        setListener();
    }

    private void setListener() {
        // Each reason label flips its own checkbox, so tapping the text works the same as tapping
        // the box.
        tvExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               cbExtra.setChecked(!cbExtra.isChecked());
            }
        });
        tvOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbOthers.setChecked(!cbOthers.isChecked());
            }
        });
        tvSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSecurity.setChecked(!cbSecurity.isChecked());
            }
        });
        tvTroubles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbTroubles.setChecked(!cbTroubles.isChecked());
            }
        });

        // Password input types can switch the font, so the default typeface is set here once and
        // again after every input-type change below.
        etPwd.setTypeface(Typeface.DEFAULT);
        cbPwdLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { //选中状态 显示密码
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else { //未选中 隐藏密码
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can reset the font and caret, so the default typeface is
                // applied again and the caret is moved to the end. For example, with 6 characters
                // typed the selection becomes 6.
                etPwd.setTypeface(Typeface.DEFAULT);
                String content = etPwd.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    etPwd.setSelection(content.length());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the click; this activity keeps no stage logic of its own.
                presenter.commit();
            }
        });

        loading = new LoadingDialog(this);
        dialog = new ConfirmDialog(this);
        dialog.setContentText("确定要删除您的账号吗？");
        presenter = new DeleteAccountPresenter(this);
        // The left button does nothing. Only the right button asks the presenter to delete the
        // account.
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                presenter.deleteAccount();
            }
        });
    }


    @Override
    public String getInputPwd() {
        // Trimmed, so a password of only spaces reads as "".
        return etPwd.getText().toString().trim();
    }

    @Override
    public void showT(int resId) {
        ToastUtil.showLong(this, resId);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showLong(this, msg);
    }

    @Override
    public void deleteOkAction() {
        // Clears the stored account and then opens RegisterActivity. This activity does not finish
        // itself here.
        GreeAccountApplication.getAccount().clearAccount();
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void showLoading() {
        loading.show();
    }

    @Override
    public void hideLoading() {
        loading.cancel();
    }

    @Override
    public void showConfirm() {
        dialog.show();
    }

    /**
     * Stage one: tip visible, button relabelled, password row removed. hideTip reverses all three,
     * and isHideTip reads the same layout's visibility.
     */
    public void showTip(){
        llTipLayout.setVisibility(View.VISIBLE);
        btnCommit.setText(R.string.GR_Next_Step);
        rlInputPwd.setVisibility(View.GONE);
    }

    @Override
    public void hideTip(){
        llTipLayout.setVisibility(View.GONE);
        btnCommit.setText("确认删除");
        rlInputPwd.setVisibility(View.VISIBLE);
    }

    @Override
    public String getReason() {
        // Lines are always appended in the order troubles, extra, others, security, whatever order
        // the boxes were ticked in. Each line ends with "\n", so ticking troubles and security
        // gives "T\nS\n", using each label's trimmed text. If nothing is ticked, the result is "".
        StringBuilder builder = new StringBuilder();
        if(cbTroubles.isChecked()){
            builder.append(tvTroubles.getText().toString().trim()+"\n");
        }
        if(cbExtra.isChecked()){
            builder.append(tvExtra.getText().toString().trim()+"\n");
        }
        if(cbOthers.isChecked()){
            builder.append(tvOthers.getText().toString().trim()+"\n");
        }
        if(cbSecurity.isChecked()){
            builder.append(tvSecurity.getText().toString().trim()+"\n");
        }
        return builder.toString();
    }

    @Override
    public String getSuggestions() {
        return etReason.getText().toString().trim();
    }

    @Override
    public boolean isCheckReason() {
        // True as soon as any one of the four boxes is ticked. Free text in etReason does not
        // count as a reason here.
        return cbTroubles.isChecked() || cbExtra.isChecked() || cbOthers.isChecked() || cbSecurity.isChecked();
    }

    @Override
    public boolean isHideTip() {
        // GONE means the screen is in the password stage set by hideTip.
        return llTipLayout.getVisibility() == View.GONE;
    }
}
