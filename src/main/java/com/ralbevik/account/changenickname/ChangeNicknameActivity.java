/*
 * Lets the user edit a nickname: the field is prefilled from the "nickname" intent extra, the
 * toolbar save action stays disabled while the trimmed text equals that original value, and
 * pressing save hands off to ChangeNicknamePresenter. The presenter works through the
 * ChangeNicknameView methods here, reading the text via getNickname and calling back for toasts,
 * the loading dialog, the sensitive-word dialog and finishing. initView builds the dialog, field
 * and presenter before setListener attaches handlers that use them.
 */
package com.ralbevik.account.changenickname;

import android.content.Intent;
import android.gree.base.ToolBarActivity;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ToastUtil;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ralbevik.account.R;
import com.ralbevik.account.changenickname.presenter.ChangeNicknamePresenter;
import com.ralbevik.account.changenickname.view.ChangeNicknameView;

public class ChangeNicknameActivity extends ToolBarActivity implements ChangeNicknameView {

    private EditText etNickname;

    private ChangeNicknamePresenter mChangeNicknamePresenter;
    private LoadingDialog dialog;
    private String nickName;

    @Override
    protected int getLayoutRes() {
        return R.layout.account_activity_changenickname;
    }

    @Override
    protected void initView() {
        //设置标题
        toolBarBuilder.setTitle(R.string.GR_Nick_Name);

        // Save starts disabled and gray1; only the text watcher below enables it once the text
        // differs from the original.
        toolBarBuilder
                .setRightText(R.string.GR_Save)
                .setRightTextColorRes(R.color.gray1)
                .setRightLayoutEnable(false);


        dialog = new LoadingDialog(this);
        etNickname = findViewById(R.id.et_nickName);

        // Created before setListener, because the save click handler calls into it.
        mChangeNicknamePresenter = new ChangeNicknamePresenter(this);

        //跳转过来的时候传回昵称旧数据
        Intent intent = getIntent();
        // If the extra is missing or empty, nickName stays null and the field stays empty; any
        // later text, even "", then differs from null, so the watcher enables save.
        if (intent != null) {
            nickName = intent.getStringExtra("nickname");
            if (!TextUtils.isEmpty(nickName)) {
                etNickname.setText(nickName);
                // Puts the cursor after the prefilled text.
                etNickname.setSelection(etNickname.getText().length());
            }
        }
        setListener();
    }

    public void setListener() {

        toolBarBuilder.setRightLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前 昵称没有修改时
                if (getNickname().equals(nickName)) {
                    ToastUtil.showLong(ChangeNicknameActivity.this, R.string.GR_Nick_Name_Not_Changed);
                    toolBarBuilder.setRightLayoutEnable(false);
                } else {
                    //统计事件
                    JAnalyticsHelper.onCountEvent(ChangeNicknameActivity.this, "GR_My_User_Info_Nickname_Save_Button_click");
                    toolBarBuilder.setRightLayoutEnable(true);
                    mChangeNicknamePresenter.changeNickname();
                }
            }
        });

        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //文本没有改变的时候
                if (etNickname.getText().toString().trim().equals(nickName)) {
                    toolBarBuilder
                            .setRightLayoutEnable(false)
                            .setRightTextColorRes(R.color.gray1);
                } else {
                    toolBarBuilder
                            .setRightLayoutEnable(true)
                            .setRightTextColorRes(R.color.gray);
                }
            }
        });
    }

    @Override
    public String getNickname() {
        return etNickname.getText().toString();
    }

    @Override
    public void showChangeNicknameToast(int res) {
        ToastUtil.showLong(ChangeNicknameActivity.this, res);
    }

    /**
     * Extra overload that is not part of the view interface; it shows literal text as a short
     * toast.
     */
    public void showChangeNicknameToast(String str) {
        ToastUtil.showShort(ChangeNicknameActivity.this, str);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.dismiss();
    }

    @Override
    public void showSensitiveDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);

        confirmDialog.setContentText(R.string.GR_SensitiveWords_AlertMessage);
        confirmDialog.setBtnNum(1);
        confirmDialog.hideTitle();
        confirmDialog.setRightBtnText(R.string.GR_OK);
        confirmDialog.setRightBtnTextColor(R.color.mainColor);
        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View view) {
                confirmDialog.dismiss();
            }

            @Override
            public void onLeftClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

}
