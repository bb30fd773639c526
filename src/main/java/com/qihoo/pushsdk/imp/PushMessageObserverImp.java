/*
 * Receives push messages from the push stack and rebroadcasts each message data body as a string
 * extra named payload. Each broadcast uses a fixed action and is limited to this app's package.
 * The bind and connect-cancel callbacks do nothing.
 */
package com.qihoo.pushsdk.imp;

import android.content.Context;
import android.content.Intent;

import com.qihoo.pushsdk.message.Message;
import com.qihoo.pushsdk.message.MessageData;
import com.qihoo.pushsdk.stack.PushMessageObserver;
import com.qihoo.pushsdk.utils.LogUtils;

import java.util.Iterator;

public class PushMessageObserverImp implements PushMessageObserver {

    private static final String TAG = "PushMessageObserverImp";
    
    private Context mContext;

    public PushMessageObserverImp(Context context) {
        mContext = context;
    }
    
    @Override
    public boolean onReceivePushMessage(Message message) {
        LogUtils.d(TAG, String.format("onReceivePushMessage message:%s", message.toString()));
        return sendToClientByMessager(message);
    }

    @Override
    public void onBindSuccessed() {

    }

    @Override
    public void onConnectCanceled() {

    }

    private boolean sendToClientByMessager(Message pushMessage) {
        LogUtils.d(TAG, String.format("sendByMessager : message:%s", pushMessage.toString()));
        // One broadcast goes out per MessageData. An Exception stops the loop at that item and
        // returns false, and broadcasts already sent stay sent. An Error is swallowed and leaves
        // the result true.
        boolean flag = true;
        try {
            Iterator<MessageData> iterator = pushMessage.getMessageDatas().iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                MessageData pushMessageData = iterator.next();
                LogUtils.d(TAG, "PushMessageObserver.PUSH_MESSAGE_RECV");

                Intent i = new Intent();
                i.setAction("com.qihoo.psdk.app.msg");
                i.setPackage(mContext.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // new String decodes the body bytes with the platform default charset.
                i.putExtra("payload", new String(pushMessageData.getBodyBytes()));
                mContext.sendBroadcast(i);
            } while (true);
        } catch (Exception exception) {
            LogUtils.e(TAG, exception.toString(), exception);
            flag = false;
        } catch (Throwable throwable) {
            // errors are swallowed and the current result is returned
        }
        return flag;
    }
}
