/*
 * Shows a bottom share popup with four share targets over the given activity and dims that
 * activity until the popup is dismissed. Tapping a target shows a loading dialog, then builds that
 * target's share parameters on an IO thread and passes them to the ShareSDK platform. Results come
 * back on the main thread: a message (client not installed) closes the dialog and shows a toast,
 * and completion closes both the dialog and the popup. The fields sp and platform are shared
 * between setShareContent and toShare, so sp must be set before toShare reads it.
 */
package android.gree.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.gree.helper.CustomPopupWindow;
import android.gree.helper.FileUtil;
import android.gree.helper.ImageUtil;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.ToastUtil;
import android.gree.rx.android.schedulers.AndroidSchedulers;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.source.china.R;

import java.io.IOException;

public class SharePopWindow {
    private Activity mContext;
    private Platform platform;
    private CustomPopupWindow popupWindow;
    /**
     * Rebuilt on every tap by setShareContent and then read by toShare, so it only ever holds the
     * parameters for the latest tap.
     */
    private Platform.ShareParams sp;
    private String url;
    private LoadingDialog dialog;

    public SharePopWindow(Activity activity, String url) {
        this.mContext = activity;
        this.url = url;
        // The popup is shown before the dialog exists, but the dialog is only used inside click
        // handlers, which cannot run until the constructor has returned.
        showShare();
        dialog = new LoadingDialog(mContext);
    }

    private void showShare() {
        popupWindow = new CustomPopupWindow.Builder()
                .setContext(mContext)
                .setContentView(R.layout.share_popupwindow_layout)
                .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFouse(true)
                .setOutSideCancel(true)
                .setAnimationStyle(R.style.popup_anim_style)
                .builder()
                .showAtLocation(R.layout.mine_activity_contain, Gravity.BOTTOM, 0, 0);

        // All four items share one listener, which works out the target from the clicked view's
        // id.
        setOnClickListener(R.id.share_wechatmoments_ll);
        setOnClickListener(R.id.share_wechat_ll);
        setOnClickListener(R.id.share_qq_ll);
        setOnClickListener(R.id.share_weibo_ll);

        // Dim the activity while the popup is shown and restore it on dismiss
        final Window window = mContext.getWindow();
        // The same params object is captured by the dismiss listener, which resets its alpha to 1
        // so the window returns to full opacity after running at half opacity (0.5).
        final WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.5f;
        window.setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                window.setAttributes(params);
            }
        });
    }

    private void setOnClickListener(int id) {
        popupWindow.getItemView(id).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The dialog is shown on the main thread before the share work moves to the IO
            // scheduler.
            dialog.show();
            // setShareContent runs on an IO thread, and the subscriber callbacks below run on the
            // main thread.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    setShareContent(v, subscriber);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            // setShareContent signals completion after every branch, so the popup
                            // closes after any tap, including when a missing client already
                            // triggered onNext.
                            dialog.dismiss();
                            popupWindow.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(String msg) {
                            // Only toShare emits this, carrying the client-not-installed text for
                            // the chosen platform.
                            dialog.dismiss();
                            ToastUtil.showLong(mContext, msg);
                        }
                    });

        }
    };

    private void setShareContent(View v, Subscriber<? super String> subscriber) {
        // Decoded on every tap, then passed as image data or, for QQ, written to a file first.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_logo);
        int id = v.getId();
        if (id == R.id.share_wechatmoments_ll) {
            sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(mContext.getString(R.string.app_name));
            sp.setText(url);
            sp.setImageData(bitmap);
            sp.setUrl(url);
            toShare(WechatMoments.NAME, R.string.ssdk_wechat_client_inavailable, subscriber);
            JAnalyticsHelper.onCountEvent(mContext, "GR_My_Share_Friend_click");
        } else if (id == R.id.share_wechat_ll) {
            sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(mContext.getString(R.string.app_name));
            sp.setText(url);
            sp.setImageData(bitmap);
            sp.setUrl(url);
            toShare(Wechat.NAME, R.string.ssdk_wechat_client_inavailable, subscriber);
            JAnalyticsHelper.onCountEvent(mContext, "GR_My_WX_click");
        } else if (id == R.id.share_qq_ll) {
            // QQ receives the logo as a file path rather than as a bitmap, and the file is written
            // only when it does not already exist. If saving throws, the trace is printed and
            // sharing still goes ahead with this path.
            String storePath = Environment.getExternalStorageDirectory() + "/greeSmartHome/SharedData/logo";
            if (!FileUtil.checkFileExist(storePath)) {
                try {
                    ImageUtil.saveImageToSD(mContext, storePath, bitmap, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(mContext.getString(R.string.app_name));
            sp.setTitleUrl(url);
            sp.setText(url);
            sp.setImagePath(storePath);
            toShare(QQ.NAME, R.string.ssdk_qq_client_inavailable, subscriber);
            JAnalyticsHelper.onCountEvent(mContext, "GR_My_QQ_click");
        } else if (id == R.id.share_weibo_ll) {
            sp = new Platform.ShareParams();
            // The Weibo text joins the app name and the url with two spaces. This branch sets no
            // share type and skips the client check, so it never emits a message.
            sp.setText(mContext.getString(R.string.app_name) + "  " + url);
            sp.setImageData(bitmap);
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            platform.share(sp);
            JAnalyticsHelper.onCountEvent(mContext, "GR_My_WB_click");
        }
        // This also runs when the id matches none of the four branches, which still closes the
        // dialog and the popup.
        subscriber.onCompleted();
    }

    private void toShare(String platformName, int notInstallStrID, Subscriber<? super String> subscriber) {
        // Replaces the platform field, then either reports the missing client through onNext or
        // shares the current sp.
        platform = ShareSDK.getPlatform(platformName);
        if (!platform.isClientValid()) {
            subscriber.onNext(mContext.getString(notInstallStrID));
        } else {
            platform.share(sp);
        }
    }
}
