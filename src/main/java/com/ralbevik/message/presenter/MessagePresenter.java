/*
 * Drives the message center for a MessageView that is also its Context. Category summaries are
 * built by fetching one message per category in turn. Each newest id is compared with a per-user
 * read marker kept in SpUtil to set the unread flag, and the finished list goes to the view.
 * Opening a category saves its newest id as read and pushes a MessageDetailFragment, which pages
 * through detailList with loadDetailList. A message's button either shows an accept or refuse
 * dialog for a home invite, whose answer is posted back, or launches the device plugin's web page.
 * Every request goes through post, with uid and token fetched from the account component at call
 * time.
 */
package com.ralbevik.message.presenter;

import android.content.Context;
import android.content.Intent;
import android.gree.api.HttpApi;
import android.gree.api.ResultCode;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.HomeAckHomeInviteBean;
import android.gree.bean.PushConstant;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.GsonHelper;
import android.gree.helper.SpUtil;
import android.gree.helper.StringUtil;
import android.gree.helper.ToastUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PluginClient;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.MsgContentUtil;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralbevik.message.MsgApplication;
import com.ralbevik.message.R;
import com.ralbevik.message.bean.MessageBean;
import com.ralbevik.message.bean.MessageTypeBean;
import com.ralbevik.message.bean.MsgExtDataBean;
import com.ralbevik.message.bean.MsgExtrasBean;
import com.ralbevik.message.view.MessageDetailFragment;
import com.ralbevik.message.view.MessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center: the categories (1 system, 2 home) with the newest message of each and a red
 * dot while it is unread, one category's list page by page (ApiUrls.GET_USER_MSG), answering a
 * home invite and opening a device message's notice page.
 */
public class MessagePresenter {
    public static final String APP_ID = "YOUR_APP_ID";
    /** Messages per page. */
    public static final int PAGE_SIZE = 10;
    /**
     * Indexed by category type minus one, in step with TYPE_NAMES and newestIds: index 0 is type 1
     * (system), index 1 is type 2 (home).
     */
    private static final String[] NEW_MSG_KEYS = {"new_msg_system", "new_msg_home"};
    /**
     * Its length sets how many categories exist: loadType stops after this many, and
     * showDetailFragment skips the read bookkeeping for types above it.
     */
    private static final int[] TYPE_NAMES = {R.string.GR_Control_Normal_System_Message, R.string.GR_Control_Normal_Home_Message};

    private final MessageView view;
    /** The view is the message activity. */
    private final Context context;
    /**
     * Filled in type order by the loadType chain, so once loading has finished, entry type-1
     * belongs to that type.
     */
    private final List<MessageTypeBean> types = new ArrayList<>();
    /** The newest message id of each category, as last loaded. */
    private final long[] newestIds = new long[TYPE_NAMES.length];
    /**
     * The pages loaded so far for the open category; its size is the offset of the next page, and
     * the detail fragment reads it through getDetailList.
     */
    private final List<MessageBean> detailList = new ArrayList<>();
    /**
     * The 1-based category the detail page works on, set through setMessageType before
     * showDetailFragment.
     */
    private int messageType = 1;

    public MessagePresenter(MessageView view) {
        this.view = view;
        // The view must also be a Context, or this cast throws ClassCastException.
        this.context = (Context) view;
    }

    /**
     * Loads the newest message of each category, one after the other, then shows the categories.
     */
    public void loadMessageTypes() {
        view.showLoading();
        // Cleared so that a retry after a failed load does not append to the entries of the
        // earlier attempt.
        types.clear();
        // Starts a chain: each loadType asks for one message and, on success, calls the next type,
        // so requests never overlap and categories are added in order.
        loadType(1);
    }

