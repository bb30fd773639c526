/*
 * Turns push-message data into display text: one method maps a message type to a localized title,
 * the other resolves the alert's loc-key as a string resource name and formats it with the
 * loc-args. Both return the caller's fallback text when nothing matches, and the only shared state
 * touched is the new_msg_home preference.
 */
package android.gree.widget;

import android.content.Context;
import android.gree.helper.SpUtil;
import android.gree.helper.StringUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.source.china.R;

public class MsgContentUtil {

    /**
     * Unmatched or null types return the given alert unchanged, since each comparison calls equals
     * on the literal rather than on type.
     */
    public static String showMsgTitleByType(Context context, String type, String alert) {
        if ("HomeUserInvite".equals(type) || "JoinNewHome".equals(type)) {
            alert = context.getString(R.string.GR_System_Message_Invite);
        } else if ("HomeInviteAck".equals(type)) {
            alert = context.getString(R.string.GR_Title_Home_Invite_Ack);
        } else if ("HomeMoveOut".equals(type)) {
            alert = context.getString(R.string.GR_Title_Home_Move_Out);
        } else if ("HomeUserLeave".equals(type)) {
            alert = context.getString(R.string.GR_Home_Out_Home);
        } else if ("HomeChange".equals(type)) {
            alert = context.getString(R.string.GR_Home_Change_Title);
            // Showing a HomeChange title also clears the new_msg_home flag, so every call for that
            // type has this side effect.
            SpUtil.put(context, "new_msg_home", false);
        }
        return alert;
    }

    public static String showMsgContentByType(Context context, JsonObject alert,
                                              JsonObject extras, String type, String msg) {
        // 根据message的key显示不同的消息内容
        JsonElement keyElement = alert.get("loc-key");
        if (keyElement != null) {
            String key = keyElement.getAsString();
            // getIdentifier yields 0 when no string resource has that name, which keeps msg as
            // passed in.
            int replaceId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (!"GR_Have_Receive_New_Message".equals(key) && replaceId != 0) {
                JsonElement jsonElement = alert.get("loc-args");
                if (jsonElement != null) {
                    JsonArray args = jsonElement.getAsJsonArray();
                    // The argument count picks the format call; four or more arguments fall to
                    // default, which formats the resource with no arguments at all.
                    switch (args.size()) {
                        case 3:
                            String arg2 = args.get(1).getAsString();
                            if ("GR_Home_User_Invite".equals(key)
                                    || "GR_Join_New_Home".equals(key)) {//当消息类型为用户邀请通知和用户加入家庭通知时，将utc时间转换成本地时间
                                arg2 = StringUtil.utc2Local(arg2, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm:ss");
                            }
                            msg = context.getString(replaceId, args.get(0).getAsString(), arg2, args.get(2).getAsString());
                            break;
                        case 2:
                            msg = context.getString(replaceId, args.get(0).getAsString(), args.get(1).getAsString());
                            break;
                        case 1:
                            msg = context.getString(replaceId, args.get(0).getAsString());
                            break;
                        case 0:
                            // type must be non-null here; with no arguments only error messages
                            // are rebuilt, from the device label, the mac from extras in quotes
                            // (extras must then hold that key) and the resource text.
                            if (type.equals("error")) {
                                msg = context.getString(R.string.GR_Device) + "“"
                                        + extras.get("mac").getAsString() + "”" + context.getString(replaceId);
                            }
                            break;
                        default:
                            msg = context.getString(replaceId);
                    }
                }
            }
        }
        return msg;
    }

}
