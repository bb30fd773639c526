/*
 * Home screen fragment that shows the current home's devices in a two-column grid, plus a weather
 * header, a horizontal row of scenes and menus for adding devices and switching homes. A
 * HomePresenter does the data work and calls back through the HomeView methods here, such as
 * showHasDevice, initSceneListView, refreshWeatherShowUI and the dialog methods. The base class
 * calls initView first to bind views and restore cached weather, then initData, which creates the
 * presenter and must run before setListener and initWidget because both use the presenter's
 * adapters. An RxBus subscription, a component protocol registration and a delayed push-init retry
 * stay active beyond initData, and onDestroy cancels the subscription and the retry.
 */
package com.ralbevik.headpage.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.gree.adapter.CommonAdapter;
import android.gree.adapter.ViewHolder;
import android.gree.api.HttpApi;
import android.gree.api.bean.GetSceneItemsBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.api.bean.NowWeatherBean;
import android.gree.base.BaseFragment;
import android.gree.bean.HomeBean;
import android.gree.bean.RegIdBean;
import android.gree.common.CommentAppHelper;
import android.gree.common.webview.WebViewActivity;
import android.gree.corelibrary.SettingHelper;
import android.gree.helper.DensityUtil;
import android.gree.helper.GsonHelper;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.LogUtil;
import android.gree.helper.ResUtil;
import android.gree.helper.SpUtil;
import android.gree.helper.ToastUtil;
import android.gree.helper.ViewMeasureUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PluginClient;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.OnRequestListener;
import android.gree.rx.android.schedulers.AndroidSchedulers;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.gree.widget.BottomCommonDialog;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.DropDownMenu;
import android.gree.widget.LoadingDialog;
import android.gree.widget.zxing.view.CaptureActivity;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.Subscription;

import rx.functions.Action1;

