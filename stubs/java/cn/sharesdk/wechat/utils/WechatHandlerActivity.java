// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils), the base of WeChat's callback screen.
// With no WeChat client here, the request comes from the intent's extras: EXTRA_COMMAND (COMMAND_GETMESSAGE_FROM_WX
// or COMMAND_SHOWMESSAGE_FROM_WX) and EXTRA_EXT_INFO for an app-extend message. The screen then finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_COMMAND = "_wxapi_command_type";
    public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int command = intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND, 0);
        if (command == COMMAND_GETMESSAGE_FROM_WX || command == COMMAND_SHOWMESSAGE_FROM_WX) {
            WXMediaMessage msg = new WXMediaMessage();
            String extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
            if (extInfo != null) {
                WXAppExtendObject obj = new WXAppExtendObject();
                obj.extInfo = extInfo;
                msg.mediaObject = obj;
            }
            if (command == COMMAND_GETMESSAGE_FROM_WX) {
                onGetMessageFromWXReq(msg);
            } else {
                onShowMessageFromWXReq(msg);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