    private void loadType(final int type) {
        // start 0 and count 1 ask only for the category's newest message.
        requestMessages(type, 0, 1, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                List<MessageBean> newest = parseMessages(result);
                // null means the service refused or the answer could not be parsed; an empty list
                // only means the category has no messages.
                if (newest == null) {
                    onFail();
                    return;
                }
                String content = "";
                long newestId = 0;
                if (!newest.isEmpty()) {
                    content = messageText(newest.get(0));
                    newestId = newest.get(0).getId();
                }
                // Kept so that showDetailFragment can later mark exactly this message as read; an
                // empty category stores 0.
                newestIds[type - 1] = newestId;
                // Unread when a newer message arrived since the category was last opened. For
                // example, a stored read id of 40 and a newest id of 42 gives true. An empty
                // category (0) is never unread, since the stored id is at least its default 0.
                boolean unread = newestId > readId(type);
                SpUtil.put(context, NEW_MSG_KEYS[type - 1], unread);
                types.add(new MessageTypeBean(view.getStringById(TYPE_NAMES[type - 1]), content, unread));
                // After the last type (2) the chain ends and the view receives the whole list at
                // once.
                if (type < TYPE_NAMES.length) {
                    loadType(type + 1);
                } else {
                    view.hideLoading();
                    view.setLoadDataFailViewGone();
                    view.initDataActivity(types);
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.setLoadDataFailViewVisibility(true);
            }
        });
    }

    private String readKey(int type) {
        // The user id is part of the key, so each account keeps its own read marker; with no
        // account component the id is 0.
        return "msg_read_id_" + type + "_" + getUserId();
    }

    private long readId(int type) {
        // Defaults to 0 when nothing is stored, so every category holding a message counts as
        // unread until it is first opened.
        return (Long) SpUtil.get(context, readKey(type), 0L);
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }

    /**
     * Opens the list of the chosen category; its newest message counts as read from then on.
     */
    public void showDetailFragment() {
        // Out-of-range types skip the read bookkeeping but still open the list.
        if (messageType >= 1 && messageType <= TYPE_NAMES.length) {
            // Saves the id that loadType loaded, not one from the list page, so a message that
            // arrived after loading still counts as unread on the next load.
            SpUtil.put(context, readKey(messageType), newestIds[messageType - 1]);
            SpUtil.put(context, NEW_MSG_KEYS[messageType - 1], false);
            // types can be shorter than messageType when loading failed partway or has not
            // finished, so the size is checked before indexing.
            if (messageType <= types.size()) {
                types.get(messageType - 1).setNewMsg(false);
            }
        }
        // Emptied before the fragment is added, so its first load starts at offset 0 and shows
        // nothing of the previous category.
        detailList.clear();
        MessageDetailFragment fragment = new MessageDetailFragment();
        fragment.setPresenter(this);
        FragmentTransaction transaction = view.getMsgFragmentManager().beginTransaction();
        // Added over the whole content area and put on the back stack, so Back removes the list
        // and returns to the categories.
        transaction.add(android.R.id.content, fragment).addToBackStack(null);
        transaction.commit();
    }

    public String getDetailTitle() {
        // An out-of-range type falls back to the first category's name instead of indexing outside
        // TYPE_NAMES.
        int index = messageType >= 1 && messageType <= TYPE_NAMES.length ? messageType - 1 : 0;
        return view.getStringById(TYPE_NAMES[index]);
    }

    public List<MessageBean> getDetailList() {
        return detailList;
    }

    /**
     * refresh loads the first page again, else the page after the loaded ones. listener.onOk hears
     * "2" when the service has no more, "1" otherwise.
     */
    public void loadDetailList(final boolean refresh, int type, final OnRequestListener listener) {
        // The next page starts after what is already held; for example, with 20 messages loaded
        // the request asks for start 20, count 10.
        int start = refresh ? 0 : detailList.size();
        requestMessages(type, start, PAGE_SIZE, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                List<MessageBean> page = parseMessages(result);
                if (page == null) {
                    listener.onFail();
                    return;
                }
                // The list is cleared only after a successful answer, so a failed refresh leaves
                // the old messages on screen.
                if (refresh) {
                    detailList.clear();
                }
                detailList.addAll(page);
                // A short page means the end: 7 messages gives "2". If exactly 10 remain, this
                // gives "1", and the next request returns an empty page and "2".
                listener.onOk(page.size() < PAGE_SIZE ? "2" : "1");
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        });
    }

    /**
     * The service's UTC time in local time, same pattern.
     */
    public String formatTime(String ctime) {
        return StringUtil.utc2Local(ctime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Invites can be answered; device alerts have a notice page to see.
     */
    public boolean isShowButton(String msgType) {
        return PushConstant.HomeUserInvite.equals(msgType) || isDeviceMessage(msgType);
    }

    private static boolean isDeviceMessage(String msgType) {
        // The literal "error" sits beside three PushConstant values; any other type is not a
        // device message.
        return "error".equals(msgType) || PushConstant.GR_ERROR_RESOLVED.equals(msgType)
                || PushConstant.IntrusionAlert.equals(msgType) || PushConstant.ReleaseAlert.equals(msgType);
    }

    /**
     * An invite asks the user to join; a device message opens the device plugin's notify.html with
     * the message, unless the device, its plugin or the page is gone.
     */
    public void openNotifyPage(String mac, String mid, String extrasJson) {
        MsgExtrasBean extras = GsonHelper.parse(extrasJson, MsgExtrasBean.class);
        // The ext object of the extras is read twice: once as a MsgExtDataBean for the invite
        // details, and once raw for its data.t push type.
        MsgExtDataBean extData = extras == null ? null : GsonHelper.parse(extras.getExt().toString(), MsgExtDataBean.class);
        JsonObject data = extras == null ? null : (JsonObject) extras.getExt().get("data");
        String msgType = data != null && data.has("t") ? data.get("t").getAsString() : "";
        // An invite whose details did not parse falls through to the device checks below.
        if (PushConstant.HomeUserInvite.equals(msgType) && extData != null && extData.getExtBean() != null) {
            askInvite(extras.getMsg(), extData.getExtBean().getInviteCode());
            return;
        }
        // Checked in this order, so a missing device is reported even when its plugin is missing
        // too.
        if (MsgApplication.isDeviceAbsent(mac)) {
            ToastUtil.showLong(context, R.string.GR_Message_Device_Absent);
        } else if (MsgApplication.isPluginAbsent(mid) || MsgApplication.isNotifyPageMissing(mid)) {
            ToastUtil.showLong(context, R.string.GR_Message_Notice_Page_Missing);
        } else {
            // The notice page opens inside the headpage plugin's WebActivity, which receives the
            // page name, the device's mac and mid, and the full extras JSON.
            Intent intent = PluginClient.getInstance().getActivityIntent(context, "com.ralbevik.headpage",
                    "com.ralbevik.headpage.control.WebActivity");
            intent.putExtra("url", "notify.html");
            intent.putExtra("mac", mac);
            intent.putExtra("mid", mid);
            intent.putExtra("data", extrasJson);
            context.startActivity(intent);
        }
    }

    private void askInvite(String text, final int inviteId) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setContentText(text);
        // Two buttons: the left one refuses with allow 0, the right one accepts with allow 1.
        dialog.setBtnNum(2);
        dialog.setLeftBtnText(R.string.GR_Message_Invite_Refuse);
        dialog.setRightBtnText(R.string.GR_Message_Invite_Accept);
        dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                answerInvite(inviteId, 1);
            }

            @Override
            public void onLeftClick(View v) {
                answerInvite(inviteId, 0);
            }
        });
        dialog.show();
    }

    /**
     * allow 1 joins the home, 0 refuses (ApiUrls.HOME_ACKHOMEINVITE); on joining the user's homes
     * are fetched again.
     */
    public void answerInvite(int inviteId, final int allow) {
        HomeAckHomeInviteBean bean = new HomeAckHomeInviteBean();
        // The same token goes into the api header and into the body.
        bean.setApi(new APIInfoBean(getToken(), APP_ID, ApiUrls.HOME_ACKHOMEINVITE));
        bean.setUid(getUserId());
        bean.setToken(getToken());
        bean.setInviteId(inviteId);
        bean.setAllow(allow);
        view.showLoading();
        post(ApiUrls.HOME_ACKHOMEINVITE, GsonHelper.toJson(bean), new OnRequestListener() {
            @Override
            public void onOk(String result) {
                view.hideLoading();
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                // A missing or non-success r is shown as an invalid invite, whatever the cause; a
                // successful refusal shows nothing.
                if (answer == null || !answer.has("r") || answer.get("r").getAsInt() != ResultCode.SUCCESS) {
                    ToastUtil.showLong(context, R.string.GR_Message_Invite_Invalid);
                } else if (allow == 1) {
                    ToastUtil.showLong(context, R.string.GR_Message_Invite_Joined);
                    // After joining, the home component, when registered, is asked to reload its
                    // home list, and an RxBus event tells subscribers that a new home was joined.
                    GreeProtocol home = ComponentRegister.getInstance().getComponent("com.ralbevik.home");
                    if (home != null) {
                        home.call("com.ralbevik.message", "home_refresh_home_list");
                    }
                    RxBus.getInstance().post(new Events.MessageEvent(Events.MessageEvent.MESSAGE_JOIN_NEW_HOME, ""));
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                ToastUtil.showLong(context, R.string.GR_Network_Error);
            }
        });
    }

    public void goBack() {
        view.onBack();
    }

    /**
     * The text a message shows, as the list draws it.
     */
    public String messageText(MessageBean message) {
        // Also used by loadType for a category's preview text; a message without a notice object
        // gives "".
        JsonObject data = message.getData();
        JsonElement notice = data == null ? null : data.get("notice");
        if (notice == null || !notice.isJsonObject()) {
            return "";
        }
        MsgExtrasBean extras = GsonHelper.parse(notice.getAsJsonObject().get("extras").toString(), MsgExtrasBean.class);
        JsonObject ext = extras.getExt();
        JsonObject dataObj = ext == null ? null : (JsonObject) ext.get("data");
        // The push type is ext.data.t; if ext, data or t is missing, "" is passed on to
        // MsgContentUtil as it is.
        String type = dataObj == null || !dataObj.has("t") ? "" : dataObj.get("t").getAsString();
        // MsgContentUtil receives the notice, the ext, the type and the extras' plain text (""
        // when absent).
        return MsgContentUtil.showMsgContentByType(context, notice.getAsJsonObject(), ext, type, extras.getMsg());
    }

    // ---- requests ----

    private void requestMessages(int type, int start, int count, OnRequestListener listener) {
        String token = getToken();
        JsonObject body = new JsonObject();
        // The body holds the api header built from the token and ApiUrls.GET_USER_MSG, then uid,
        // token, type (1 or 2), start offset and count.
        body.add("api", GsonHelper.getInstance().toJsonTree(new APIInfoBean(token, APP_ID, ApiUrls.GET_USER_MSG)));
        body.addProperty("uid", getUserId());
        body.addProperty("token", token);
        body.addProperty("type", type);
        body.addProperty("start", start);
        body.addProperty("count", count);
        post(ApiUrls.GET_USER_MSG, body.toString(), listener);
    }

    /**
     * The answer's messages, null when the service refused.
     */
    private static List<MessageBean> parseMessages(String result) {
        JsonObject answer = GsonHelper.parse(result, JsonObject.class);
        // An answer whose r is absent or not ResultCode.SUCCESS counts as refused, the same rule
        // answerInvite applies.
        if (answer == null || !answer.has("r") || answer.get("r").getAsInt() != ResultCode.SUCCESS) {
            return null;
        }
        List<MessageBean> list = new ArrayList<>();
        // A successful answer without msgs gives an empty list, not null.
        if (answer.has("msgs")) {
            for (JsonElement msg : answer.getAsJsonArray("msgs")) {
                list.add(GsonHelper.getInstance().fromJson(msg, MessageBean.class));
            }
        }
        return list;
    }

    private static void post(String path, String json, OnRequestListener listener) {
        // The full URL joins the REST host from HttpApi with the path, read anew on every request.
        HttpRequest.postJsonRequest(ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), path), json, listener);
    }

    private static Object callAccount(String function) {
        GreeProtocol account = ComponentRegister.getInstance().getComponent("com.ralbevik.account");
        // Returns null when no account component is registered; getUserId and getToken turn that
        // into 0 and "".
        return account == null ? null : account.call("com.ralbevik.message", function);
    }

    private static long getUserId() {
        Object uid = callAccount("getUserId");
        // The component's answer is read through toString, so any value whose text is a number
        // gives the id.
        return uid == null ? 0 : Long.parseLong(uid.toString());
    }

    private static String getToken() {
        Object token = callAccount("getToken");
        return token == null ? "" : token.toString();
    }
}
