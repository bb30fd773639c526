/*
 * Collects a feedback report, made of a category, text of at most 1200 characters and up to five
 * picked images, and posts it along with device, app and account details. The intent extras mid,
 * mac and from shape the screen: from equal to DeviceEditActivity hides the type chooser, and any
 * non-null from skips the type check on submit. The picked paths live in mPicList, which is also
 * handed to the grid adapter, so picker results are appended there and redrawn with
 * notifyDataSetChanged. FeedBackPresenter receives this activity as its FeedBackView and drives
 * setFeedBackType and changeSelectedPic, which set the label and the logType sent with the report.
 * A toolbar action offers to call customer service once the call permission is granted.
 */
package com.ralbevik.setting.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gree.api.HttpApi;
import android.gree.api.bean.FeedbackBean;
import android.gree.base.ToolBarActivity;
import android.gree.common.PicCrop.activity.PickOrTakeImageActivity;
import android.gree.helper.AppUtil;
import android.gree.helper.Base64Util;
import android.gree.helper.GsonHelper;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ResUtil;
import android.gree.helper.ToastUtil;
import android.gree.request.OnRequestListener;
import android.gree.rx.android.schedulers.AndroidSchedulers;
import android.gree.rx.permissions.RxPermissions;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.LoadingDialog;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observable;
import rx.Subscriber;

import com.ralbevik.account.R;
import com.ralbevik.account.bean.FeedbackResultBean;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.setting.feedback.adapter.FeedBackAdapter;
import com.ralbevik.setting.feedback.presenter.FeedBackPresenter;
import com.ralbevik.setting.feedback.view.FeedBackView;

import java.util.ArrayList;

public class FeedBackActivity extends ToolBarActivity implements FeedBackView {

    private final String TAG = "GR_My_Normal_Feed_Back";
    /**
     * Declared as TextView but holds the EditText; only its text, hint and watcher are used.
     */
    private TextView etContent;
    private Button btnSubmit;
    private LoadingDialog dialog;
    private TextView tvChoose;
    private LinearLayout llFeedbackChoose;
    private FeedBackPresenter feedBackPresenter;
    private GridView gvFeedBackAddPic;
    private ImageView ivSelect;
    private ArrayList<String> mPicList = new ArrayList<>();//用来存储用户选择的图片地址
    private String mid;
    private String mac;
    private TextView mDeviceTitleTv;
    private String from;
    private Context mContext;
    private FeedBackAdapter mFeedBackAdapter;
    private RelativeLayout mRlFeedbackTop;
    /**
     * Sent as-is when no feedback type was chosen; setFeedBackType replaces it with standbyB + 2.
     */
    private int logType = 12;

    @Override
    protected int getLayoutRes() {
        return R.layout.setting_feedback_activity_layout;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(getString(R.string.GR_My_Normal_Feed_Back));
        etContent = (EditText) findViewById(R.id.et_content);
        mDeviceTitleTv = (TextView) findViewById(R.id.et_device_problem);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvChoose = (TextView) findViewById(R.id.tv_feedback_choose);
        llFeedbackChoose = (LinearLayout) findViewById(R.id.ll_feedback_choose);
        mRlFeedbackTop = (RelativeLayout) findViewById(R.id.rl_feedback_top);
        dialog = new LoadingDialog(this);
        toolBarBuilder.setRightText(R.string.GR_Customer_Service);
        ivSelect = (ImageView) findViewById(R.id.iv_feedback_select);
        gvFeedBackAddPic = (GridView) findViewById(R.id.gv_feedback_add_pic);
        feedBackPresenter = new FeedBackPresenter(FeedBackActivity.this, this);
        mContext = FeedBackActivity.this;
        initGridView();
        setListener();
        // Any of these extras may be null; mac and mid are copied into the request unchanged.
        mid = this.getIntent().getStringExtra("mid");
        mac = this.getIntent().getStringExtra("mac");
        from = this.getIntent().getStringExtra("from");
        if(from != null && from.equals("DeviceEditActivity")){
            //表示页面都是从设备修改页面过来的
            mRlFeedbackTop.setVisibility(View.GONE);
            mDeviceTitleTv.setVisibility(View.VISIBLE);
            etContent.setHint(getString(R.string.GR_Feedback_Advice_Use_Problem));
        }
    }

