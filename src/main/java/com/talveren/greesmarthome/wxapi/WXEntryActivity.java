/*
 * Receives requests from the WeChat SDK. A plain message request relaunches this app through its
 * launcher intent, and a show-message request carrying an app-extend payload shows that payload's
 * extInfo in a short toast.
 */
package com.talveren.greesmarthome.wxapi;

import android.content.Intent;
import android.gree.helper.ToastUtil;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // The launch intent targets this app's own package, so the app comes to the front.
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            ToastUtil.showShort(this, obj.extInfo);
        }
    }
}
