/*
 * Keeps the home tab's state and drives HomeView from it: the user's homes, the current home's
 * devices, its scenes and the weather. Home refreshes arrive through homeListListener, which
 * replaces homeList and then fetches devices and scenes for the current home. Device changes from
 * the LAN lookup arrive through deviceUpdateListener and are drawn on the main thread. Callbacks
 * drop late answers after destroy, and device and scene answers are also dropped when the current
 * home is no longer the one asked for. Call init after construction and destroy when the screen
 * goes; destroy unregisters every listener added here.
 */
package com.ralbevik.headpage.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.gree.Interface.IExecuteSceneResultListener;
import android.gree.Interface.OnDeviceUpdateListener;
import android.gree.Interface.OnItemClickListener;
import android.gree.Interface.OnLoginListener;
import android.gree.adapter.CommonAdapter;
import android.gree.adapter.RecyclerViewHolder;
import android.gree.adapter.ViewHolder;
import android.gree.api.ResultCode;
import android.gree.api.bean.GetSceneItemsBean;
import android.gree.api.bean.GetScenesResultHomeBean;
import android.gree.api.bean.GetScenesResultSceneBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.api.bean.NowWeatherBean;
import android.gree.bean.HomeBean;
import android.gree.corelibrary.SettingHelper;
import android.gree.helper.GsonHelper;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.FunctypeName;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PackagetName;
import android.gree.protocol.PluginClient;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.OnRequestListener;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.adapter.HomeAdapter;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.api.HttpRequestApi;
import com.ralbevik.headpage.bean.AdapterItemView;
import com.ralbevik.headpage.bean.SettingItemBean;
import com.ralbevik.headpage.main.view.HomeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The home tab's work: the user's homes and the current one, the current home's devices, its
 * scenes and the weather, from the service and the devices found on the LAN.
 */
public class HomePresenter {
    private final Activity activity;
    private final HomeView view;
    /**
     * Posts to the main thread; destroy clears its queue so device updates already posted do not
     * run afterwards.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Backs homeAdapter by reference and is final, so it is cleared and refilled in place, never
     * replaced.
     */
    private final List<HomeBean> homeList = new ArrayList<>();
    /**
     * Read by the view through getSceneList; rebuilt in place after each scene fetch and cleared
     * on a home switch.
     */
    private final List<GroupCmdBean> sceneList = new ArrayList<>();
    private final List<SettingItemBean> settingItems = new ArrayList<>();
    /**
     * When each device of a running scene is due, by mac: start time plus the item's delay.
     */
    private final Map<String, Long> sceneItemsDue = new ConcurrentHashMap<>();
    /**
     * Its rows are built by updateList from the device map; bindDevice draws each row and
     * openDevice handles taps.
     */
    private HomeAdapter deviceAdapter;
    private BaseAdapter homeAdapter;
    /**
     * Set through setPaused; while true, a failed device fetch shows no dialog.
     */
    private boolean paused;
    private boolean networkLost;
    /**
     * Set by destroy; the home, device, scene and weather callbacks and showDevices check it
     * before touching the view.
     */
    private boolean destroyed;

