/*
 * Drives HomePresenter against a cloud server holding one account with two homes, Flat with two
 * devices and one scene, and Cabin with one device. ShownHome stands in for the home tab and
 * records each value the presenter pushes to it, so tests read results from its fields. The
 * presenter loads over the network, so each check first polls with waitUntil until the recorded
 * values settle. Teardown destroys the presenter and resets the current home and account, which
 * outlive a single test.
 */
package com.ralbevik.headpage.main.presenter;

import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.gree.api.bean.NowWeatherBean;
import android.gree.bean.HomeBean;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.bean.AdapterItemView;
import com.ralbevik.headpage.main.view.HomeView;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.AccountPaths;
import standin.CloudServer;
import standin.HomePaths;

@RunWith(GreeTestRunner.class)
public class HomePresenterTest {
	private CloudServer cloud;
	private HomePaths.Home flat;
	private HomePaths.Home cabin;
	private final ShownHome view = new ShownHome();
	private Activity activity;
	private HomePresenter presenter;

	/** What the home tab shows, as the presenter sets it. */
	static class ShownHome implements HomeView {
		HomeBean home;
		int homeSize;
		/**
		 * Starts at -1 so a wait for any device count, even 0, cannot pass before showHasDevice
		 * has run.
		 */
		int devices = -1;
		String city;
		NowWeatherBean weather;
		int scenesDrawn;
		String offlineMac;
		List<Object> toasts = new ArrayList<>();

		/**
		 * size is the number of homes the presenter knows; the tests wait for 2.
		 */
		public void setCurrentHome(HomeBean homeBean, int size) { home = homeBean; homeSize = size; }
		public void showOfflineDialog(String mac, String pmac) { offlineMac = mac; }
		public void showHasDevice(int deviceNum) { devices = deviceNum; }
		public void showLoading() { }
		public void hideLoading() { }
		/**
		 * Both toast overloads go into one list, holding string ids and texts side by side.
		 */
		public void showToast(int stringId) { toasts.add(stringId); }
		public void showToast(String text) { toasts.add(text); }
		public void initSceneListView() { scenesDrawn++; }
		public void setCityName(String cityName) { city = cityName; }
		public void saveCityName(String cityName) { }
		/**
		 * Returns an empty string for any name.
		 */
		public String getStringByStringName(String stringName) { return ""; }
		public void refreshWeatherShowUI(NowWeatherBean bean, boolean isStart) { weather = bean; }
		public void refreshHomeAddShow() { }
		public void showGetDeviceFailDialog() { }
		public void hideGetDeviceFailDialog() { }
	}

	@Before
	public void setUp() throws Exception {
		cloud = startCloud();
		AccountPaths.Account dora = AccountPaths.of(cloud).addAccount("dora", "13800000004", "dora@example.com", "secret4");
		HomePaths homes = HomePaths.of(cloud);
		flat = homes.addHome("Flat", dora.uid);
		cabin = homes.addHome("Cabin", dora.uid);
		// Flat gets two devices and Cabin one; tests tell the homes apart by these counts.
		homes.addDevice(flat, "f4911e000001", "", "10001");
		homes.addDevice(flat, "f4911e000002", "", "10001");
		homes.addDevice(cabin, "c0ffee000001", "", "10001");
		// Adds scene 7 to Flat, pointing at its first device; Flat's list is expected to hold 5
		// entries against Cabin's 4, with this one at index 4.
		homes.addScene(flat, 7, "Back home", 0, "f4911e000001");
		signIn(cloud, "13800000004", "secret4");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		presenter = new HomePresenter(activity, view);
	}

	@After
	public void tearDown() {
		presenter.destroy();
		// The current home lives in AccountApi rather than in the presenter, so destroying the
		// presenter alone would leave it set for the next test.
		AccountApi.setCurrentHome(null);
		GreeAccountApplication.getAccount().logout();
		cloud.stop();
	}

	@Test
	public void signedInUserSeesHomesDevicesScenesAndWeatherAndSwitchesHome() throws Exception {
		presenter.init();
		presenter.loadUserData();
		presenter.loadData();
		// The four results arrive from separate requests in no fixed order, so all are awaited
		// together before any assertion.
		waitUntil(() -> view.devices == 2 && view.homeSize == 2 && presenter.getSceneList().size() == 5 && view.weather != null);
		assertEquals("Flat", view.home.getName());
		assertEquals("Back home", presenter.getSceneList().get(4).getGroupname());
		assertEquals(HomePaths.DEFAULT_CITY, view.city);
		assertEquals("26", view.weather.getTmp());
		// Each device in the adapter is expected to show as offline.
		for (AdapterItemView item : presenter.getDeviceAdapter().datas) {
			assertEquals(DeviceManager.STATE_OFFLINE, item.deviceState);
		}

		// Index 1 is Cabin, the second home added.
		presenter.switchHome(presenter.getHomeList().get(1));
		waitUntil(() -> view.devices == 1);
		assertEquals(cabin.id, AccountApi.getCurrentHomeId());
		assertEquals("c0ffee000001", presenter.getDeviceAdapter().datas.get(0).mac);
		// The scene list refills separately from the device count, so it gets its own wait,
		// expecting Cabin's 4.
		waitUntil(() -> presenter.getSceneList().size() == 4);
	}

	@Test
	public void gridShowsNameAndStateAndAnOfflineTapOffersTheFix() throws Exception {
		presenter.init();
		presenter.loadUserData();
		waitUntil(() -> view.devices == 2);
		// The grid is built by hand from the presenter's adapter; measuring and laying it out at a
		// fixed size makes it create its cells, so getChildAt(0) is non-null.
		RecyclerView grid = new RecyclerView(activity);
		grid.setLayoutManager(new GridLayoutManager(activity, 2));
		grid.setAdapter(presenter.getDeviceAdapter());
		activity.setContentView(grid, new FrameLayout.LayoutParams(1080, 1920));
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		View cell = grid.getChildAt(0);
		assertEquals("Offline", ((TextView) cell.findViewById(R.id.tv_device_state)).getText().toString());
		// Tapping an offline cell calls showOfflineDialog with that device's mac, which the view
		// records.
		cell.performClick();
		assertEquals(presenter.getDeviceAdapter().datas.get(0).mac, view.offlineMac);
	}

	@Test
	public void aHomeSwitchedToByIdOnlyGetsItsName() throws Exception {
		// init is skipped; loading user data is enough to fill the home list.
		presenter.loadUserData();
		waitUntil(() -> view.homeSize == 2);
		// A bean carrying only an id: switchHome is expected to fill in its name from the loaded
		// list.
		HomeBean byId = new HomeBean();
		byId.setId(cabin.id);
		presenter.switchHome(byId);
		assertEquals("Cabin", byId.getName());
		assertFalse(AccountApi.getCurrentHome() == null);
	}
}
