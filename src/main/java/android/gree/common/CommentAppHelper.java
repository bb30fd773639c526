/*
 * Decides when to show the app-rating dialog, at most once while its preference flag is kept,
 * using counters and that flag in shared preferences. Three triggers feed it: a server count of
 * two or more mall orders, the 51st counted Pow value of 0, or the 21st call of querySceneCount.
 * Each entry point first checks the flag, and showCommentDialog sets it before showing, so later
 * calls do nothing.
 */
package android.gree.common;

import android.app.Activity;
import android.content.Context;
import android.gree.api.HttpApi;
import android.gree.helper.GsonHelper;
import android.gree.helper.SpUtil;
import android.gree.request.OnRequestListener;
import android.gree.widget.CommentDialog;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CommentAppHelper {
    /**
     * Preference keys: the shown flag and the two running counters.
     */
    private static final String IsShow = "comment_dialog_is_show";
    private static final String putScene = "comment_putScene";
    private static final String putPow = "comment_putPow";

    public static void queryMallOrderCountRequest(String username, final Activity activity) {
        if (!isShow(activity)) {
            HttpApi.getInstance().queryMallOrderCount(username, new OnRequestListener() {
                @Override
                public void onOk(String result) {
                    JsonObject obj = GsonHelper.parse(result, JsonObject.class);
                    if (obj != null) {
                        JsonElement orderCount = obj.get("count");
                        // A missing count is treated as 0; two or more orders open the dialog.
                        int count = orderCount == null ? 0 : orderCount.getAsInt();
                        if (count >= 2) {
                            showCommentDialog(activity);
                        }
                    }
                }

                // Failures are ignored, so a failed query never shows the dialog.
                @Override
                public void onFail() {}
            });
        }
    }

    public static void queryPowCount(Activity activity, String result) {
        if (!isShow(activity)) {
            if (result != null && !result.equals("")) {
                JsonObject jsonObject = GsonHelper.parse(result, JsonObject.class);
                if (jsonObject != null) {
                    JsonArray opt = jsonObject.getAsJsonArray("opt");
                    JsonArray p = jsonObject.getAsJsonArray("p");
                    if (opt != null && p != null) {
                        // opt and p are parallel arrays, the value of option opt[i] being p[i], so
                        // p must be at least as long as opt. Each Pow entry equal to 0 adds one to
                        // the counter.
                        for (int i = 0; i < opt.size(); i++) {
                            if (opt.get(i).getAsString().equals("Pow")) {
                                if (p.get(i).getAsInt() == 0) {
                                    doPowCount(activity);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static void querySceneCount(Activity activity) {
        if (!isShow(activity)) {
            doSceneCount(activity);
        }
    }

    private static void doPowCount(Activity activity) {
        int index = (int) SpUtil.get(activity, putPow, 0);
        // The counter runs from 0 to 50; the call that finds 50 shows the dialog and stores 51,
        // after which the counter stops. With a fresh counter, the 51st qualifying call shows it.
        if (index <= 50) {
            if (index == 50) {
                showCommentDialog(activity);
            }
            SpUtil.put(activity, putPow, ++index);
        }
    }

    private static void doSceneCount(Activity activity) {
        int index = (int) SpUtil.get(activity, putScene, 0);
        Log.d("appHelper", "index = " + index);
        // Same scheme with a limit of 20, so the 21st call shows the dialog.
        if (index <= 20) {
            if (index == 20) {
                showCommentDialog(activity);
            }
            SpUtil.put(activity, putScene, ++index);
        }
    }

    private static boolean isShow(Context context) {
        return (boolean) SpUtil.get(context, IsShow, false);
    }

    private static void setIsShow(Context context, boolean isShow) {
        SpUtil.put(context, IsShow, isShow);
    }

    private static void showCommentDialog(Activity activity) {
        // Set before showing, so later triggers stay silent whatever the user does in the dialog.
        setIsShow(activity, true);

        CommentDialog commentDialog = new CommentDialog(activity);
        commentDialog.setCanceledOnTouchOutside(false);
        commentDialog.show();
    }


}
