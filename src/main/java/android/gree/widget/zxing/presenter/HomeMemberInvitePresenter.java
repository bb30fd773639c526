/*
 * Drives the invite-a-home-member flow from the capture screen. It opens the add-member fragment,
 * looks up the entered user name on the server, and shows that user's name and avatar in a
 * HomeMemberAddDialog. On confirmation it sends the invite for the home set by setCurHomeId. The
 * mIsShow flag stops a second lookup from starting while one is in flight or its dialog is open;
 * it is set back on the failure paths handled here and on dialog dismissal, and the same points
 * re-enable the fragment's add button. Any parsed invite response posts a home refresh event,
 * toasts a message and finishes the activity.
 */
package android.gree.widget.zxing.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.gree.api.HttpApi;
import android.gree.helper.GsonHelper;
import android.gree.helper.ResUtil;
import android.gree.helper.ToastUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.request.OnRequestListener;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.gree.widget.zxing.dialog.HomeMemberAddDialog;
import android.gree.widget.zxing.view.HomeMemberAddFragment;
import android.gree.widget.zxing.view.ICaptureActivityView;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.source.china.R;

/**
 * @Description: 家庭成员邀请逻辑处理类
 */
public class HomeMemberInvitePresenter {

    /**
     * The view this presenter reports to for loading, toasts, camera preview, back navigation,
     * finishing and its fragment manager.
     */
    private ICaptureActivityView iCaptureActivityView;

    /**
     * A new dialog is created and stored here on each successful lookup.
     */
    private HomeMemberAddDialog  memberAddDialog;

    //姓名
    private String              invitedUserName;
    //头像
    private String              invitedUserAvatar;
    //发邀请的时候使用
    private int                 curHomeId;
    //是否已经点击了按钮
    private boolean             mIsShow = true;

    /**
     * Set only by toHomeMemberAddFragment and null before that, which is why every use is
     * null-checked.
     */
    private HomeMemberAddFragment homeMemberAddFragment;

    public HomeMemberInvitePresenter(ICaptureActivityView iCaptureActivityView) {
        this.iCaptureActivityView = iCaptureActivityView;
    }

    /**
     * Both account calls query the registered account component. A null user id becomes 0 and a
     * null token becomes an empty string, and either is sent to the server as is.
     */
    public long getUserId() {
        Object userId =  ComponentRegister.getInstance().getComponent("com.ralbevik.account").call("", "getUserId");
        return Long.parseLong(userId == null ? "0" : userId.toString());
    }

    public String getToken(){
        Object token = ComponentRegister.getInstance().getComponent("com.ralbevik.account").call("", "getToken");
        return token == null ? "" : token.toString();
    }

    /**
     * The home id sent when the dialog's confirm button is pressed; it stays 0 unless this is
     * called first.
     */
    public void setCurHomeId(int homeId) {
        curHomeId = homeId;
    }

    public void onBackClick(){
        iCaptureActivityView.onBack();
    }

    /**
     * 获取要邀请用户信息JSON
     * @param uname
     * @param context
     */
    public void getInvitedUserInfoRequest(final Context context, final String uname) {
        // Loading is shown and the add button disabled before the guard below is checked.
        showLoading();
        if(homeMemberAddFragment!=null){
            homeMemberAddFragment.memberAddBtnIsEnabled(false);
        }
        final long userId = getUserId();
        final String token = getToken();
        // Only one lookup runs at a time. The flag is cleared here and set back when the lookup
        // fails, when the server returns a code other than 200, or when the shown dialog is
        // dismissed.
        if (mIsShow) {
            mIsShow = false;
            HttpApi.getInstance().getInvitedUserInfo(token, userId, uname, new OnRequestListener() {
                @Override
                public void onOk(String strJSON) {
                    // A response that cannot be parsed is handled like a network failure: the
                    // guard is reset, loading hidden, an error toast shown and the button
                    // re-enabled.
                    JsonObject objJSON = GsonHelper.parse(strJSON,JsonObject.class);
                    if(objJSON==null){
                        mIsShow = true;
                        hideLoading();
                        showToast(R.string.GR_Network_Error);
                        if(homeMemberAddFragment!=null){
                            homeMemberAddFragment.memberAddBtnIsEnabled(true);
                        }
                    }else {
                        int resCode = objJSON.get("r").getAsInt();
                        // On code 200 the response supplies the avatar string and display name; an
                        // empty name falls back to the name the user typed.
                        if (resCode == 200) {
                            invitedUserAvatar = objJSON.get("avatar").getAsString();
                            invitedUserName = objJSON.get("nname").getAsString();
                            if(TextUtils.isEmpty(invitedUserName)){
                                invitedUserName = uname;
                            }
                            // showUserInfoDialog hides the loading indicator itself, so this
                            // branch does not.
                            showUserInfoDialog(context, new HomeMemberAddDialog.OnBtnClickListener() {

                                // Cancel needs no work here, because the dialog dismisses itself
                                // and its dismiss listener resets the guard and the button.
                                @Override
                                public void onLeftClick(View view) {
                                }

                                @Override
                                public void onRightClick(View view) {
                                    // The dialog closes right after this call starts, so the guard
                                    // and button are already reset while the invite request is
                                    // still pending.
                                    inviteHomeMember(context, curHomeId, uname, new OnRequestListener() {
                                        @Override
                                        public void onOk(String strJson) {
                                            // strJson here is the message string built by
                                            // inviteHomeMember, not raw JSON. The refresh event is
                                            // posted and the activity closed for every parsed
                                            // result, including non-200 codes.
                                            RxBus.getInstance().post(new Events.HomeRefreshEvent(0));
                                            ToastUtil.showLong(context, strJson);
                                            iCaptureActivityView.activityFinish();
                                        }

                                        @Override
                                        public void onFail() {
                                            mIsShow = true;
                                            showToast(R.string.GR_Network_Error);
                                        }

                                    });
                                }
                            });
                        } else {
                            // Every code other than 200 is shown with the same lookup-failure
                            // message.
                            hideLoading();
                            showToast(R.string.GR_Home_Notice_Invent_No_Name);
                            mIsShow = true;
                            if(homeMemberAddFragment!=null){
                                homeMemberAddFragment.memberAddBtnIsEnabled(true);
                            }
                        }
                    }
                }
                @Override
                public void onFail() {
                    mIsShow = true;
                    hideLoading();
                    showToast(R.string.GR_Network_Error);
                    if(homeMemberAddFragment!=null){
                        homeMemberAddFragment.memberAddBtnIsEnabled(true);
                    }
                }

            });
        }
    }

