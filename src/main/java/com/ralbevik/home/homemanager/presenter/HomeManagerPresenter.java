/*
 * Drives the home manager screen. It turns the repository's homes into the shown list, loads and
 * holds the info and members of one home, and sends the create, rename, delete, quit,
 * remove-member and invite requests. Most requests are built by userRequest and sent by post;
 * where a plain yes or no is wanted, checked wraps them so a refused answer hides the spinner and
 * arrives as onFail. selectedHome and currentHome are shared by all of these, and getHomeId
 * prefers the home picked from the list. Screen changes go through HomeManagerView and through
 * fragments stacked over the activity's content.
 */
package com.ralbevik.home.homemanager.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.gree.api.HttpApi;
import android.gree.api.ResultCode;
import android.gree.api.bean.APIInfoBean;
import android.gree.api.bean.HomeModifyBean;
import android.gree.api.bean.HomeModifyNoteBean;
import android.gree.bean.HomeBean;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.Base64Util;
import android.gree.helper.GsonHelper;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.beans.UserAccountBean;
import android.gree.request.HttpRequest;
import android.gree.request.OnRequestListener;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ralbevik.home.HomeApplication;
import com.ralbevik.home.HomeRepository;
import com.ralbevik.home.HomeRepositoryImpl;
import com.ralbevik.home.R;
import com.ralbevik.home.homemanager.bean.HomeInfoBean;
import com.ralbevik.home.homemanager.bean.HomeMembersBean;
import com.ralbevik.home.homemanager.view.HomeDetailFragment;
import com.ralbevik.home.homemanager.view.HomeEditFragment;
import com.ralbevik.home.homemanager.view.HomeManagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home manager's requests and state: the home list with its title rows, the home being shown
 * (its info and members), and the fragments of the screen.
 */
public class HomeManagerPresenter {
    /**
     * 修改家庭备注名
     */
    public static final String HOME_MODIFY_NOTE_NAME = "/App/ModHomeNoteName";

    private final HomeManagerView view;
    private final HomeRepository repository;
    /** The home list as shown: title rows (id 0) before the own and the joined homes. */
    private final List<HomeBean> homeList = new ArrayList<>();
    /**
     * Set by selectHome from the shown list and cleared for a new home. When it is null, getHomeId
     * falls back to currentHome.
     */
    private HomeBean selectedHome;
    /**
     * Replaced by a successful requestCurrentHome or reset for a new home, so it starts empty and
     * is never null.
     */
    private HomeInfoBean currentHome = new HomeInfoBean();
    /** The members other than the owner; the detail fragment adds its invite entry to it. */
    private final List<HomeMembersBean> memberList = new ArrayList<>();
    /**
     * Copy-on-write, so notifyHomeChanged can loop over it while a listener adds or removes
     * itself.
     */
    private final List<OnRequestListener> homeListeners = new CopyOnWriteArrayList<>();
    /**
     * Set by shouldShowInviteDialog and read by startInvite. It stays false until
     * shouldShowInviteDialog runs, which sends startInvite down the scanner path.
     */
    private boolean inviteByName;

    public HomeManagerPresenter(HomeManagerView view) {
        this.view = view;
        this.repository = HomeApplication.getRepository();
    }

    // ---- home list ----

    public void addRequestListener(OnRequestListener listener) {
        repository.addRefreshListener(listener);
    }

    public void removeRequestListener(OnRequestListener listener) {
        repository.removeRefreshListener(listener);
    }

    /**
     * Only loadHomeList shows the spinner, not refreshHomeList. Both only start the refresh, and
     * the result comes through the repository's refresh listeners.
     */
    public void loadHomeList() {
        view.showLoading();
        repository.refreshHomeList();
    }

    public void refreshHomeList() {
        repository.refreshHomeList();
    }

    public android.gree.bean.HomeListBean getHomeListResult() {
        return repository.getHomeList();
    }

    public List<HomeBean> getHomeList() {
        return homeList;
    }

    /**
     * Builds the shown list from the repository's homes and hands it to the screen.
     */
    public void showHomeList() {
        long userId = repository.getUserId();
        List<HomeBean> own = new ArrayList<>();
        List<HomeBean> joined = new ArrayList<>();
        // Homes the user owns go first, and each group keeps the repository's order. For example,
        // homes A (owned), B (other owner) and C (owned) give [My homes title, A, C, Joined title,
        // B].
        for (HomeBean home : repository.getHomeList().getHome()) {
            if (home.getOwner() == userId) {
                own.add(home);
            } else {
                joined.add(home);
            }
        }
        // The list is cleared and refilled in place, so a reference handed out earlier sees the
        // new rows.
        homeList.clear();
        homeList.add(title(R.string.GR_Home_My_Homes));
        homeList.addAll(own);
        homeList.add(title(R.string.GR_Home_Joined_Homes));
        homeList.addAll(joined);
        // With own homes of ids 5 and 9 this is 9. With no own homes it is 0, the same id a title
        // row has.
        int lastOwnHomeId = own.isEmpty() ? 0 : own.get(own.size() - 1).getId();
        view.initDataActivity(userId, lastOwnHomeId, homeList);
    }

