/*
 * Activity that receives callbacks through the WeChat handler base class. An incoming app-message
 * request relaunches this app. A shown message carrying an app-extension object toasts its extra
 * info string.
 */
package android.gree.wxapi;

import android.content.Intent;
import android.gree.helper.ToastUtil;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
	
	/**
	 * 处理微信发出的向第三方应用请求app message
	 * <br>
	 * 如果第三方代码不需要处理微信向自己发出的请求：请屏蔽该回调函数
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			// Uses the package's launch intent, so the app opens at its launcher activity.
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}
	
	/**
	 * 处理微信向第三方应用发起的消息
	 * <br>
	 * 此处用来接收第三方应用发出的消息结果
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			 ToastUtil.showShort(this, ((WXAppExtendObject) msg.mediaObject).extInfo);
		}
	}
	
	
}