    /**
     * 显示用户信息Dialog
     * @param context
     * @param addDialogClickListener
     */
    public void showUserInfoDialog(Context context, HomeMemberAddDialog.OnBtnClickListener addDialogClickListener) {
        hideLoading();
        // The dialog reads invitedUserName and invitedUserAvatar, so both must be set before this
        // call, as the lookup callback does.
        memberAddDialog = new HomeMemberAddDialog(context, invitedUserName, invitedUserAvatar);
        memberAddDialog.setOnBtnClickListener(addDialogClickListener);
        memberAddDialog.setCanceledOnTouchOutside(false);
        // Every dismissal, from either button or otherwise, resumes the camera preview and unlocks
        // another lookup.
        memberAddDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                iCaptureActivityView.continuePreview();
                mIsShow = true;
                if(homeMemberAddFragment!=null){
                    homeMemberAddFragment.memberAddBtnIsEnabled(true);
                }
            }
        });
        memberAddDialog.show();
    }

    /**
     * 邀请用户
     * @param context
     * @param familyId
     * @param uname
     * @param listener
     */
    public void inviteHomeMember(final Context context, int familyId, String uname, final OnRequestListener listener){
        // Turns the raw invite response into a message for the caller. An empty or unparsable body
        // calls listener.onFail, while every parsed code calls listener.onOk with a string.
        long userId = getUserId();
        String token = getToken();
        HttpApi.getInstance().sendHomeInviteRequest(token, userId, familyId, uname, new OnRequestListener() {
           @Override
           public void onOk(String strJson) {
               if (!TextUtils.isEmpty(strJson)) {
                   JsonObject jsonObj = GsonHelper.parse(strJson, JsonObject.class);
                   if (jsonObj == null) {
                       listener.onFail();
                       return;
                   }
                   int resCode = jsonObj.get("r").getAsInt();
                   String info= "";
                   // Codes 200, 10720 and 10721 each pick their own message; any other code reuses
                   // the message shown when a name lookup fails.
                   if (resCode == 200) {
                       info = ResUtil.getStr(context,R.string.GR_Home_Notice_Invent_Send);
                   }else if(resCode == 10720){
                       info = ResUtil.getStr(context,R.string.GR_Home_Notice_Invent_Not_Self);
                   }else if(resCode == 10721){
                       info = ResUtil.getStr(context,R.string.GR_Home_Notice_Invent_Is_In_Home);
                   }else {
                       info = ResUtil.getStr(context,R.string.GR_Home_Notice_Invent_No_Name);
                   }
                   listener.onOk(info);
               }else {
                   listener.onFail();
               }
           }

           @Override
           public void onFail() {
               listener.onFail();
           }
       });
    }

    /**
     * 跳转到 添加成员
     */
    public void toHomeMemberAddFragment(){
        // Each call creates a new fragment, which becomes the one whose add button the request
        // callbacks toggle.
        homeMemberAddFragment = new HomeMemberAddFragment();
        FragmentTransaction fragmentTransaction =
                iCaptureActivityView.getManagerFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.act_in, R.anim.act_out, R.anim.act_in, R.anim.act_out);
        // The fragment is added over the activity's content view and put on the back stack, so
        // Back removes it again.
        fragmentTransaction.add(android.R.id.content,
                homeMemberAddFragment).addToBackStack((String) null);
        // The presenter is attached before commit; commit runs asynchronously, so the fragment has
        // it before its lifecycle callbacks start.
        homeMemberAddFragment.setPresenter(this);
        fragmentTransaction.commit();
    }

    private void showToast(int resid) {
        iCaptureActivityView.showToast(resid);
    }

    private void hideLoading() {
        iCaptureActivityView.hideLoading();
    }

    private void showLoading() {
        iCaptureActivityView.showLoading();
    }
}