    /**
     * A title row is a bare HomeBean that carries only a localized name.
     */
    private HomeBean title(int resId) {
        HomeBean title = new HomeBean();
        title.setName(view.getStringById(resId));
        return title;
    }

    public void selectHome(int position) {
        // position indexes the shown list, title rows included.
        selectedHome = homeList.get(position);
    }

    /**
     * Reloads the shown home's info (ApiUrls.HOME_GETHOMEINFO); getCurrentHome().getR() is the
     * answer's code.
     */
    public void requestCurrentHome(final OnRequestListener listener) {
        // getHomeId is read when the request is built, so the request asks for the home selected
        // at that moment.
        JsonObject body = userRequest(ApiUrls.HOME_GETHOMEINFO);
        body.addProperty("homeId", getHomeId());
        post(ApiUrls.HOME_GETHOMEINFO, body, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                HomeInfoBean info = GsonHelper.parse(result, HomeInfoBean.class);
                // An unparsable answer is a failure, and currentHome and the members stay as they
                // were.
                if (info == null) {
                    listener.onFail();
                    return;
                }
                if (info.getR() == ResultCode.SUCCESS) {
                    currentHome = info;
                    long owner = info.getOwner();
                    // memberList is refilled in place without the owner, who is shown apart
                    // through getHostName and getUserAvatar.
                    memberList.clear();
                    for (HomeMembersBean member : info.getHomeMembers()) {
                        if (member.getId() != owner) {
                            memberList.add(member);
                        }
                    }
                } else {
                    // On a refused answer only the code is copied. The previous home and members
                    // stay shown while getCurrentHome().getR() reports the refusal.
                    currentHome.setR(info.getR());
                }
                // Reached on both success and refusal, so callers tell them apart by the code.
                listener.onOk(result);
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        });
    }

    public void requestHomeDetail(OnRequestListener listener) {
        requestCurrentHome(listener);
    }

    /**
     * The chosen home becomes the app's current home and its detail page opens.
     */
    public void onHomeSwitched() {
        // The home is looked up by currentHome's id in the repository's list. If it is not there,
        // no home becomes current, but the detail page still opens.
        HomeBean home = findHome(currentHome.getId());
        if (home != null) {
            repository.setCurrent(home);
            repository.saveId(home.getId());
            // The bus event tells other parts of the app the new current home id.
            RxBus.getInstance().post(new Events.MessageEvent(Events.MessageEvent.MESSAGE_SET_CURRENT_HOME, home.getId()));
        }
        HomeDetailFragment fragment = new HomeDetailFragment();
        fragment.setPresenter(this);
        showFragment(fragment);
    }

    private HomeBean findHome(int id) {
        for (HomeBean home : repository.getHomeList().getHome()) {
            if (home.getId() == id) {
                return home;
            }
        }
        return null;
    }

    public HomeInfoBean getCurrentHome() {
        return currentHome;
    }

    public int getHomeId() {
        return selectedHome != null ? selectedHome.getId() : currentHome.getId();
    }

    public String getHomeNickName() {
        // The note name comes from the repository's list entry, not from currentHome. An unknown
        // id or a null note gives an empty string.
        HomeBean home = findHome(getHomeId());
        return home == null || home.getNoteName() == null ? "" : home.getNoteName();
    }

    public String getHomeNick() {
        return getHomeNickName();
    }

    public boolean isHomeOwner() {
        // Compares against currentHome, so the answer depends on its info having been loaded.
        return currentHome.getOwner() == repository.getUserId();
    }

    public List<HomeMembersBean> getMemberList() {
        return memberList;
    }

    private HomeMembersBean owner() {
        // Scans the full member list, which still holds the owner; memberList does not.
        for (HomeMembersBean member : currentHome.getHomeMembers()) {
            if (member.getId() == currentHome.getOwner()) {
                return member;
            }
        }
        return null;
    }

    /**
     * The owner's picture, null when there is none.
     */
    public Bitmap getUserAvatar() {
        HomeMembersBean owner = owner();
        // An empty or missing avatar gives null without any decoding.
        return owner == null || TextUtils.isEmpty(owner.getAvatar()) ? null : Base64Util.stringToBitmap(owner.getAvatar());
    }

    /**
     * The owner's nickname, else user name; null when the info holds no owner.
     */
    public String getHostName() {
        HomeMembersBean owner = owner();
        if (owner == null) {
            return null;
        }
        return TextUtils.isEmpty(owner.getNname()) ? owner.getUname() : owner.getNname();
    }

    // ---- edits ----

    public void showEditFragment(int mode) {
        // Create mode clears both homes, so getHomeId gives 0 and the form starts from an empty
        // home.
        if (mode == HomeEditFragment.HOME_CREATE) {
            selectedHome = null;
            currentHome = new HomeInfoBean();
        }
        HomeEditFragment fragment = new HomeEditFragment();
        fragment.setPresenter(this);
        fragment.setMode(mode);
        showFragment(fragment);
    }

    /**
     * 0 edits the home's name, any other value the user's note name for it.
     */
    public void onEditNameClick(int which) {
        showEditFragment(which == 0 ? HomeEditFragment.HOME_NAME_CHANGE : HomeEditFragment.HOME_NICK_CHAGE);
    }

    private void showFragment(android.support.v4.app.Fragment fragment) {
        // Each fragment is added over the activity's content and put on the back stack, so Back
        // removes it and shows what was beneath. Nothing is replaced.
        FragmentTransaction transaction = view.getManagerFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, fragment).addToBackStack(null);
        transaction.commit();
    }

    public void createHome(String name, OnRequestListener listener) {
        JsonObject body = userRequest(ApiUrls.HOME_NEWHOME);
        body.addProperty("name", name);
        // checked turns any answer whose code is not success into onFail.
        post(ApiUrls.HOME_NEWHOME, body, checked(listener));
    }

    /**
     * After a new home the list shows it; the current home does not change.
     */
    public void onHomeCreated() {
        showHomeList();
    }

    public void modifyHomeName(int homeId, String newName, OnRequestListener listener) {
        HomeModifyBean bean = new HomeModifyBean();
        // Sends the same api, uid and token as userRequest, but through a typed bean converted to
        // JSON.
        bean.setApi(api(ApiUrls.HOME_MODIFY_HOME_NAME));
        bean.setUid(repository.getUserId());
        bean.setToken(repository.getToken());
        bean.setHomeId(homeId);
        bean.setNewName(newName);
        post(ApiUrls.HOME_MODIFY_HOME_NAME, GsonHelper.getInstance().toJsonTree(bean).getAsJsonObject(), checked(listener));
    }

    public void modifyHomeNickName(int homeId, String noteName, OnRequestListener listener) {
        HomeModifyNoteBean bean = new HomeModifyNoteBean();
        // This class's own path constant is used for both the api field and the URL.
        bean.setApi(api(HOME_MODIFY_NOTE_NAME));
        bean.setUid(repository.getUserId());
        bean.setToken(repository.getToken());
        bean.setHomeId(homeId);
        bean.setNoteName(noteName);
        post(HOME_MODIFY_NOTE_NAME, GsonHelper.getInstance().toJsonTree(bean).getAsJsonObject(), checked(listener));
    }

    public void onNickNameModified() {
        // Asks the detail screens listening on the bus to refresh.
        RxBus.getInstance().post(new Events.HomeRefreshEvent(Events.HomeRefreshEvent.HOME_MANAGER_DETAIL));
    }

    // ---- members ----

    public void deleteHome(OnRequestListener listener) {
        JsonObject body = userRequest(ApiUrls.HOME_DELHOME);
        // Delete and quit both act on the home that getHomeId gives at the time of the call.
        body.addProperty("homeId", getHomeId());
        post(ApiUrls.HOME_DELHOME, body, checked(listener));
    }

    public void quitHome(OnRequestListener listener) {
        JsonObject body = userRequest(ApiUrls.HOME_QUITHOME);
        body.addProperty("homeId", getHomeId());
        post(ApiUrls.HOME_QUITHOME, body, checked(listener));
    }

    public void deleteMember(long memberId, OnRequestListener listener) {
        JsonObject body = userRequest(ApiUrls.HOME_REMOVEUSERFROMHOME);
        body.addProperty("homeId", getHomeId());
        body.addProperty("memberId", memberId);
        post(ApiUrls.HOME_REMOVEUSERFROMHOME, body, checked(listener));
    }

    public void addHomeListener(OnRequestListener listener) {
        // Null and already registered listeners are ignored, so each listener hears a result once.
        if (listener != null && !homeListeners.contains(listener)) {
            homeListeners.add(listener);
        }
    }

    public void removeHomeListener(OnRequestListener listener) {
        homeListeners.remove(listener);
    }

    /**
     * The user's homes changed (one deleted or left): the list is fetched again, then each home
     * listener hears the result once.
     */
    public void notifyHomeChanged() {
        // The one-shot listener is registered before the refresh starts, so its result cannot be
        // missed. It removes itself on either outcome, so later refreshes do not reach it. Only
        // success posts the bus refresh message.
        repository.addRefreshListener(new OnRequestListener() {
            @Override
            public void onOk(String result) {
                repository.removeRefreshListener(this);
                view.hideLoading();
                RxBus.getInstance().post(new Events.MessageEvent(Events.MessageEvent.MESSAGE_REFRESH, ""));
                for (OnRequestListener listener : homeListeners) {
                    listener.onOk(result);
                }
            }

            @Override
            public void onFail() {
                repository.removeRefreshListener(this);
                view.hideLoading();
                for (OnRequestListener listener : homeListeners) {
                    listener.onFail();
                }
            }
        });
        repository.refreshHomeList();
    }

    /**
     * Inviting by name needs no camera; a phone with a camera scans the member's code instead.
     */
    public boolean shouldShowInviteDialog(Context context) {
        // As a side effect this records the choice for startInvite. For example, a device with no
        // camera gives true, and startInvite then only shows the spinner.
        inviteByName = !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        return inviteByName;
    }

    /**
     * By name the request follows in sendInvite; by code the scanner opens, once the user has bound
     * a phone number.
     */
    public void startInvite() {
        if (inviteByName) {
            view.showLoading();
            return;
        }
        // If the account component is missing, info is null, the instanceof test fails and the
        // camera permission is asked for. The bind-phone dialog shows only for an account whose
        // phone is empty.
        Object info = callAccount("getUserAccountInfo");
        if (info instanceof UserAccountBean && TextUtils.isEmpty(((UserAccountBean) info).getUserPhone())) {
            view.showBindPhoneNumberDialog();
        } else {
            view.requestCameraPermission();
        }
    }

    public void sendInvite(Context context, String user) {
        // Hides the spinner shown by startInvite before the toast.
        if (TextUtils.isEmpty(user)) {
            view.hideLoading();
            view.showToast(R.string.GR_Home_Notice_Invent_No_Name);
            return;
        }
        HttpApi.getInstance().sendHomeInviteRequest(repository.getToken(), repository.getUserId(), getHomeId(), user,
                new OnRequestListener() {
            @Override
            public void onOk(String result) {
                view.hideLoading();
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                // A missing or unparsable answer counts as -1 and falls to the last branch, like
                // any unmatched code. Each of the two numeric codes has its own toast.
                int r = answer == null || !answer.has("r") ? -1 : answer.get("r").getAsInt();
                if (r == ResultCode.SUCCESS) {
                    view.showToast(R.string.GR_Home_Notice_Invent_Send);
                } else if (r == 10720) {
                    view.showToast(R.string.GR_Home_Notice_Invent_Not_Self);
                } else if (r == 10721) {
                    view.showToast(R.string.GR_Home_Notice_Invent_Is_In_Home);
                } else {
                    view.showToast(R.string.GR_Home_Notice_Invent_No_Name);
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                view.showToast(R.string.GR_Network_Error);
            }
        });
    }

    // ---- screen ----

    public void goBack() {
        view.onBack();
    }

    public void showToast(int resId) {
        view.showToast(resId);
    }

    public void showLoading() {
        view.showLoading();
    }

    public void hideLoading() {
        view.hideLoading();
    }

    public void dismissLoading() {
        view.hideLoading();
    }

    // ---- requests ----

    private static Object callAccount(String function) {
        // Returns null when no account component is registered.
        GreeProtocol account = ComponentRegister.getInstance().getComponent("com.ralbevik.account");
        return account == null ? null : account.call("com.ralbevik.home", function);
    }

    private APIInfoBean api(String path) {
        // Each request's api block carries the current token, the app id and the path.
        return new APIInfoBean(repository.getToken(), HomeRepositoryImpl.APP_ID, path);
    }

    private JsonObject userRequest(String path) {
        JsonObject body = new JsonObject();
        body.add("api", GsonHelper.getInstance().toJsonTree(api(path)));
        body.addProperty("uid", repository.getUserId());
        body.addProperty("token", repository.getToken());
        return body;
    }

    private void post(String path, JsonObject body, OnRequestListener listener) {
        // The full URL joins the REST host with the path, and the body goes as a JSON string.
        HttpRequest.postJsonRequest(ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), path), body.toString(), listener);
    }

    /**
     * onOk only for code 200; a refused request hides the spinner and gives onFail.
     */
    private OnRequestListener checked(final OnRequestListener listener) {
        return new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                // An answer that fails to parse or has no r counts as refused.
                if (answer != null && answer.has("r") && answer.get("r").getAsInt() == ResultCode.SUCCESS) {
                    listener.onOk(result);
                } else {
                    // Calls this wrapper's onFail, so refusals and network failures take the same
                    // path.
                    onFail();
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
                listener.onFail();
            }
        };
    }
}
