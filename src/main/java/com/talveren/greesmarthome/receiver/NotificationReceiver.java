/*
 * Handles notification broadcasts. For the system and push actions, if the app is in the
 * foreground it only dismisses the notification given by the id extra; otherwise it opens
 * MainActivity in a new task with extras pointing to the message page and the notification type.
 * The close action always just dismisses the notification.
 */
package com.talveren.greesmarthome.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.gree.common.AppManager;
import android.gree.helper.LogUtil;
import android.os.Bundle;

import com.talveren.greesmarthome.activity.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing type extra defaults to 1, and that value is passed on to MainActivity.
        int type=intent.getIntExtra("type",1);
        LogUtil.e("type",type+"");
        LogUtil.e("onReceive_action" , action);
        if ("action.system".equals(action) || "action.push".equals(action)) {
            if(!AppManager.getAppManager().isAppBackground()){
                LogUtil.d("Loading","receive");
                // A missing id extra defaults to 0, so notification 0 is cancelled.
                int notifyId = intent.getIntExtra("id" , 0);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("extras", "com.ralbevik.message");
            bundle.putInt("type",type);
            Intent intent1 = new Intent(context, MainActivity.class);
            intent1.putExtras(bundle);
            // The receiver's context is not an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
            LogUtil.d("Loading","to home");
        }else if("action.close.notice".equals(action)){
            int notifyId = intent.getIntExtra("id" , 0);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifyId);
        }
    }

}
