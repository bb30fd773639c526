/*
 * Profile screen that shows the avatar, nickname and user name. It links to picking a new avatar,
 * editing the nickname, the QR code screen and an account-deletion screen. initView binds the
 * views and asks the presenter to load the name, nickname and icon, while the view callbacks
 * update the widgets. onResume re-reads nickname and avatar from the application's account object
 * and closes the screen when there is no token or user id. An avatar string is either downloaded
 * on a background thread, if ClickEmojiLengthUtil.isURL accepts it, or decoded as Base64 image
 * data. A downloaded image passes through the shared bitmap field to runnableUI on the UI thread.
 */
package com.ralbevik.account.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.gree.base.ToolBarActivity;
import android.gree.common.PicCrop.activity.PickOrTakeImageActivity;
import android.gree.helper.AppUtil;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ToastUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.widget.CircleImageView;
import android.gree.widget.LoadingDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.changenickname.ChangeNicknameActivity;
import com.ralbevik.account.deleteaccount.DeleteAccountActivity;
import com.ralbevik.account.qrcode.QRCodeActivity;
import com.ralbevik.account.userinfo.presenter.UserInfoPresenter;
import com.ralbevik.account.userinfo.view.UserInfoView;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.constant.ResultCode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserInfoActivity extends ToolBarActivity implements UserInfoView {

    private CircleImageView cvUserImage;
    private TextView tvGetNickname;
    private TextView tvUserName;
    private TextView tvGetUsername;
    private TextView tvUserNickname;
    private View vQRCodeImage;
    private TextView tvQRCode;
    private RelativeLayout rlGetNickname;
    private RelativeLayout rlGetUsername;
    private LinearLayout llUserImage;
    private LinearLayout llUserName;
    private LinearLayout llUserNickname;
    private LinearLayout llQRCode;
    private RelativeLayout rlUserImage;
    private LoadingDialog dialog;
    /**
     * Written by the download thread and read by runnableUI; it keeps its last value, so a failed
     * decode leaves it null or holding the previous image.
     */
    private Bitmap bitmap = null;
    private TextView tvUserImage;
    private RelativeLayout rlUserMore;
    private RelativeLayout rlUserMoreTwo;
    private View vUserMore;
    private View vUserMoreTwo;
    private LinearLayout vUserName;
    private RelativeLayout rlQRCodeImage;
    private UserInfoPresenter mUserInfoPresenter;
    /**
     * Static, so the value set in initView is shared by every instance of this screen.
     */
    private static boolean isDebug = false;

    /**
     * Page name reported to analytics in onResume and onPause.
     */
    private final String TAG = "GR_My_User_Info_View";

    @Override
    protected int getLayoutRes() {
        return R.layout.account_activity_userinfo;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Mall_MyProfile_Title);
        cvUserImage = (CircleImageView) findViewById(R.id.cv_user_image);
        tvGetNickname = (TextView) findViewById(R.id.tv_get_nickname);
        tvGetUsername = (TextView) findViewById(R.id.tv_get_username);
        vQRCodeImage = findViewById(R.id.v_QR_code_image);
        vUserName = (LinearLayout) findViewById(R.id.v_user_name);
        llUserImage = (LinearLayout) findViewById(R.id.ll_user_image);
        llUserNickname = (LinearLayout) findViewById(R.id.ll_user_nickname);
        llUserName = (LinearLayout) findViewById(R.id.ll_user_name);
        llQRCode = (LinearLayout) findViewById(R.id.ll_QR_code);

        dialog = new LoadingDialog(this);

        mUserInfoPresenter = new UserInfoPresenter(this);
        mUserInfoPresenter.loadUserName();
        mUserInfoPresenter.loadNickname();
        mUserInfoPresenter.loadUserIcon();
        // The right toolbar text, which opens the account-deletion screen, is hidden unless
        // AppUtil.IsDebugger returns true.
        isDebug= AppUtil.IsDebugger(this);
        if(!isDebug)
            toolBarBuilder.setRightTvVisibility(View.INVISIBLE);

        this.setListener();
    }

    private void setListener() {

        toolBarBuilder.setRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserInfoActivity.this, DeleteAccountActivity.class));
                // This screen closes after launching account deletion, so back does not return
                // here.
                finish();
            }
        });

        llUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, PickOrTakeImageActivity.class);
                // Request code 66. onActivityResult checks neither this code nor the result code,
                // only that data is non-null.
                startActivityForResult(intent, 66);
            }
        });

        llUserNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ChangeNicknameActivity.class);
                // Passes the nickname currently displayed, not one re-read from the account.
                intent.putExtra("nickname", tvGetNickname.getText().toString());//将昵称传入下一个界面
                startActivity(intent);
            }
        });

        llQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, QRCodeActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned Intent is treated as an avatar pick, and its "result" string is decoded as
        // Base64. Exceptions from decoding or from the upload call are caught and printed, so a
        // bad result leaves the screen open.
        if (data != null) {
            try {
                String result = data.getStringExtra("result");
                setUserImage(result);
                mUserInfoPresenter.uploadUserIcon(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserNickName(String nickName) {
        // A null or empty nickname falls back to the value returned by the "getNickName" call on
        // the component registered under the account package name.
        if (TextUtils.isEmpty(nickName) || nickName.equals("")) {
            String nickname = (String) ComponentRegister.getInstance().getComponent("com.ralbevik.account").call("", "getNickName");
            tvGetNickname.setText(nickname);
        } else {
            tvGetNickname.setText(nickName);
        }
    }

    @Override
    public void setUserName(String userName) {
        // For login type 1, both the name row and its container are hidden; for any other type,
        // the name is shown.
        if (1 == GreeAccountApplication.getAccount().getLoginType()){
            vUserName.setVisibility(View.GONE);
            llUserName.setVisibility(View.GONE);
        } else
            tvGetUsername.setText(userName);
    }

    @Override
    public void setUserIconUrl(String url) {
        setUserImage(url);
    }

    public void showUserInfoToast(String message) {
        ToastUtil.showShort(this, message);
    }

    @Override
    public void showUserInfoToast(int statusCode) {
        if (statusCode == ResultCode.NETWORK_TIMEOUT) {
            ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);
        } else if (statusCode == ResultCode.SAVE_SUCCESS) {
            ToastUtil.showLong(this, R.string.GR_Save_Success);
        } else if (statusCode == ResultCode.SAVE_FAILED) {
            ToastUtil.showLong(this, R.string.GR_Save_Failed);
        }
    }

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
    protected void onResume() {
        super.onResume();
        JAnalyticsHelper.onPageStart(this, TAG);
        refreshUI();
        //如果没有登录直接销毁本页面
        if (TextUtils.isEmpty(GreeAccountApplication.getAccount().getToken()) || GreeAccountApplication.getAccount().getUserId() <= 0){
            finish();
        }
    }

    private void refreshUI() {
        setUserNickName(GreeAccountApplication.getAccount().getUserNickname());
        setUserIcon();
    }

    public void setUserIcon(){
        String url = GreeAccountApplication.getAccount().getUserAvatar();
        // A user id of 0 or less, or an empty avatar string, shows the placeholder image;
        // otherwise refreshUserAvatar takes over.
        if (GreeAccountApplication.getAccount().getUserId() <= 0 ) {
            cvUserImage.setImageResource(R.drawable.share_icon_user_pic);
        } else {
            if (TextUtils.isEmpty(url) || url.equals("")) {
                cvUserImage.setImageResource(R.drawable.share_icon_user_pic);
            } else {
                refreshUserAvatar(url);
            }
        }
    }

    @Override
    public void refreshUserAvatar(final String url) {
            if (ClickEmojiLengthUtil.isURL(url)) {
                // The Handler binds to the calling thread, the UI thread here, so runnableUI
                // posted from the worker runs where views may be touched.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL imageUrl = new URL(url);
                            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                            try {
                            // Only the connect timeout is set, at 5 seconds; reading the body has
                            // no timeout.
                            conn.setConnectTimeout(5000);
                            conn.setRequestMethod("GET");
                            // Only HTTP 200 decodes a new image. Other codes still post
                            // runnableUI, which then shows whatever bitmap an earlier download
                            // left.
                            if (conn.getResponseCode() == 200) {
                                InputStream inputStream = conn.getInputStream();
                                try {
                                bitmap = BitmapFactory.decodeStream(inputStream);
                                } finally {
                                    inputStream.close();
                                }
                            }
                            } finally {
                                conn.disconnect();
                            }
                            // Any exception during connect or decode skips this post, so the
                            // avatar stays as it was.
                            handler.post(runnableUI);
                        } catch (Exception e) {
                        }
                    }
                }).start();
            } else {
                setUserImage(url);
            }
    }

    Runnable runnableUI = new Runnable() {
        @Override
        public void run() {
            // BitmapFactory.decodeStream returns null for data it cannot decode, and that case is
            // skipped here.
            if (bitmap != null) {
                cvUserImage.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * 显示头像
     *
     */
    private void setUserImage(String userIcon) {
        // Base64.decode throws IllegalArgumentException on malformed input. Undecodable bytes make
        // decodeByteArray return null, which gives a drawable with no bitmap.
        byte[] buff = Base64.decode(userIcon, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);

        cvUserImage.setImageDrawable(drawable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onResume using the same page name.
        JAnalyticsHelper.onPageEnd(this, TAG);
    }
}