    private final OnDeviceUpdateListener deviceUpdateListener = new OnDeviceUpdateListener() {
        @Override
        public void onUpdate(final ConcurrentHashMap<String, DeviceBean> devices) {
            // Posted so showDevices runs on the main thread, whatever thread delivers the update.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDevices(devices);
                }
            });
        }
    };

    /**
     * The user's homes as the home component loads them, for this screen too.
     */
    private final OnRequestListener homeListListener = new OnRequestListener() {
        @Override
        public void onOk(String result) {
            if (destroyed) {
                return;
            }
            JsonObject answer = GsonHelper.parse(result, JsonObject.class);
            // A missing or non-success r leaves homeList as it was and only shows a toast.
            if (answer == null || !answer.has("r") || answer.get("r").getAsInt() != ResultCode.SUCCESS) {
                view.showToast(R.string.GR_Home_Load_Failed);
                return;
            }
            // Refilled in place because homeAdapter holds this same list; the current home is then
            // redrawn, and devices and scenes are fetched for it.
            homeList.clear();
            homeList.addAll(HttpRequestApi.parseHomes(result));
            homeAdapter.notifyDataSetChanged();
            view.setCurrentHome(AccountApi.getCurrentHome(), homeList.size());
            view.refreshHomeAddShow();
            refreshDevices();
            refreshSceneList();
        }

        @Override
        public void onFail() {
            if (!destroyed) {
                view.showToast(R.string.GR_Home_Load_Failed);
            }
        }
    };

    private final OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void loginIn() {
            // A new sign-in reloads the homes, and homeListListener then fetches devices and
            // scenes.
            loadUserData();
        }

        @Override
        public void loginOut() {
        }
    };

    public HomePresenter(Activity activity, HomeView view) {
        this.activity = activity;
        this.view = view;
        // Both listeners are removed in destroy.
        AccountApi.addHomeRefreshListener(homeListListener);
        AccountApi.addLoginListener(loginListener);
        // The add menu: its positions are the ones HeadFragment.toActivity takes.
        settingItems.add(new SettingItemBean(R.string.GR_Home_Add_Device, R.drawable.main8_icon_add_device));
        settingItems.add(new SettingItemBean(R.string.GR_Home_Scan_Code, R.drawable.main8_icon_scan));
        // Starts with no rows; init and the device callbacks fill it through showDevices.
        deviceAdapter = new HomeAdapter(activity, new Vector<AdapterItemView>()) {
            @Override
            public void convert(RecyclerViewHolder holder, AdapterItemView item, int position) {
                bindDevice(holder, item);
            }
        };
        deviceAdapter.setOnItemClickListener(new OnItemClickListener<AdapterItemView>() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, AdapterItemView item, int position) {
                openDevice(item);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View itemView, AdapterItemView item, int position) {
                // Returning false leaves the long press unhandled, so nothing happens on it.
                return false;
            }
        });
        homeAdapter = new CommonAdapter<HomeBean>(activity, homeList, R.layout.main8_home_menu_item) {
            @Override
            public void convert(ViewHolder holder, HomeBean home) {
                holder.setText(R.id.tv_home_menu_name, homeName(home));
                HomeBean current = AccountApi.getCurrentHome();
                // Marks the row whose id matches the current home; INVISIBLE rather than GONE
                // keeps the row's layout the same for every home.
                holder.getView(R.id.iv_home_menu_current).setVisibility(
                        current != null && current.getId() == home.getId() ? View.VISIBLE : View.INVISIBLE);
            }
        };
    }

    /**
     * Starts following device changes and shows what is known already.
     */
    public void init() {
        // Registered only here, so init must run before updates are drawn; the current home's
        // known devices are shown at once instead of waiting for the first update.
        DeviceLookup.getInstance().addDeviceUpdateListener(deviceUpdateListener);
        showDevices(DeviceLookup.getInstance().findDevices(true, AccountApi.getCurrentHomeId()));
        // homeList may still be empty here, so the count is 0 until the first home answer.
        view.setCurrentHome(AccountApi.getCurrentHome(), homeList.size());
    }

    /**
     * The weather of the user's city, and the current home's scenes.
     */
    public void loadData() {
        loadWeather();
        refreshSceneList();
    }

    /**
     * The signed-in user's homes, loaded by the home component, which keeps the current one if it
     * is still there; its listeners, this screen's among them, hear the answer.
     */
    public void loadUserData() {
        AccountApi.refreshHomeList();
    }

    public List<HomeBean> getHomeList() {
        return homeList;
    }

    /**
     * Makes the home with homeBean's id current. A bean that carries only the id is filled in
     * from the home list.
     */
    public void switchHome(HomeBean homeBean) {
        // Example: a bean with id 5 and no name gets the name, note name and owner of home 5 in
        // homeList, and the list's own bean becomes current.
        HomeBean known = findHome(homeBean.getId());
        if (known != null && known != homeBean) {
            homeBean.setName(known.getName());
            homeBean.setNoteName(known.getNoteName());
            homeBean.setOwner(known.getOwner());
        }
        // When the id is not in homeList, the passed bean itself becomes current.
        AccountApi.setCurrentHome(known != null ? known : homeBean);
        homeAdapter.notifyDataSetChanged();
        view.refreshHomeAddShow();
        // The new home's known devices are drawn at once; the fetch below may replace them.
        showDevices(DeviceLookup.getInstance().findDevices(true, homeBean.getId()));
        // Cleared and redrawn first, so the old home's scenes are not shown while the new ones
        // load.
        sceneList.clear();
        view.initSceneListView();
        refreshDevices();
        refreshSceneList();
    }

    /**
     * Fetches the devices of every home of the user from the service; the current home's device
     * list follows through the update listener.
     */
    public void refreshDevices() {
        final int homeId = AccountApi.getCurrentHomeId();
        // When no one is signed in or there is no current home (id 0), the grid is emptied and
        // nothing is fetched.
        if (!AccountApi.isLogin() || homeId == 0) {
            showDevices(new ConcurrentHashMap<String, DeviceBean>());
            return;
        }
        HttpRequestApi.getUserDevices(new OnRequestListener() {
            @Override
            public void onOk(String result) {
                // homeId was captured before the request; if the user switched homes meanwhile,
                // this answer is dropped.
                if (destroyed || homeId != AccountApi.getCurrentHomeId()) {
                    return;
                }
                view.hideGetDeviceFailDialog();
                // The answer body itself is not read; the lookup's devices for the captured home
                // are drawn.
                showDevices(DeviceLookup.getInstance().findDevices(true, homeId));
            }

            @Override
            public void onFail() {
                // No dialog appears after destroy or while the tab is paused.
                if (!destroyed && !paused) {
                    view.showGetDeviceFailDialog();
                }
            }
        });
    }

    public HomeAdapter getDeviceAdapter() {
        return deviceAdapter;
    }

    public BaseAdapter getHomeAdapter() {
        return homeAdapter;
    }

    public List<SettingItemBean> getSettingItems() {
        return settingItems;
    }

    public List<GroupCmdBean> getSceneList() {
        return sceneList;
    }

    /**
     * Fetches the current home's scenes and redraws the shortcuts.
     */
    public void refreshSceneList() {
        final int homeId = AccountApi.getCurrentHomeId();
        // Without a signed-in user or a current home, the old scene list stays as it is.
        if (!AccountApi.isLogin() || homeId == 0) {
            return;
        }
        HttpRequestApi.getScenes(homeId, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                // Answers without a homes array, or for a home that is no longer current, are
                // dropped.
                if (destroyed || answer == null || !answer.has("homes") || homeId != AccountApi.getCurrentHomeId()) {
                    return;
                }
                List<GroupCmdBean> scenes = new ArrayList<>();
                for (GetScenesResultHomeBean home : GsonHelper.parseListToArraryList(
                        answer.get("homes").toString(), GetScenesResultHomeBean.class)) {
                    // Only the requested home's entry is used; a home with null scenes adds
                    // nothing.
                    if (home.getHomeId() != homeId || home.getScenes() == null) {
                        continue;
                    }
                    for (GetScenesResultSceneBean scene : home.getScenes()) {
                        GroupCmdBean group = new GroupCmdBean();
                        group.setHomeId(homeId);
                        group.setSceneId(scene.getSceneId());
                        group.setGroupname(scene.getSceneName());
                        group.setPicName(scene.getPicName());
                        // Items are kept as a JSON string; null items become "", which
                        // executeScene reads as an empty list.
                        group.setItems(scene.getItems() == null ? "" : GsonHelper.toJson(scene.getItems()));
                        scenes.add(group);
                    }
                }
                // Built in a separate list and swapped in at the end, so sceneList changes only
                // once the whole answer is parsed.
                sceneList.clear();
                sceneList.addAll(scenes);
                view.initSceneListView();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The drawable named after the scene's picture, or the plain scene icon.
     */
    public int getScenePicRes(String picName) {
        // getIdentifier returns 0 when no drawable has that name, and a null picName gives 0 here
        // too. For example, picName "2" looks up scene_edit_icon_2 and falls back to
        // main8_scene_default if that drawable is absent.
        int id = picName == null ? 0 : activity.getResources()
                .getIdentifier("scene_edit_icon_" + picName, "drawable", activity.getPackageName());
        return id != 0 ? id : R.drawable.main8_scene_default;
    }

    /**
     * Runs the scene (or cancels it while it runs) through the scene component, which has the
     * service start it and sends each command to its device after its delay; its devices count
     * as due after their delays.
     */
    public void executeScene(final GroupCmdBean scene) {
        GreeProtocol sceneComponent = ComponentRegister.getInstance().getComponent(PackagetName.Scene);
        // Without the scene component registered, nothing is sent and the failure toast shows.
        if (sceneComponent == null) {
            view.showToast(R.string.GR_Scene_Execute_Failed);
            return;
        }
        // A null or empty items string gives an empty list; the call is still made, but no device
        // is tracked.
        final ArrayList<GetSceneItemsBean> items = scene.getItems() != null && !scene.getItems().equals("")
                ? GsonHelper.parseListToArraryList(scene.getItems(), GetSceneItemsBean.class)
                : new ArrayList<GetSceneItemsBean>();
        // Read before the call. If any device is still pending, a success means the run was
        // cancelled and its entries are removed; otherwise each device gets a due time.
        final boolean running = isSceneExecuting(items);
        sceneComponent.call("com.ralbevik.headpage", FunctypeName.Scene_startOrCancelScene, scene.getHomeId(), scene.getSceneId(), new IExecuteSceneResultListener() {
            @Override
            public void onOk() {
                long now = System.currentTimeMillis();
                for (GetSceneItemsBean item : items) {
                    if (running) {
                        sceneItemsDue.remove(item.getMac());
                    } else {
                        // delayTime is multiplied as a long to give milliseconds without int
                        // overflow; for example, delay 30 at now = 1,000,000 stores 1,030,000.
                        // Items with the same mac share one entry, and the last one written wins.
                        sceneItemsDue.put(item.getMac(), now + item.getDelayTime() * 1000L);
                    }
                }
                view.showToast(R.string.GR_Scene_Executed);
                // Redraws the shortcuts after the due times changed.
                view.initSceneListView();
            }

            @Override
            public void onFail() {
                // Due times are left unchanged on failure.
                view.showToast(R.string.GR_Scene_Execute_Failed);
            }
        });
    }

    /**
     * A scene runs while one of its devices is not yet due.
     */
    public boolean isSceneExecuting(ArrayList<GetSceneItemsBean> items) {
        long now = System.currentTimeMillis();
        // An item whose mac has no entry, or whose time has passed, does not count; an empty list
        // is never running.
        for (GetSceneItemsBean item : items) {
            Long due = sceneItemsDue.get(item.getMac());
            if (due != null && due > now) {
                return true;
            }
        }
        return false;
    }

    /**
     * The share of the scene's devices already due, in percent.
     */
    public int getSceneProgress(ArrayList<GetSceneItemsBean> items) {
        // An empty scene counts as finished.
        if (items.isEmpty()) {
            return 100;
        }
        long now = System.currentTimeMillis();
        int done = 0;
        for (GetSceneItemsBean item : items) {
            Long due = sceneItemsDue.get(item.getMac());
            if (due == null || due <= now) {
                done++;
            }
        }
        // Integer division rounds down: 1 of 3 devices due gives 33, so the result is 100 only
        // when all are due.
        return done * 100 / items.size();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Back on the tab: the add button and the devices as they are now.
     */
    public void refreshOnResume() {
        // Only redraws from what is already known; no service request is made here.
        view.refreshHomeAddShow();
        showDevices(DeviceLookup.getInstance().findDevices(true, AccountApi.getCurrentHomeId()));
    }

    public void onNetworkLost() {
        // The flag is only stored here; isNetworkLost exposes it to the tab.
        networkLost = true;
        view.hideGetDeviceFailDialog();
    }

    public void onNetworkRestored() {
        networkLost = false;
    }

    public boolean isNetworkLost() {
        return networkLost;
    }

    public void destroy() {
        // Set first, so callbacks still in flight see it and do nothing.
        destroyed = true;
        DeviceLookup.getInstance().removeDeviceUpdateListener(deviceUpdateListener);
        AccountApi.removeHomeRefreshListener(homeListListener);
        AccountApi.removeLoginListener(loginListener);
        // Drops device updates already posted but not yet run.
        handler.removeCallbacksAndMessages(null);
    }

    private void showDevices(ConcurrentHashMap<String, DeviceBean> devices) {
        if (destroyed) {
            return;
        }
        // updateList rebuilds the rows from the map; the row count after it decides between the
        // grid and the empty page.
        deviceAdapter.updateList(devices);
        view.showHasDevice(deviceAdapter.datas.size());
    }

    /**
     * The weather of the city shown last, else of the city the service places the user in.
     */
    private void loadWeather() {
        String city = new SettingHelper(activity).getLocationInfo();
        HttpRequestApi.getWeather(city, new OnRequestListener() {
            @Override
            public void onOk(String result) {
                JsonObject answer = GsonHelper.parse(result, JsonObject.class);
                if (destroyed || answer == null || !answer.has("now")) {
                    return;
                }
                NowWeatherBean now = GsonHelper.getInstance().fromJson(answer.get("now"), NowWeatherBean.class);
                // The condition text comes from a string resource named after the code; when none
                // exists ("") the service's own text stays.
                String cond = view.getStringByStringName("GR_Weather_" + now.getCondCode());
                if (!cond.equals("")) {
                    now.setCond(cond);
                }
                if (answer.has("city")) {
                    // The answer's city field, when present, is shown and handed to saveCityName.
                    String cityName = answer.get("city").getAsString();
                    view.setCityName(cityName);
                    view.saveCityName(cityName);
                }
                view.refreshWeatherShowUI(now, true);
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void bindDevice(RecyclerViewHolder holder, AdapterItemView item) {
        // deviceState values 2 and 3 are drawn as online; any other value gets the offline icon
        // and text and dims the row to half opacity.
        boolean online = item.deviceState == 2 || item.deviceState == 3;
        holder.setText(R.id.tv_device_name, item.deviceName);
        TextView state = (TextView) holder.getView(R.id.tv_device_state);
        state.setText(online ? R.string.GR_Device_Online : R.string.GR_Device_Offline);
        ImageView icon = (ImageView) holder.getView(R.id.iv_device_icon);
        icon.setImageResource(online ? R.drawable.main8_device_online : R.drawable.main8_device_offline);
        holder.getConvertView().setAlpha(online ? 1f : 0.5f);
    }

    /**
     * An online device opens its control page; an offline one offers the firmware fix.
     */
    private void openDevice(AdapterItemView item) {
        // Looked up again by mac and pmac, so the online check uses the manager's current state
        // rather than the row's.
        String key = DeviceLookup.keyOf(item.mac, item.pmac);
        DeviceBean device = DeviceManager.getInstance().getDevice(key);
        if (device == null || !DeviceManager.isOnline(device)) {
            view.showOfflineDialog(item.mac, item.pmac);
            return;
        }
        Intent intent = PluginClient.getInstance().getActivityIntent(activity, "com.ralbevik.headpage",
                "com.ralbevik.headpage.control.ControlActivity");
        // The control page gets the device's ids, its status JSON and the url control.html.
        intent.putExtra("mac", item.mac);
        intent.putExtra("pmac", item.pmac);
        intent.putExtra("mid", item.mid);
        intent.putExtra("data", item.statusJsonForH5);
        intent.putExtra("url", "control.html");
        activity.startActivity(intent);
    }

    private HomeBean findHome(int id) {
        // The first home with the id, or null.
        for (HomeBean home : homeList) {
            if (home.getId() == id) {
                return home;
            }
        }
        return null;
    }

    private static String homeName(HomeBean home) {
        // A null or empty note name falls back to the home's name.
        return home.getNoteName() != null && !home.getNoteName().equals("") ? home.getNoteName() : home.getName();
    }
}