import cn.jpush.android.api.JPushInterface;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.bean.AdapterItemView;
import com.ralbevik.headpage.bean.SettingItemBean;
import com.ralbevik.headpage.deviceedit.FirmwareFixActivity;
import com.ralbevik.headpage.helper.OnRecyclerItemClickListener;
import com.ralbevik.headpage.main.presenter.HomePresenter;
import com.ralbevik.headpage.main.view.HomeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HeadFragment extends BaseFragment implements View.OnClickListener, HomeView {
    private final String TAG = "GR_HEAD_FRAGMENT";
    private DropDownMenu dropDownMenu;
    private DropDownMenu homeDownMenu;
    private HorizontalScrollView hsv_scene;
    private LinearLayout ll_scene_content;
    RecyclerView recyclerView;
    private View layout_has_device;
    private View layout_no_device;
    private HomePresenter presenter;
    private TextView tv_weather_tmp;
    private TextView tv_weather_cond;
    private TextView tv_weather_city;
    private TextView tv_weather_hum;
    private TextView tv_weather_qlty;
    private ImageView iv_weather_cond_icon;
    private LinearLayout ll_add_appliance;
    private TextView tv_headpage_virtual;
    private LinearLayout ll_weather_info;
    private TextView tv_weather_hint;
    private SettingHelper mHelper;
    private LoadingDialog loadingDialog;
    private ConfirmDialog offlineDialog;
    private RelativeLayout rl_virtual_appliance;
    private ConfirmDialog bindPhoneNumberDialog;
    private ItemTouchHelper mItemTouchHelper;
    private View ivAddDevice;
    private TextView tvCurrentHome;
    private View homeTriangle;
    private Handler mHandler = new Handler();
    /**
     * Posted once, three seconds after initData starts the push SDK; it re-inits only if the
     * registration ID is still empty and does not post itself again.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(JPushInterface.getRegistrationID(getContext()))) {
                JPushInterface.init(getContext());
            }
        }
    };
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    AppBarLayout appBarLayout;
    public View mRedDot;
    private BottomCommonDialog mDeviceFailDialog;
    /**
     * Listens for message events on the main thread, so the handler may touch views directly; the
     * subscription is kept in mSubscription and cancelled in onDestroy.
     */
    private void setRxBus() {
        mSubscription = RxBus.getInstance().toObservable(Events.MessageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.MessageEvent>() {
                    @Override
                    public void call(Events.MessageEvent event) {
                        // Type 3 carries a home ID to switch to; the HomeBean built here holds
                        // only that ID, so the name shown by setCurrentHome comes from whatever
                        // the presenter's switchHome fills in.
                        if (event.getType() == 3) {
                            HomeBean homeBean = new HomeBean();
                            homeBean.setId(event.getHomeId());
                            // The count is read before switchHome runs, so setCurrentHome gets the
                            // list size from before the switch.
                            int homeBeanCount = presenter.getHomeList().size();
                            presenter.switchHome(homeBean);
                            setCurrentHome(homeBean, homeBeanCount);
                            mRedDot.setVisibility(View.GONE);
                        } else if (event.getType() == 5) {
                            mRedDot.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors from the event stream are dropped so they do not reach the
                    // subscriber's default error path.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    private Subscription mSubscription;
    private View ll_device_fail;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Lays the content out under the status bar and asks for dark status bar icons; initView
        // then pads the toolbar by the status bar height so its contents clear the bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    protected void initView(View root) {
        LogUtil.e("TAG","initview:");
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) root.findViewById(R.id.app_bar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) root.findViewById(R.id.coll_layout);
        ivAddDevice = root.findViewById(R.id.rl_add_device);
        hsv_scene = (HorizontalScrollView) root.findViewById(R.id.hsv_scene);
        ll_scene_content = (LinearLayout) root.findViewById(R.id.ll_scene_content);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler);
        layout_has_device = root.findViewById(R.id.layout_has_device);
        layout_no_device = root.findViewById(R.id.layout_no_device);
        tv_weather_tmp = (TextView) root.findViewById(R.id.tv_weather_tmp);
        tv_weather_cond = (TextView) root.findViewById(R.id.tv_weather_cond);
        tv_weather_city = (TextView) root.findViewById(R.id.tv_weather_city);
        tv_weather_hum = (TextView) root.findViewById(R.id.tv_weather_hum);
        tv_weather_qlty = (TextView) root.findViewById(R.id.tv_weather_qlty);
        iv_weather_cond_icon = (ImageView) root.findViewById(R.id.iv_weather_cond_icon);
        ll_add_appliance = (LinearLayout) root.findViewById(R.id.ll_add_appliance);
        tv_headpage_virtual = (TextView) root.findViewById(R.id.tv_headpage_virtual);
        ll_weather_info = (LinearLayout) root.findViewById(R.id.ll_weather_info);
        tv_weather_hint = (TextView) root.findViewById(R.id.tv_weather_hint);
        rl_virtual_appliance = (RelativeLayout) root.findViewById(R.id.rl_virtual_appliance);
        tvCurrentHome = (TextView) root.findViewById(R.id.tv_home_name);
        homeTriangle = root.findViewById(R.id.id_triangle);
        mRedDot = root.findViewById(R.id.toolbar_msg_red_dot);
        tv_headpage_virtual.setText(getString(R.string.GR_Control_Normal_Click_Virtual) + " >");
        mHelper = new SettingHelper(getContext());
        mDeviceFailDialog = new BottomCommonDialog(getContext(),
               R.layout.share_getdevice_fail_window);
        // Weather is cached as JSON by refreshWeatherShowUI; with no cache the hint is shown and
        // the info block goes INVISIBLE, which keeps its space in the layout, unlike GONE.
        if (mHelper.getWeatherInfo() == null) {
            tv_weather_hint.setVisibility(View.VISIBLE);
            ll_weather_info.setVisibility(View.INVISIBLE);
        } else {
            tv_weather_hint.setVisibility(View.GONE);
            ll_weather_info.setVisibility(View.VISIBLE);
            setCityName(mHelper.getLocationInfo());
            refreshWeatherShowUI(GsonHelper.parse(mHelper.getWeatherInfo(), NowWeatherBean.class), false);
        }
        // The toolbar grows by the status bar height and gets that much top padding, so its own
        // content keeps its measured height below the bar; for example 72 px of status bar plus a
        // 168 px toolbar gives 240 px with 72 px of padding.
        int statusHeight = ViewMeasureUtil.getStatusBarHeight(getActivity());
        int statusHeight2 = ViewMeasureUtil.getMeasuredHeight(toolbar);
        int totalHeitht = statusHeight + statusHeight2;
        toolbar.getLayoutParams().height = totalHeitht;
        toolbar.setPadding(0, statusHeight, 0, 0);
        final View layoutWeather = findView(R.id.layout_weather);
        // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
        // collapses; the ratio to the weather block's height sets the toolbar's sky-blue opacity.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarView, int verticalOffset) {
                // Example: with a weather block 300 px tall, an offset of -150 gives 0.5, so the
                // toolbar is half opaque; past -300 the ratio is clamped to 1, fully opaque.
                float percent = Math.abs(verticalOffset * 1.0f / layoutWeather.getHeight());
                if (percent > 1) {
                    percent = 1;
                }
                int color = ResUtil.getColor(getContext(), R.color.sky_blue);
                int changeColor = changeAlpha(color, percent);
                toolbar.setBackgroundColor(changeColor);
            }
        });
        // The device adapter is told it is scrolling only while a fling settles; both dragging and
        // idle reset the flag to false.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        presenter.getDeviceAdapter().setScroll(false);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        presenter.getDeviceAdapter().setScroll(false);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        presenter.getDeviceAdapter().setScroll(true);
                        break;
                }
            }
        });
        setRxBus();
    }
    /**
     * Keeps the red, green and blue channels and scales only the alpha by fraction; the cast
     * applies before the shift, so the scaled alpha is truncated to an int and placed in the top
     * byte.
     */
    public int changeAlpha(int color, float fraction) {
        // Example: an opaque color (alpha 255) with fraction 0.5 gives 127.5, truncated to 127, so
        // the result has alpha 127 and the same RGB.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return (int) (Color.alpha(color) * fraction) << 24 | (red << 16) | (green << 8)
                | blue;

    }

    @Override
    protected void initData() {
        LogUtil.e("TAG","initData:");
        // The protocol handler is registered before the presenter exists; a call that arrives
        // before the next line runs would reach a null presenter and be swallowed by the handler's
        // catch.
        registerComponentListener();
        // The presenter has to exist before setListener and initWidget, which read its device,
        // home and setting adapters.
        presenter = new HomePresenter(activity.get(), this);
        setListener();
        initWidget();
        // Logged-in users get the add button hidden here; refreshHomeAddShow may show it again for
        // home owners.
        if (AccountApi.isLogin()) {
            ivAddDevice.setVisibility(View.GONE);
            DeviceManager.getInstance().setUser(AccountApi.getUid(), AccountApi.getToken());
            // The push SDK answers "" until it has registered, and can still do so right after
            // init. The runnable retries the init after 3 s, and onDestroy cancels that retry.
            if (TextUtils.isEmpty(JPushInterface.getRegistrationID(getContext()))) {
                JPushInterface.init(getContext());
                mHandler.postDelayed(mRunnable, 3 * 1000);
            }
            // The ID is read again after a possible init; if it is still empty, nothing is saved
            // now and only the delayed runnable retries the init.
            String regId = JPushInterface.getRegistrationID(getContext());
            if (!TextUtils.isEmpty(regId)) {
                RegIdBean dbBean = new RegIdBean();
                dbBean.setUid(AccountApi.getUid());
                dbBean.setToken(AccountApi.getToken());
                dbBean.setRegId(regId);
                HttpApi.getInstance().saveRegId(dbBean, new OnRequestListener() {
                    @Override
                    public void onOk(String result) {
                        LogUtil.d(TAG, "save regid success");
                    }

                    @Override
                    public void onFail() {
                        LogUtil.d(TAG, "save regid failed");
                    }
                });
            }
            // Pushes are resumed and the alias is set to the user ID so that messages can target
            // this account.
            JPushInterface.resumePush(MyApplication.getAppContext());
            JPushInterface.setAlias(MyApplication.getAppContext(), String.valueOf(AccountApi.getUid()), null);
            presenter.refreshDevices();
            presenter.loadUserData();
        } else {
            // Logged-out state: the add button stays visible, the empty-device layout is forced,
            // the push alias and tag are both set to "0", push is stopped and the device manager
            // gets user 0 with an empty token.
            ivAddDevice.setVisibility(View.VISIBLE);
            showHasDevice(0);
            JPushInterface.setAlias(getContext(), "0", null);
            Set<String> set = new LinkedHashSet<>();
            set.add(String.valueOf("0"));
            JPushInterface.setTags(MyApplication.getAppContext(), set, null);
            JPushInterface.stopPush(MyApplication.getAppContext());
            DeviceManager.getInstance().setUser(0, "");
        }
        // Runs on both branches, after the login-dependent setup above.
        presenter.init();
        presenter.loadData();
    }

    /**
     * Other modules reach this fragment through the component registry under its class name;
     * "refreshSceneList" reloads scenes and "cutAddPage" opens the page for the Integer position
     * in params[0], without the login check that toActivity does.
     */
    private void registerComponentListener() {
        GreeProtocol componentDispatcherProtocol = new GreeProtocol() {
            @Override
            public Object call(String component, String method, Object... params) {
                try {
                    switch (method) {
                        case "refreshSceneList":
                            presenter.refreshSceneList();
                            break;
                        case "cutAddPage":
                            int position = (Integer) params[0];
                            intentToActivity(position);
                            break;
                        default:
                            break;
                    }
                } catch (Exception ignore) {
                }
                return null;
            }
        };
        ComponentRegister.getInstance().setComponent("com.ralbevik.headpage.main.HeadFragment", componentDispatcherProtocol);
    }

    private void initWidget() {
        // The device grid has two columns, so the drag callback below takes the grid branch and
        // allows moves in all four directions.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(presenter.getDeviceAdapter());
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    // Swipe flags are 0, so items can be dragged but never swiped away; onSwiped
                    // is left empty for that reason.
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder src,
                                  RecyclerView.ViewHolder target) {
                // Moving an item is done as a chain of adjacent swaps, which shifts everything
                // between the two positions by one.
                int fromPosition = src.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                List<DeviceBean> deviceWithSortList = new ArrayList<>();
                // Example: moving from 1 to 3 in [A, B, C, D] swaps 1 with 2, then 2 with 3,
                // giving [A, C, D, B].
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(presenter.getDeviceAdapter().datas, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(presenter.getDeviceAdapter().datas, i, i - 1);
                    }
                }
                presenter.getDeviceAdapter().notifyItemMoved(fromPosition, toPosition);
                //记录拖动后的order号
                int deviceWithSortCount = presenter.getDeviceAdapter().datas.size();
                int order = 0;
                //获取device
                for (int i = 0; i < deviceWithSortCount; i++) {
                    AdapterItemView adapterItemView = presenter.getDeviceAdapter().datas.get(i);
                    String deviceMac = adapterItemView.mac;
                    String pMac = adapterItemView.pmac;
                    // Devices with a parent MAC are stored under the key "mac@pmac", so the lookup
                    // key is built the same way.
                    if (!TextUtils.isEmpty(pMac)) {
                        deviceMac += "@" + pMac;
                    }
                    DeviceBean deviceSort = DeviceManager.getInstance().getDevice(deviceMac);
                    deviceSort.setIsMoved(true);
                    order = i;
                    deviceSort.setSort(order);
                    deviceWithSortList.add(deviceSort);
                }
                MyApplication.getDeviceDb().setDeviceBeanList(deviceWithSortList);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            // Long-press drag is off in the helper; drags start only from onItemLongClick below,
            // which also vibrates for 70 ms.
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }
        });
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 启动拖拽
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                mItemTouchHelper.startDrag(vh);
                //获取系统震动服务
                Vibrator vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                //震动70毫秒
                vib.vibrate(70);
            }
        });
        // Dialogs are built once here and reused; their button listeners are replaced each time
        // they are shown.
        loadingDialog = new LoadingDialog(activity.get());
        loadingDialog.setCancelable(false);
        //设备下线弹层
        offlineDialog = new ConfirmDialog(activity.get());
        offlineDialog.setTitleInfo(R.string.GR_Control_Alert_Offline_Check_Title);
        offlineDialog.setContentText(R.string.GR_Control_Alert_Offline_Check_Message);
        offlineDialog.setContentTextLeft();
        offlineDialog.setBtnNum(2);
        offlineDialog.setRightBtnText(R.string.GR_Control_download_cancel);
        offlineDialog.setLeftBtnText(R.string.GR_Control_Normal_Device_automatic);
        offlineDialog.setLeftBtnTextColor(R.color.mainColor);
        offlineDialog.setRightBtnTextColor(R.color.mainColor);
        //绑定手机号弹层
        bindPhoneNumberDialog = new ConfirmDialog(activity.get());
        bindPhoneNumberDialog.setTitleInfo(R.string.GR_My_Normal_Bind_Phone_Number);
        bindPhoneNumberDialog.setContentText(R.string.GR_Control_Alert_BindPhone_Message);
        bindPhoneNumberDialog.setContentTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        bindPhoneNumberDialog.setBtnNum(2);
        bindPhoneNumberDialog.setContentTVSize(16);
        bindPhoneNumberDialog.setTitleTVSize(17);
        bindPhoneNumberDialog.setLeftBtnSize(16);
        bindPhoneNumberDialog.setRightBtnSize(16);
        bindPhoneNumberDialog.setRightBtnText(R.string.GR_My_Normal_Bind);
        bindPhoneNumberDialog.setLeftBtnText(R.string.GR_Control_download_cancel);
        bindPhoneNumberDialog.setLeftBtnTextColor(R.color.gray);
        bindPhoneNumberDialog.setRightBtnTextColor(R.color.mainColor);

        // Menu under the add button, filled from the presenter's setting items; each row shows the
        // item's name and icon, and the tapped row's position goes to toActivity.
        CommonAdapter mAdapter = new CommonAdapter(activity.get(), presenter.getSettingItems(), R.layout.share_setting_item_pop_window_region) {
            @Override
            public void convert(ViewHolder helper, Object item) {
                bindItem(helper, (SettingItemBean) item);
            }

            public void bindItem(ViewHolder helper, SettingItemBean item) {
                helper.setText(R.id.tv_item_name, item.getNameRes());
                ImageView icon = (ImageView) helper.getView(R.id.iv_item_image);
                icon.setImageResource(item.getIconRes());
            }
        };
        dropDownMenu = new DropDownMenu(activity.get(), mAdapter);
        dropDownMenu.setWidth(180);
        dropDownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toActivity(position);
            }
        });
        // The home menu passes -1 for its create-home entry and otherwise a position into the
        // presenter's home list.
        homeDownMenu = new DropDownMenu(activity.get(), presenter.getHomeAdapter());
        homeDownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position -1 opens home creation instead of switching; both paths hide the red
                // dot afterwards.
                if (position == -1) {
                    //创建家庭
                    AccountApi.toCreateHome(getContext(), 0);
                } else {
                    HomeBean homeBean = presenter.getHomeList().get(position);
                    int homeBeanCount = presenter.getHomeList().size();
                    presenter.switchHome(homeBean);
                    setCurrentHome(homeBean, homeBeanCount);
                }
                mRedDot.setVisibility(View.GONE);
                // If the chosen home's ID matches the one stored under "join_new homeId" (read
                // with default 0), that key is removed, so the marker is cleared once that home
                // has been opened.
                if (position != -1 && presenter.getHomeList().get(position).getId() ==
                        (int) SpUtil.get(activity.get(), "join_new homeId", 0)) {
                    SpUtil.remove(activity.get(), "join_new homeId");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.headpage_fragment_home;
    }

    private void setListener() {
        // The infrared entry is clickable only when the device has an IR emitter; otherwise it is
        // made INVISIBLE, which keeps its place in the layout.
        Object irservice = activity.get().getSystemService(Context.CONSUMER_IR_SERVICE);
        ConsumerIrManager mCIR = irservice == null ? null : (ConsumerIrManager) irservice;
        if (mCIR != null && mCIR.hasIrEmitter()) {
            rootView.findViewById(R.id.rl_infrared).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.rl_infrared).setVisibility(View.INVISIBLE);
        }
        rootView.findViewById(R.id.rl_AR).setOnClickListener(this);
        ivAddDevice.setOnClickListener(this);
        rl_virtual_appliance.setOnClickListener(this);
        ll_add_appliance.setOnClickListener(this);
        tvCurrentHome.setOnClickListener(this);
        homeTriangle.setOnClickListener(this);
        // Two taps on the toolbar within one second expand the app bar and jump the device grid
        // back to the first item.
        toolbar.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onDoubleClick() {
                appBarLayout.setExpanded(true);
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Turns two clicks less than clickInterval ms apart into one onDoubleClick call; single clicks
     * do nothing else.
     */
    public abstract class DoubleClickListener implements View.OnClickListener {
        private final String tag = "OnDoubleClickListener";
        private final int clickInterval = 1000;

        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long timeInMillis = System.currentTimeMillis();
            if (timeInMillis - lastClickTime < clickInterval) {
                // Resetting to 0 after a double click means a third quick click starts a new pair;
                // for example clicks at 10 000 and 10 600 ms fire, and a click at 11 000 is
                // compared with 0 and only stored.
                lastClickTime = 0;
                //双击回调
                onDoubleClick();
            } else {
                lastClickTime = timeInMillis;
            }
        }

        protected abstract void onDoubleClick();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Infrared and AR go straight to intentToActivity with positions 4 and 3, so they skip
        // toActivity's logged-out check.
        if (viewId == R.id.rl_infrared) {
            //开启红外
            JAnalyticsHelper.onCountEvent(getContext(), "GR_Home_Remote_Control_click");
            intentToActivity(4);
        } else if (viewId == R.id.rl_AR) {
            //透视眼
            intentToActivity(3);
        } else if (viewId == R.id.rl_add_device) {
            showDropMenu(ivAddDevice);
        } else if (viewId == R.id.rl_virtual_appliance) {
            JAnalyticsHelper.onCountEvent(getContext(), "GR_Home_Virtual_Experience_click");
            intentWebView("https://appliance.example/content/wechat/main.html", getString(R.string.GR_My_Normal_Virtual_Experience));
        } else if (viewId == R.id.ll_add_appliance) {
            toActivity(0);
        } else if (viewId == R.id.id_triangle || viewId == R.id.tv_home_name) {
            // With five or fewer homes the menu gets a max count of 0, otherwise 5; for example
            // seven homes pass 5.
            homeDownMenu.setMaxCount(presenter.getHomeList().size() <= 5 ? 0 : 5);
            homeDownMenu.showDownCenter(tvCurrentHome);
        }
    }

    /**
     * Logged-out users (UID 0) are sent to the login screen with the intent action set to the name
     * of the requested screen; only positions 0 and 1 have one, so any other position returns
     * without starting anything.
     */
    public void toActivity(int position) {
        if (AccountApi.getUid() == 0) {
            Intent intent = PluginClient.getInstance().getActivityIntent(activity.get(), "", "com.ralbevik.account.login.LoginActivity");
            switch (position) {
                case 0:
                    intent.setAction("com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity");
                    break;
                case 1:
                    intent.setAction("android.gree.widget.zxing.view.CaptureActivity");
                    break;
                default:
                    return;
            }
            startActivity(intent);
        } else {
            intentToActivity(position);
        }
    }

    /**
     * 跳转至某一页面
     */
    private void intentToActivity(int position) {
        // Positions: 0 opens device setup for home owners only, with a toast for other members; 4
        // opens infrared; 3 opens the AR view; 1 opens the QR scanner after the phone and camera
        // checks.
        switch (position) {
            case 0:
                if (AccountApi.isHomeOwner()) {
                    AccountApi.toCatalogConfig(activity.get());
                } else {
                    ToastUtil.showLong(MyApplication.getAppContext(), R.string.GR_Control_Device_Only_Join_Owner_Home);
                }
                break;
            case 4:
                AccountApi.toInfrared(activity.get());
                break;
            case 3:
                AccountApi.toSpyglass(activity.get());
                break;
            case 1:
                String homePhone = AccountApi.getUserInfo().getUserPhone();
                // For login types other than 1, a user with no phone number must bind one first;
                // otherwise the flow goes on to the camera permission check.
                if (AccountApi.getLoginType()!=1&&TextUtils.isEmpty(homePhone)){
                    showBindPhoneNumberDialog();
                }else {
                    requestCameraPermission();
                }
                break;
            default:
                break;
        }
    }

    public void requestCameraPermission() {
        int condition = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.
                CAMERA);
        if (condition != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one onRequestPermissionsResult checks; the scanner opens
            // either here or there once permission is granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            toCaptureActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, as happens when the request is interrupted, is treated as
                // a denial and shows the camera permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toCaptureActivity();
                } else {
                    showToast(R.string.GR_Permission_Camera);
                }
                break;
            default:
                break;
        }
    }

    private void toCaptureActivity(){
        final Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // The scanner gets the current home's ID as the "homeId" extra.
        intent.putExtra("homeId", AccountApi.getCurrentHome().getId());
        startActivity(intent);
        JAnalyticsHelper.onCountEvent(getContext(), "GR_Home_Invited_click");
    }

    @Override
    public void setCurrentHome(HomeBean homeBean, int homeSize) {
        // A null home shows the default "my home" label; the triangle that opens the home menu is
        // hidden both here and when the home count is 0.
        if (homeBean == null) {
            tvCurrentHome.setText(R.string.GR_Control_Normal_My_Home);
            homeTriangle.setVisibility(View.GONE);
        } else {
            if (homeSize == 0) {
                homeTriangle.setVisibility(View.GONE);
            } else {
                homeTriangle.setVisibility(View.VISIBLE);
            }
            // Owners see the home's own name; other members see their note name for it when they
            // have one, and the home name otherwise.
            if (AccountApi.isHomeOwner()) {
                tvCurrentHome.setText(homeBean.getName());
            } else {
                String homeNoteName = homeBean.getNoteName();
                if (!TextUtils.isEmpty(homeNoteName)) {
                    tvCurrentHome.setText(homeNoteName);
                } else {
                    tvCurrentHome.setText(homeBean.getName());
                }
            }
        }
    }

    @Override
    public void showOfflineDialog(final String mac, final String pmac) {
        // Owners get two buttons, including the left one that opens the firmware fix screen; other
        // members get one.
        if (AccountApi.isHomeOwner()) {
            offlineDialog.setBtnNum(2);
        } else {
            offlineDialog.setBtnNum(1);
        }
        // The listener is replaced on every call, so the buttons act on the mac and pmac of the
        // latest offline device.
        offlineDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                offlineDialog.dismiss();
            }

            @Override
            public void onLeftClick(View v) {
                Intent intent = new Intent(activity.get(), FirmwareFixActivity.class);
                intent.putExtra("mac", mac);
                intent.putExtra("pmac", pmac);
                startActivity(intent);
            }
        });
        offlineDialog.show();
    }

    public void showBindPhoneNumberDialog() {
        // The listener is set on every call, which replaces the previous one.
        bindPhoneNumberDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
            @Override
            public void onRightClick(View v) {
                Intent intent = PluginClient.getInstance().getActivityIntent(activity.get(), "com.ralbevik.account",
                        "com.ralbevik.account.modifyphonenumber.ModifyPhoneNumberActivity");
                intent.setAction("android.gree.widget.zxing.view.CaptureActivity");
                // The phone number screen gets sourceId 1 as an extra.
                intent.putExtra("sourceId", 1);
                startActivity(intent);
            }

            @Override
            public void onLeftClick(View v) {
                bindPhoneNumberDialog.dismiss();
            }
        });
        bindPhoneNumberDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter's paused flag is kept in step with the fragment's lifecycle; onResume
        // clears it and asks for a refresh.
        presenter.setPaused(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setPaused(false);
        presenter.refreshOnResume();
    }

    public void showDropMenu(View view) {
        dropDownMenu.show(view);
    }

    @Override
    public void showHasDevice(int deviceNum) {
        // Scroll flags are set on the collapsing layout because that is the AppBarLayout child
        // that controls how the header collapses.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        if (deviceNum == 0) {
            // With no devices the header is expanded without animation and its scroll flags are
            // cleared, so it stays open above the empty-state layout.
            appBarLayout.setExpanded(true,false);
            layout_has_device.setVisibility(View.GONE);
            layout_no_device.setVisibility(View.VISIBLE);
            layoutParams.setScrollFlags(0);
        } else {
            layout_has_device.setVisibility(View.VISIBLE);
            layout_no_device.setVisibility(View.GONE);
            // With devices the header scrolls away until it is collapsed to the toolbar, whose
            // opacity the offset listener in initView then tracks.
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }
    }


    @Override
    public void showLoading() {
        // Showing a dialog needs the fragment to be attached to its activity, so calls that come
        // after it has been detached are ignored.
        if (isAdded()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showToast(int stringId) {
        // The application context is used so a toast can still be shown after the fragment is
        // detached.
        ToastUtil.showShort(MyApplication.getAppContext(), stringId);
    }

    @Override
    public void showToast(String text) {
        ToastUtil.showShort(MyApplication.getAppContext(), text);
    }

    @Override
    public void initSceneListView() {
        // The row is rebuilt only when there are at least four scenes; with fewer, the existing
        // children stay as they are.
        final List<GroupCmdBean> mData = presenter.getSceneList();
        if (mData.size() >= 4) {
            ll_scene_content.removeAllViews();
            for (int i = 0; i < mData.size(); i++) {
                final GroupCmdBean groupCmdBean = mData.get(i);
                final View item = LayoutInflater.from(getContext()).inflate(
                        R.layout.headpage_home_scene_item, null);

                final LinearLayout ll_scene_item = (LinearLayout) item.findViewById(R.id.ll_scene_item);
                final ImageView iv_home_scene_item = (ImageView) item.findViewById(R.id.iv_home_scene_item);
                final TextView tv_home_scene_item_name = (TextView) item.findViewById(R.id.tv_home_scene_item_name);
                final ProgressBar pb_scene_execute = (ProgressBar) item.findViewById(R.id.pb_scene_execute);
                final LinearLayout ll_home_scene_item = (LinearLayout) item.findViewById(R.id.ll_home_scene_item);

                tv_home_scene_item_name.setText(groupCmdBean.getGroupname());
                iv_home_scene_item.setImageResource(presenter.getScenePicRes(groupCmdBean.getPicName()));

                // Scene items are stored as a JSON list; only entries whose MAC resolves to a
                // known device count towards the progress bar.
                if (groupCmdBean.getItems() != null && !groupCmdBean.getItems().equals("")) {
                    List<GetSceneItemsBean> sceneItemsBeans = GsonHelper.parseListToArraryList(groupCmdBean.getItems(), GetSceneItemsBean.class);
                    ArrayList<GetSceneItemsBean> deviceSceneItemsBeans = new ArrayList<>();
                    for (GetSceneItemsBean item2 : sceneItemsBeans) {
                        if (DeviceLookup.getInstance().findDevice(item2.getMac()) != null) {
                            deviceSceneItemsBeans.add(item2);
                        }
                    }
                    // The bar shows only when such devices exist and the presenter reports the
                    // scene as running; its value comes from getSceneProgress.
                    if (deviceSceneItemsBeans.size() > 0) {
                        boolean flag = presenter.isSceneExecuting(deviceSceneItemsBeans);
                        if (flag) {
                            int onlinePercent = presenter.getSceneProgress(deviceSceneItemsBeans);
                            pb_scene_execute.setVisibility(View.VISIBLE);
                            pb_scene_execute.setProgress(onlinePercent);
                        } else {
                            pb_scene_execute.setVisibility(View.GONE);
                        }
                    } else {
                        pb_scene_execute.setVisibility(View.GONE);
                    }
                } else {
                    pb_scene_execute.setVisibility(View.GONE);
                }
                // Tapping the item container logs a default-scene event for scene IDs 1 to 4 and a
                // user-scene event for all others, runs the scene and calls querySceneCount.
                ll_home_scene_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (groupCmdBean.getSceneId() == 1 || groupCmdBean.getSceneId() == 2 ||
                                groupCmdBean.getSceneId() == 3 || groupCmdBean.getSceneId() == 4) {
                            JAnalyticsHelper.onCountEvent(getContext(), "GR_Home_Scene_DefaultScene_click");
                        } else {
                            JAnalyticsHelper.onCountEvent(getContext(), "GR_Home_Scene_UserScene_click");
                        }
                        presenter.executeScene(groupCmdBean);
                        CommentAppHelper.querySceneCount(activity.get());
                    }
                });

                // Tapping the name label logs the same events and runs the scene, but does not
                // call querySceneCount.
                tv_home_scene_item_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (groupCmdBean.getSceneId() == 1 || groupCmdBean.getSceneId() == 2 ||
                                groupCmdBean.getSceneId() == 3 || groupCmdBean.getSceneId() == 4) {
                            JAnalyticsHelper.onCountEvent(getContext(), "GR_Home_Scene_DefaultScene_click");
                        } else {
                            JAnalyticsHelper.onCountEvent(getContext(), "GR_Home_Scene_UserScene_click");
                        }
                        presenter.executeScene(groupCmdBean);
                    }
                });
                WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                // Four scenes split the width minus 34 dp evenly; more scenes use 4.5 so that four
                // and a half items fit across. Example: 1080 px with 34 dp = 102 px gives 978 / 4
                // = 244 px or 978 / 4.5 = 217 px.
                int width = mData.size() == 4 ? (windowManager.getDefaultDisplay().getWidth() - DensityUtil.dp2px(getContext(), 34)) / 4 : (int) ((windowManager.getDefaultDisplay().getWidth() - DensityUtil.dp2px(getContext(), 34)) / 4.5);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        width, ViewGroup.LayoutParams.MATCH_PARENT);
                ll_scene_item.setLayoutParams(layoutParams);

                ll_scene_content.addView(item);
            }
        }
    }

    @Override
    public void setCityName(String cityName) {
        tv_weather_city.setText(cityName);
    }

    @Override
    public void saveCityName(String cityName) {
        mHelper.saveLocationInfo(cityName);
    }

    @Override
    public String getStringByStringName(String stringName) {
        // The string resource is looked up by name at runtime; getIdentifier returns 0 when no
        // such name exists, and the method then returns "".
        int id = MyApplication.getAppContext().getResources().getIdentifier(stringName, "string", MyApplication.getAppContext().getPackageName());
        return id != 0 ? MyApplication.getAppContext().getString(id) : "";
    }

    @Override
    public void refreshWeatherShowUI(NowWeatherBean bean, boolean isStart) {
        // A null bean leaves the current display unchanged; a non-null one is saved as JSON, which
        // initView reads back on the next start.
        if (bean != null) {
            mHelper.putWeatherInfo(GsonHelper.toJson(bean));
            tv_weather_hint.setVisibility(View.GONE);
            ll_weather_info.setVisibility(View.VISIBLE);
            iv_weather_cond_icon.setVisibility(View.VISIBLE);
            tv_weather_tmp.setText(bean.getTmp());
            tv_weather_cond.setText(bean.getCond());
            tv_weather_hum.setText(bean.getHum() + "%");
            tv_weather_qlty.setText(bean.getQlty());
            // The icon is chosen by name as "headpage_weather_" plus the condition code;
            // getDrawResourceID returns 0 when no drawable has that name.
            iv_weather_cond_icon.setImageResource(getDrawResourceID("headpage_weather_" + bean.getCondCode()));
        }
    }