    /**
     * 初始化girdview
     */
    private void initGridView() {
        //设置适配器
        mFeedBackAdapter = new FeedBackAdapter(mContext, mPicList);
        gvFeedBackAddPic.setAdapter(mFeedBackAdapter);

        //设置GridView的条目的点击事件
        gvFeedBackAddPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断点击的是否是添加图片条目
                if (position == parent.getChildCount() - 1) {
                    //点击了添加图片条目
                    Intent intent = new Intent(FeedBackActivity.this, PickOrTakeImageActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("isSelectPic", true);
                    // Limits the picker to the slots left out of five. With 2 images chosen it
                    // allows 3; with 5 chosen it allows 0.
                    intent.putExtra("maxSelectCount", 5 - mPicList.size());
                    startActivityForResult(intent, 66);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data is accepted, whatever the request or result code, and the
        // returned "images" are appended, so repeated picks accumulate.
        if (null != data) {
            String fileName = data.getStringExtra("result");
            ArrayList<String> listName = data.getStringArrayListExtra("images");
            mPicList.addAll(listName);
            //通知GridView条目改变
            mFeedBackAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is counted on every tap, including taps that validation then
                // rejects.
                JAnalyticsHelper.onCountEvent(FeedBackActivity.this, "GR_My_Normal_Commit_Feed_Back_click");
                comitFeedBack();
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The right toolbar text opens a confirm dialog; its right button requests CALL_PHONE
        // through RxPermissions before dialing.
        toolBarBuilder.setRightLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog dialog = new ConfirmDialog(FeedBackActivity.this);
                dialog.setContentTextLeft();
                dialog.hideTitle();
                dialog.setRightBtnText(R.string.GR_Call);
                dialog.setContentText(R.string.GR_Call_Phone);
                dialog.setLeftBtnTextColor(R.color.mainColor);
                dialog.setRightBtnTextColor(R.color.mainColor);
                dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                    @Override
                    public void onRightClick(View v) {
                        RxPermissions.getInstance(FeedBackActivity.this)
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(new rx.functions.Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        // When granted, it dials the number from the GR_Call_Phone
                                        // string, the same resource the dialog shows as its
                                        // content. The permission is checked again just before
                                        // starting ACTION_CALL, and the method returns silently if
                                        // it is not granted.
                                        if (aBoolean) {
                                            String num = getResources().getString(R.string.GR_Call_Phone);
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                                            //检查通话权限
                                            if (ActivityCompat.checkSelfPermission(FeedBackActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            startActivity(intent);
                                        } else {

                                            // The settings dialog appears only when the permission
                                            // is denied and the platform says no rationale should
                                            // be shown; a denial that still allows a rationale
                                            // does nothing.
                                            if (!ActivityCompat.shouldShowRequestPermissionRationale(FeedBackActivity.this, Manifest.permission.CALL_PHONE)) {
                                                showSettingDialog(FeedBackActivity.this);
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onLeftClick(View v) {

                    }
                });
                dialog.show();

            }
        });
        llFeedbackChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedBackPresenter.chooseFeedbackType(view);
            }
        });

    }


    /**
     * One-button dialog that an outside tap cannot cancel; its right button opens this app's
     * system settings page.
     */
    private void showSettingDialog(final Activity activity) {
        String permissionName = ResUtil.getStr(this, R.string.GR_Permission_Phone);
        new ConfirmDialog(activity).setBtnNum(1).setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                AppUtil.gotoAppSetting(activity);
            }

            @Override
            public void onLeftClick(View v) {
            }
        }).setContentText(permissionName).setCanceledOutside(false).setRightBtnText(R.string.GR_Setting).show();
    }

    /**
     * 提交反馈
     */
    private void comitFeedBack() {
        // Checks run in order and stop at the first failure: feedback type (only when from is
        // null), empty text, then length. Text is trimmed first, so whitespace-only input counts
        // as empty, and 1201 characters are rejected while 1200 pass.
        String content = etContent.getText().toString().trim();
        if(from == null){
            //只有反馈界面过来的才需要判断反馈类型的拉
            if (!feedBackPresenter.isFeedbackTypeChosen()) {
                ToastUtil.showShort(FeedBackActivity.this, getString(R.string.GR_Feedback_choose) + getString(R.string.GR_Feedback_Type));
                return;
            }
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(FeedBackActivity.this, getString(R.string.GR_My_Normal_Input_Not_Empty));
            return;
        }
        if (content.trim().isEmpty()) {
            ToastUtil.showShort(this, this.getString(R.string.GR_FeedBack_Content_Illegal));
            return;
        }
        if (content.length() > 1200) {
            ToastUtil.showShort(FeedBackActivity.this, getString(R.string.GR_My_Normal_Enter_No_More_Than_1200_Words));
            return;
        }
        // Every outcome below (onOk, onFail, onError) dismisses this dialog.
        showLoading();
        // The bean, including the Base64 compression of the images, is built on the io scheduler,
        // off the main thread. observeOn applies to the Subscriber's callbacks, while the HttpApi
        // listener is a separate callback.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {

                FeedbackBean bean = new FeedbackBean();
                bean.setApp(AppUtil.getAppName(getApplication()));
                bean.setAppVer(AppUtil.getVersionName(getApplication()));
                bean.setOs("android");
                bean.setTelModel(android.os.Build.MODEL);
                bean.setTelBand(android.os.Build.BRAND);
                bean.setOsVer(android.os.Build.VERSION.RELEASE);
                bean.setToken(GreeAccountApplication.getAccount().getToken());
                bean.setUid(GreeAccountApplication.getAccount().getUserId());
                // The mid is appended directly after the text, with no separator; getMid yields ""
                // when there is no mid, so the note is then just the text. The mid is also sent on
                // its own through setMid.
                bean.setNote(content + getMid());
                bean.setUserName(GreeAccountApplication.getAccount().getUserName());
                bean.setTel(GreeAccountApplication.getAccount().getUserPhone());
                bean.setEmail(GreeAccountApplication.getAccount().getUserEmail());
                bean.setCsld("1");
                // Every chosen image is compressed into a single string for the images field.
                String base64Str = Base64Util.picsCompreeToBase64(mPicList);
                bean.setImages(base64Str);
                bean.setMac(mac);
                bean.setMid(mid);
                bean.setLogType(logType);
                HttpApi.getInstance().commitFeedback(bean, new OnRequestListener() {
                    @Override
                    public void onOk(String response) {
                        hideLoading();
                        FeedbackResultBean result = GsonHelper.parse(response, FeedbackResultBean.class);
                        // Only a result code of 200 counts as success. The screen then finishes
                        // and a bottom toast confirms; any other code shows the failure toast and
                        // keeps the text for another try.
                        if (200 == result.getR()) {
                            finish();
                            ToastShowBottom(FeedBackActivity.this, getString(R.string.GR_My_Normal_Feed_Back_Success));
                        } else {
                            ToastUtil.showShort(FeedBackActivity.this, getString(R.string.GR_My_Normal_Feed_Back_Fail));
                        }
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                        ToastUtil.showShort(FeedBackActivity.this, getString(R.string.GR_My_Warning_Network_Timeout));
                    }
                });
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                ToastUtil.showShort(FeedBackActivity.this, getString(R.string.GR_My_Normal_Feed_Back_Fail));
            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        });
    }

    /**
     * Returns the "mid" extra, or "" when the intent or the extra is null, so the note never ends
     * in the text "null".
     */
    private String getMid() {
        Intent intent = getIntent();
        String mid = "";
        if (null != intent) {
            mid = intent.getStringExtra("mid");
        }
        return mid == null ? "" : mid;
    }

    /**
     * Raises the toast by one-seventh of the window height from the bottom; a 1400-pixel-tall
     * window gives a 200-pixel offset.
     */
    public void ToastShowBottom(Context context, String hint) {
        Display display = getWindowManager().getDefaultDisplay();
        int windowHeigh = display.getHeight();
        Toast toast = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, windowHeigh / 7);
        toast.show();
    }

    public void showLoading() {
        dialog.show();
    }

    public void hideLoading() {
        dialog.dismiss();

    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsHelper.onPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsHelper.onPageEnd(this, TAG);
    }


    /**
     * The log type is the presenter's standbyB plus 2; for example, standbyB 3 sends logType 5.
     * The label turns blue to show that a type is chosen, which is the state the presenter checks
     * on submit.
     */
    @Override
    public void setFeedBackType(String type, int standbyB) {
        tvChoose.setText(type);
        logType = standbyB + 2;
        tvChoose.setTextColor(getResources().getColor(R.color.take_blue));
    }

    @Override
    public void changeSelectedPic(int visibilityId) {
        if (visibilityId == 1) {
            ivSelect.setVisibility(View.INVISIBLE);
        } else {
            ivSelect.setVisibility(View.VISIBLE);
        }
    }
}
