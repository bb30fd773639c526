/*
 * Builds the personal tab, which shows either a logged-out panel with login and register buttons
 * or a logged-in panel with nickname, avatar and mall shortcuts, and routes each tap to a plugin
 * activity, a web view or the home and scene pages. Login state comes from AccountApi's user id
 * and is re-applied by refreshLoginState from initView, onResume and the login listener. initView
 * registers a component protocol and a login listener, and initData subscribes to message events
 * to toggle a red dot; onDestroy releases all three. Mall links go through needLoginIntent, which
 * wraps the mall page in a logon-callback URL that carries the token when the user is logged in.
 */
package com.ralbevik.headpage.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.gree.Interface.OnLoginListener;
import android.gree.api.HttpApi;
import android.gree.base.BaseFragment;
import android.gree.common.webview.WebViewActivity;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.SpUtil;
import android.gree.helper.ViewMeasureUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PluginClient;
import android.gree.rx.android.schedulers.AndroidSchedulers;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.gree.widget.CircleImageView;
import android.gree.widget.SharePopWindow;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.Subscription;
import rx.functions.Action1;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.iftttt.IFTTTTActivity;
import com.mob.MobSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "GR_My_Mall_view";
    private CircleImageView iv_user_img;
    private TextView tv_user_nickname;
    private Button btn_login;
    private Button btn_register;
    private RelativeLayout rl_no_login;
    private RelativeLayout rl_login;
    private View redDot;
    protected View v_iftttt_diver;
    private LinearLayout llHome;
    private LinearLayout llScene;
    protected View mRoot;
    /**
     * Request code passed to startActivityForResult when a logged-in user opens a mall page in
     * needLoginIntent.
     */
    private static final int INTENT_MALL_WEB = 99;
    private LinearLayout llIftttt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout-fullscreen plus light-status-bar lets the page draw under the status bar with
        // dark icons; the flags are set on the activity's decor view, not on this fragment's own
        // view, which is why initView pushes the header views down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    private TextView tvMineDivider;


    @Override
    protected void initView(View view) {
        // Registering the protocol first makes this fragment reachable by other plugins as soon as
        // its view is built; onDestroy removes the registration.
        registerComponentListener();
        rl_no_login = (RelativeLayout) view.findViewById(R.id.rl_no_login);
        rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);

        tvMineDivider = (TextView) view.findViewById(R.id.tv_mine_divider);
        llMineMall = (LinearLayout) view.findViewById(R.id.ll_mine_mall);

        tv_user_nickname = (TextView) view.findViewById(R.id.tv_user_nickname);
        tv_user_nickname.setOnClickListener(this);
        llMallmore = (LinearLayout) view.findViewById(R.id.ll_mall_more);
        llMallmore.setOnClickListener(this);
        llOrder = (LinearLayout) view.findViewById(R.id.ll_order);
        llOrder.setOnClickListener(this);
        llIntegral = (LinearLayout) view.findViewById(R.id.ll_integral);
        llIntegral.setOnClickListener(this);
        llCoupons = (LinearLayout) view.findViewById(R.id.ll_coupons);
        llCoupons.setOnClickListener(this);
        llShopping = (LinearLayout) view.findViewById(R.id.ll_shopping);
        llShopping.setOnClickListener(this);
        rlPrivilege = (RelativeLayout) view.findViewById(R.id.rl_privilege);
        rlPrivilege.setOnClickListener(this);
        llPluginUpdate = (LinearLayout) view.findViewById(R.id.ll_plugin_update);
        llPluginUpdate.setOnClickListener(this);
        llShare = (LinearLayout) view.findViewById(R.id.ll_share);
        llShare.setOnClickListener(this);
        llSetting = (LinearLayout) view.findViewById(R.id.ll_setting);
        llSetting.setOnClickListener(this);
        iv_user_img = (CircleImageView) view.findViewById(R.id.iv_user_img);
        iv_user_img.setOnClickListener(this);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        iv_login_message = (ImageView) view.findViewById(R.id.iv_login_message);
        iv_login_message.setOnClickListener(this);
        redDot = view.findViewById(R.id.mine_msg_red_dot);
        redDot.setOnClickListener(this);
        iv_no_login_message = (ImageView) view.findViewById(R.id.iv_no_login_message);
        iv_no_login_message.setOnClickListener(this);
        llHome = (LinearLayout) view.findViewById(R.id.ll_home);
        llHome.setOnClickListener(this);
        llScene = (LinearLayout) view.findViewById(R.id.ll_scene);
        llScene.setOnClickListener(this);
        llIftttt = (LinearLayout) view.findViewById(R.id.ll_iftttt);
        llIftttt.setOnClickListener(this);
        v_iftttt_diver = view.findViewById(R.id.v_iftttt_diver);
        // Each header view's top margin grows by the status bar height so it sits below the bar,
        // e.g. a 10px margin with a 24px bar becomes 34px; because += edits the existing params in
        // place, running this twice on the same view would add the height twice.
        int statusBarHeight = ViewMeasureUtil.getStatusBarHeight(activity.get());
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.findViewById(R.id.tv_no_login_mine).getLayoutParams();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) view.findViewById(R.id.tv_login_mine).getLayoutParams();
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) view.findViewById(R.id.iv_login_message).getLayoutParams();
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) view.findViewById(R.id.iv_no_login_message).getLayoutParams();
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) view.findViewById(R.id.mine_msg_red_dot).getLayoutParams();
        layoutParams2.topMargin += statusBarHeight;
        layoutParams1.topMargin += statusBarHeight;
        layoutParams4.topMargin += statusBarHeight;
        layoutParams3.topMargin += statusBarHeight;
        layoutParams5.topMargin += statusBarHeight;

        // Sets the first panel visibility; the listener registered next keeps it current on later
        // logins and logouts until onDestroy removes it.
        refreshLoginState();
        AccountApi.addLoginListener(loginListener);
    }


    @Override
    protected void initData() {

        MobSDK.init(activity.get());
        // The subscription is made before the post below, so this fragment's own subscriber is
        // already listening when the type-1 message event is sent and the red dot is set at
        // start-up.
        setRxBus();
        if (AccountApi.shouldCheckMessage())
            RxBus.getInstance().post(new Events.MessageEvent(1, ""));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_activity_contain;
    }

    private GreeProtocol protocol;

    // Lets other plugins switch to the home manager or scene page through this fragment
    private void registerComponentListener() {
        // Only the "cutAddPage" action is handled: params[0] is the page index (0 home manager, 1
        // scenes) passed to intentToActivity, which does no login check. The result is always
        // null, and any exception, such as a missing or non-Integer first parameter, is caught and
        // ignored.
        protocol = new GreeProtocol() {
            @Override
            public Object call(String plugin_tag, String action, Object... params) {
                Object obj = null;
                try {
                    switch (action) {
                        case "cutAddPage":
                            int which = (int) params[0];
                            intentToActivity(which);
                            break;
                    }
                } catch (Exception e) {

                }
                return obj;
            }
        };
        // Registered under this class's full name; onDestroy clears that key only while it still
        // holds this same protocol, so a newer instance's registration is left in place.
        ComponentRegister.getInstance().setComponent("com.ralbevik.headpage.main.MineFragment", protocol);
    }


    /**
     * Both callbacks re-run refreshLoginState so the two panels follow logins and logouts made
     * elsewhere while this fragment is alive.
     */
    private android.gree.Interface.OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void loginIn() {
            refreshLoginState();
        }

        @Override
        public void loginOut() {
            refreshLoginState();
        }
    };
    private ImageView iv_login_message;
    private ImageView iv_no_login_message;
    private RelativeLayout rlPrivilege;
    private LinearLayout llIntegral;
    private LinearLayout llCoupons;
    private LinearLayout llShopping;
    private LinearLayout llMallmore;
    private LinearLayout llOrder;
    private LinearLayout llMineMall;
    private LinearLayout llPluginUpdate;
    private LinearLayout llShare;
    private LinearLayout llSetting;


    /**
     * Logged in means a positive user id. The logged-in branch shows the user panel, divider, mall
     * row and automation divider and fills nickname and avatar; the logged-out branch only flips
     * visibility back, leaving the last nickname and avatar in the hidden views.
     */
    private void refreshLoginState() {
        if (isUserLogin()) {
            rl_no_login.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
            tvMineDivider.setVisibility(View.VISIBLE);
            llMineMall.setVisibility(View.VISIBLE);
            v_iftttt_diver.setVisibility(View.VISIBLE);
            // The nickname is fetched from the account component through its registered protocol;
            // a null or empty name shows a prompt and makes the text clickable, and onClick sends
            // that tap to the change-nickname screen.
            String nickName = (String) ComponentRegister.getInstance().getComponent("com.ralbevik.account")
                    .call("", "getNickName");
            if (nickName != null && !nickName.equals("")) {
                tv_user_nickname.setText(nickName);
                tv_user_nickname.setClickable(false);
            } else {
                tv_user_nickname.setText(getString(R.string.GR_My_Normal_Add_Nickname));
                tv_user_nickname.setClickable(true);
            }

            setUserImage(AccountApi.getUserInfo().getUserAvatar());

        } else {
            rl_no_login.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
            tvMineDivider.setVisibility(View.GONE);
            llMineMall.setVisibility(View.GONE);
            v_iftttt_diver.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Mall entries go through needLoginIntent with a path relative to the mall host; the
        // privilege and virtual-experience entries open fixed pages in the web view without a
        // login step; home and scene go through toActivity, which checks login first. The message
        // icon in the logged-out panel opens login instead of the message list.
        switch (view.getId()) {
            case R.id.tv_user_nickname:
                AccountApi.startPluginActivity(activity.get(), "com.ralbevik.account", "com.ralbevik.account.changenickname.ChangeNicknameActivity", "");
                break;
            case R.id.ll_mall_more:
                needLoginIntent("/mall/WapAccountCenterView?catalogId=10001&langId=-7&storeId=10101", activity.get().getString(R.string.GR_My_Normal_More), true);
                break;
            case R.id.ll_order:
                needLoginIntent("/mall/GLMyOrderListView?catalogId=10001&langId=-7&storeId=10101", activity.get().getString(R.string.GR_My_Normal_My_Order), true);
                break;
            case R.id.ll_integral:
                needLoginIntent("/mall/WapPointView?catalogId=10001&langId=-7&storeId=10101", activity.get().getString(R.string.GR_My_Normal_My_Points), true);
                break;
            case R.id.ll_coupons:
                needLoginIntent("/mall/GLWapGetUserCouponsCmd?status=0&catalogId=10001&langId=-7&storeId=10101", activity.get().getString(R.string.GR_My_Normal_My_Coupon), true);
                break;
            case R.id.ll_shopping:
                needLoginIntent("/mall/WapOrderitemdisplayView?storeId=10101&catalogId=10001&langId=-7&originalStoreId=10101&cmdStoreId=10653", activity.get().getString(R.string.GR_My_Normal_My_Shopping_Cart), true);
                break;
            case R.id.rl_privilege:
                JAnalyticsHelper.onCountEvent(getContext(), "GR_My_Employees_click");
                intentWebView("http://staffshop.vendor.example/", activity.get().getString(R.string.GR_MallForEmployees));
                break;
            case R.id.ll_plugin_update:
                JAnalyticsHelper.onCountEvent(getContext(), "GR_My_Virtual_Experience_click");
                intentWebView("https://portal.vendor.example/content/wechat/main.html", activity.get().getString(R.string.GR_My_Normal_Virtual_Experience));
                break;
            case R.id.ll_share:
                new SharePopWindow(getActivity(), "https://qr.vendor.example/AppPlus/");
                break;
            case R.id.ll_setting:
                AccountApi.startPluginActivity(activity.get(), "com.ralbevik.account", "com.ralbevik.setting.SettingActivity", "");
                break;
            case R.id.iv_user_img:
                AccountApi.startPluginActivity(activity.get(), "com.ralbevik.account", "com.ralbevik.account.userinfo.UserInfoActivity", "");
                break;
            case R.id.btn_login:
                AccountApi.startPluginActivity(activity.get(), "com.ralbevik.account", "com.ralbevik.account.login.LoginActivity", "");
                break;
            case R.id.btn_register:
                AccountApi.startPluginActivity(activity.get(), "com.ralbevik.account", "com.ralbevik.account.register.RegisterActivity", "");
                break;
            case R.id.iv_login_message:
                AccountApi.startPluginActivity(activity.get(), "com.ralbevik.message", "com.ralbevik.message.view.MessageActivity", "");
                break;
            case R.id.iv_no_login_message:
                AccountApi.startPluginActivity(activity.get(), "com.ralbevik.account", "com.ralbevik.account.login.LoginActivity", "");
                break;
            case R.id.ll_home:
                toActivity(0);
                break;
            case R.id.ll_scene:
                toActivity(1);
                break;
            case R.id.ll_iftttt:
                startActivity(new Intent(activity.get(), IFTTTTActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * With user id 0 this opens the login activity and sets the target page's class name as the
     * intent action; an index other than 0 or 1 returns without starting anything. Any other id
     * goes straight to intentToActivity.
     */
    public void toActivity(int which) {
        if (AccountApi.getUserId() == 0) {
            Intent i = PluginClient.getInstance().getActivityIntent(activity.get(), "", "com.ralbevik.account.login.LoginActivity");
            switch (which) {
                case 0:
                    i.setAction("com.ralbevik.home.homemanager.view.HomeManagerActivity");
                    break;
                case 1:
                    i.setAction("com.ralbevik.scene.ScenesOfUserHomes.ScenesOfUserHomesActivity");
                    break;
                default:
                    return;
            }
            startActivity(i);
        } else {
            intentToActivity(which);
        }
    }

    /**
     * Index 0 opens the home manager (with argument 0) and 1 opens the scene list; other values do
     * nothing. There is no login check here, so callers such as toActivity and the component
     * protocol decide whether the user may go on.
     */
    private void intentToActivity(int which) {
        switch (which) {
            case 0:
                AccountApi.openHomeManager(activity.get(),0);
                break;
            case 1:
                AccountApi.openScenes(activity.get());
                break;
        }
    }


    /**
     * The avatar arrives as a Base64 string that is decoded to image bytes and then to a bitmap; a
     * null or empty string shows the default user picture instead.
     */
    private void setUserImage(String imagePng64) {
        if (imagePng64 != null && !imagePng64.equals("")) {
            byte[] bytes = Base64.decode(imagePng64, Base64.DEFAULT);
            Bitmap bitmapDec = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            BitmapDrawable bd = new BitmapDrawable(bitmapDec);
            iv_user_img.setImageDrawable(bd);
        } else {
            iv_user_img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share_icon_user_pic));
        }
    }

    /**
     * Example: "/mall/WapPointView?..." becomes host + path as originalUrl, which is URL-encoded
     * in UTF-8 into redirectUrl so its ? and & travel as a single redirectURL value; if encoding
     * throws, the unencoded URL is used. Nothing is started when isAppendToken is false; every
     * call in onClick passes true.
     */
    private void needLoginIntent(String url, String title, boolean isAppendToken) {
        String loginUrl;
        String token;
        String redirectUrl;
        String originalUrl = HttpApi.getInstance().getMallHost() + url;
        redirectUrl = originalUrl;
        try {
            redirectUrl = URLEncoder.encode(originalUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The token is appended only for a positive user id, so the logged-out URL carries no
        // token.
        if (AccountApi.getUserId() > 0L) {
            token = AccountApi.getToken();
            loginUrl = HttpApi.getInstance().getMallHost() + "/webapp/wcs/stores/servlet/AppPlusLogonCallbackCmd?storeId=10101&langId=-7&catalogId=10001&redirectURL=" + redirectUrl + "&token=" + token;
        } else {
            loginUrl = HttpApi.getInstance().getMallHost() + "/webapp/wcs/stores/servlet/AppPlusLogonCallbackCmd?storeId=10101&langId=-7&catalogId=10001&redirectURL=" + redirectUrl;
        }

        // A logged-in user opens the web view directly for a result; a logged-out user opens login
        // with the web view's class name as action and the same four extras.
        if (isAppendToken) {
            if (AccountApi.getUserId() > 0L) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", loginUrl);
                intent.putExtra("title", title);
                intent.putExtra("originalURL", originalUrl);
                intent.putExtra("isMallWeb", true);
                startActivityForResult(intent, INTENT_MALL_WEB);
            } else {
                Intent i = PluginClient.getInstance().getActivityIntent(activity.get(), "com.ralbevik.account", "com.ralbevik.account.login.LoginActivity");
                i.setAction("android.gree.common.webview.WebViewActivity");
                i.putExtra("url", loginUrl);
                i.putExtra("title", title);
                i.putExtra("originalURL", originalUrl);
                i.putExtra("isMallWeb", true);
                startActivity(i);
            }
        }


    }

    private void intentWebView(String url, String title) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }



    /**
     * Shared by refreshLoginState; a positive id counts as logged in.
     */
    private boolean isUserLogin() {
        return AccountApi.getUserId() > 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads login state each time the tab comes back, on top of the listener callbacks.
        refreshLoginState();
        // The page name must match the one passed to onPageEnd in onPause.
        JAnalyticsHelper.onPageStart(getContext(), "GR_My_Mall_view");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume under the same name.
        JAnalyticsHelper.onPageEnd(getContext(), "GR_My_Mall_view");
    }

    private Subscription subscription;

    /**
     * Only type-1 message events act: the red dot is shown when SpUtil.hasNewMsg is true and
     * hidden otherwise. Events are observed on the main thread because the handler changes a view,
     * errors go to an empty handler, and the subscription is kept so onDestroy can cancel it.
     */
    public void setRxBus() {
        subscription = RxBus.getInstance().toObservable(Events.MessageEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.MessageEvent>() {
                    @Override
                    public void call(Events.MessageEvent messageEvent) {
                        if (messageEvent.getType() == 1) {
                            if (SpUtil.hasNewMsg(getContext())) {
                                redDot.setVisibility(View.VISIBLE);
                            } else {
                                redDot.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what initView and initData registered: the login listener, the component
        // protocol and the bus subscription.
        AccountApi.removeLoginListener(loginListener);
        // Clears the registry entry only if it still points at this instance's protocol.
        if (protocol != null && ComponentRegister.getInstance().getComponent("com.ralbevik.headpage.main.MineFragment") == protocol)
            ComponentRegister.getInstance().setComponent("com.ralbevik.headpage.main.MineFragment", null);
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();

    }
}
