/*
 * Shows the signed-in user's QR code card. The presenter is started and asked to load user info,
 * and the view callbacks setUserIconUrl and setUserNickName fill the avatar and nickname. The QR
 * image is built separately from a JSON payload of the current account's fields. It is drawn into
 * the image view after a short delay.
 */
package com.ralbevik.account.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.gree.base.ToolBarActivity;
import android.gree.helper.GsonHelper;
import android.gree.helper.JAnalyticsHelper;
import android.gree.widget.CircleImageView;
import android.gree.widget.zxing.utils.ZXingUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.bean.CreateQRcodeUrlBean;
import com.ralbevik.account.qrcode.presenter.QRCodePresenter;
import com.ralbevik.account.qrcode.view.QRCodeView;
import com.ralbevik.lib.application.GreeAccountApplication;

/**
 * 二维码页面
 */
public class QRCodeActivity extends ToolBarActivity implements QRCodeView {
    private final String TAG = "GR_My_User_Info_QRCode_View";
    private ImageView ivTwoCode;
    private CircleImageView cvUserImage;
    private TextView tvNickname;
    private QRCodePresenter mQRCodePresenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.account_activity_qrcode;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_QR_Code);
        ivTwoCode = (ImageView) findViewById(R.id.iv_two_code);
        cvUserImage = (CircleImageView) findViewById(R.id.cv_user_image);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);

        // The presenter is started before user info is requested. The QR code itself is built from
        // account data, not from the presenter.
        mQRCodePresenter = new QRCodePresenter(this);
        mQRCodePresenter.start();
        mQRCodePresenter.loadUserInfo();
        createQRCode();
    }

    public void createQRCode() {
        // Waits 100 ms so the size is read after the view has had a chance to be laid out. An
        // unmeasured view reports a width and height of zero.
        ivTwoCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ZXingUtils.createQRImage(getQRcodeUrl(), ivTwoCode.getWidth(), ivTwoCode.getHeight());
                ivTwoCode.setImageBitmap(bitmap);
            }
        }, 100);
    }


    @Override
    public void setUserIconUrl(String result) {
        // The string is treated as Base64-encoded image bytes, not as a URL. It is decoded into a
        // bitmap for the round avatar view.
        byte[] bytes = Base64.decode(result, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        cvUserImage.setImageDrawable(bd);
    }


    @Override
    public void setUserNickName(String result) {
        tvNickname.setText(result);
    }

    /**
     * get QRcode content
     */
    public String getQRcodeUrl() {
        // The QR content is the JSON form of this bean: type fixed at 1, plus the account's name,
        // phone, email and user id, all read at call time.
        CreateQRcodeUrlBean bean = new CreateQRcodeUrlBean();
        bean.setType(1);
        bean.setUname(GreeAccountApplication.getAccount().getUserName());
        bean.setTel(GreeAccountApplication.getAccount().getUserPhone());
        bean.setEmail(GreeAccountApplication.getAccount().getUserEmail());
        bean.setUid(GreeAccountApplication.getAccount().getUserId());
        return GsonHelper.toJson(bean);
    }

    /**
     * Analytics page tracking is paired on TAG: the page starts in onResume and ends in onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsHelper.onPageEnd(this, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsHelper.onPageStart(this, TAG);
    }
}