/**
 * Set when a network loss is reported and cleared once the network is back and devices have been
 * refreshed; while set, the device-fail dialog is suppressed.
 */
boolean mFlag = false;
    public void showHideNetError(boolean show) {
        if (show) {
            presenter.onNetworkLost();
            mFlag = true;
        } else {
            presenter.onNetworkRestored();
            // Devices are refreshed on reconnect only if a loss was seen first, so repeated
            // "restored" calls do not refresh each time.
            if (mFlag) {
                presenter.refreshDevices();
                mFlag = false;
            }
        }

    }
    @Override
    public void onDestroy() {
        // The event subscription is cancelled and the presenter destroyed before the fragment
        // finishes tearing down.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
        // Drops the pending push-init retry, so the runnable cannot call getContext() on a
        // fragment that has already been destroyed.
        mHandler.removeCallbacks(mRunnable);
    }

    public int getDrawResourceID(String varName) {
        // Returns 0 when no drawable has that name.
        return getResources().getIdentifier(varName, "drawable", getContext().getPackageName());
    }

    private void intentWebView(String url, String title) {
        // WebViewActivity receives the page to load and its title as the "url" and "title" extras.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
    @Override
    public void refreshHomeAddShow() {
        // Logged-in members who do not own the current home cannot add devices, so the add button
        // is hidden for them; logged-out users keep it, and their menu choices go through the
        // login screen.
        if (AccountApi.isLogin()) {
            if (AccountApi.isHomeOwner()) {
                ivAddDevice.setVisibility(View.VISIBLE);
            } else {
                ivAddDevice.setVisibility(View.GONE);
            }

        } else {
            ivAddDevice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGetDeviceFailDialog() {
        // No fail dialog is shown while a network loss is in effect; showHideNetError refreshes
        // the devices once the network returns.
        if (mFlag) {
            return;
        }
        mDeviceFailDialog.setCommonDialogGravity(Gravity.TOP);
        mDeviceFailDialog.show();
        // Outside taps do not close the dialog, so it can be dismissed only by tapping retry here
        // or through hideGetDeviceFailDialog.
        mDeviceFailDialog.setCanceledOutside(false);
        // The retry view is looked up in the dialog's window after show(), which attaches the
        // dialog's content to that window.
        ll_device_fail = mDeviceFailDialog.getWindow().findViewById(R.id.ll_device_fail);
        ll_device_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks the presenter to load devices again and closes the dialog right away;
                // if loading fails again, the presenter can show it again.
                presenter.refreshDevices();
                mDeviceFailDialog.dismiss();
            }
        });
    }

    @Override
    public void hideGetDeviceFailDialog() {
        if (mDeviceFailDialog != null) {
            mDeviceFailDialog.dismiss();
        }

    }
}
