/*
 * Each test starts with eve signed in as owner of the home Hall, which holds one AC that the
 * DeviceServer also serves, and with the main screen open; tearDown closes it along with both
 * servers. Tests click tabs and menu items and read the next started intent's class name, so they
 * check where navigation leads without opening the target screens. The component register is
 * called directly to refresh scenes and to run cutAddPage. RxBus and SpUtil are used to set the
 * message dot and the rating popup flag.
 */
package com.ralbevik.headpage.main;

import static com.ralbevik.headpage.HeadpageStart.closeMain;
import static com.ralbevik.headpage.HeadpageStart.openMain;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.gree.helper.SpUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.dialog.PopupDialog;
import com.ralbevik.irremote.ShadowConsumerIrManager;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountPaths;
import standin.CloudServer;
import standin.DeviceServer;
import standin.HomePaths;

/** The main screen as the guide opens it, in the host app with every component, on the stand-ins. */
@RunWith(GreeTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class MainActivityTest {
	private static final String MAC = "c8f74202beef";
	private CloudServer cloud;
	private DeviceServer devices;
	private DeviceServer.Appliance ac;
	private HomePaths.Home hall;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		cloud = startCloud();
		AccountPaths.Account eve = AccountPaths.of(cloud).addAccount("eve", "13800000020", "eve@example.com", "secret20");
		eve.nickname = "Eve";
		hall = HomePaths.of(cloud).addHome("Hall", eve.uid);
		HomePaths.of(cloud).addDevice(hall, MAC, "", "10001");
		ac = new DeviceServer.Appliance(MAC, "10001", "Hall AC", "V1.2.0");
		devices = startDevices(ac);
		signIn(cloud, "13800000020", "secret20");
		main = openMain();
	}

	@After
	public void tearDown() {
		closeMain(main, devices, cloud);
	}

	/**
	 * Takes the next started intent off the shadow's queue, so each call returns the one after the
	 * last.
	 */
	private Intent nextScreen() {
		return shadowOf(main.get()).getNextStartedActivity();
	}

	@Test
	public void homeTabShowsTheLanDeviceOnlineRunsAScenesShortcutAndOpensTheDevicesPage() throws Exception {
		RecyclerView grid = main.get().findViewById(R.id.recycler);
		// Lays the grid out at 1080x1920 on every poll so the row exists. The wait ends once the
		// single device row no longer reads Offline.
		waitUntil(() -> {
			grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			grid.layout(0, 0, 1080, 1920);
			return grid.getChildCount() == 1
					&& !"Offline".equals(((TextView) grid.getChildAt(0).findViewById(R.id.tv_device_state)).getText().toString());
		});
		assertEquals("Hall", ((TextView) main.get().findViewById(R.id.tv_home_name)).getText().toString());
		// A scene shows beside the home's four default ones; a tap runs it on its device.
		JsonObject scene = HomePaths.of(cloud).addScene(hall, 5, "Scene 5", 0, MAC);
		// A picName of 3 selects the drawable scene_edit_icon_3 that is checked below.
		scene.addProperty("picName", "3");
		// The first item's cmdjson sets Pow to 1, which the appliance's state must show after the
		// tap.
		scene.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("cmdjson", "{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"}");
		// Asks the HeadFragment component to refresh its scene list so the newly added scene is
		// fetched.
		ComponentRegister.getInstance().getComponent("com.ralbevik.headpage.main.HeadFragment").call("com.ralbevik.scene", "refreshSceneList", "");
		LinearLayout scenes = main.get().findViewById(R.id.ll_scene_content);
		waitUntil(() -> scenes.getChildCount() == 5);
		// Child 4 is the fifth shortcut, placed after the four default ones.
		ImageView picture = scenes.getChildAt(4).findViewById(R.id.iv_home_scene_item);
		assertEquals(R.drawable.scene_edit_icon_3, shadowOf(picture.getDrawable()).getCreatedFromResId());
		scenes.getChildAt(4).findViewById(R.id.ll_home_scene_item).performClick();
		// Integer.valueOf(1).equals stays false, rather than throwing, while Pow is still missing
		// from the state.
		waitUntil(() -> Integer.valueOf(1).equals(ac.state.get("Pow")));
		grid.getChildAt(0).performClick();
		Intent page = nextScreen();
		assertEquals("com.ralbevik.headpage.control.ControlActivity", page.getComponent().getClassName());
		assertEquals(MAC, page.getStringExtra("mac"));
	}

	@Test
	public void addMenuOpensTheCatalogueTheIrRemoteAndTheArRemote() throws Exception {
		// The add menu is used only once the app knows that eve owns the home.
		waitUntil(AccountApi::isHomeOwner);
		main.get().findViewById(R.id.rl_add_device).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = menu.getContentView().findViewById(R.id.share_dropmenu_listview);
		list.performItemClick(null, 0, 0);
		assertEquals("com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity", nextScreen().getComponent().getClassName());
		main.get().findViewById(R.id.rl_infrared).performClick();
		assertEquals("com.ralbevik.irremote.IrremoteMainActivity", nextScreen().getComponent().getClassName());
		main.get().findViewById(R.id.rl_AR).performClick();
		assertEquals("com.ralbevik.rose.activity.HiARActivity", nextScreen().getComponent().getClassName());
		// cutAddPage with 4 opens the same IR remote screen as rl_infrared does.
		ComponentRegister.getInstance().getComponent("com.ralbevik.headpage.main.HeadFragment").call("test", "cutAddPage", 4);
		assertEquals("com.ralbevik.irremote.IrremoteMainActivity", nextScreen().getComponent().getClassName());
	}

	@Test
	public void meTabShowsTheUserWithTheMessageDotAndOpensHomesScenesMessagesAndSettings() throws Exception {
		main.get().findViewById(R.id.nav_item_me).performClick();
		waitUntil(() -> main.get().findViewById(R.id.tv_user_nickname) != null);
		waitUntil(() -> "Eve".equals(((TextView) main.get().findViewById(R.id.tv_user_nickname)).getText().toString()));
		// The stored new_msg_home flag is set first, then the MessageEvent is posted, and the dot
		// is awaited after both.
		SpUtil.put(main.get(), "new_msg_home", true);
		RxBus.getInstance().post(new Events.MessageEvent(1, ""));
		waitUntil(() -> main.get().findViewById(R.id.mine_msg_red_dot).getVisibility() == View.VISIBLE);

		// Items and screens are paired by index.
		int[] items = {R.id.ll_home, R.id.ll_scene, R.id.iv_login_message, R.id.ll_setting};
		String[] screens = {"com.ralbevik.home.homemanager.view.HomeManagerActivity",
				"com.ralbevik.scene.ScenesOfUserHomes.ScenesOfUserHomesActivity",
				"com.ralbevik.message.view.MessageActivity", "com.ralbevik.setting.SettingActivity"};
		for (int i = 0; i < items.length; i++) {
			main.get().findViewById(items[i]).performClick();
			assertEquals(screens[i], nextScreen().getComponent().getClassName());
		}
		// MineFragment's cutAddPage with 1 opens the same scenes screen as ll_scene does.
		ComponentRegister.getInstance().getComponent("com.ralbevik.headpage.main.MineFragment").call("test", "cutAddPage", 1);
		assertEquals(screens[1], nextScreen().getComponent().getClassName());
	}

	@Test
	public void aTappedNotificationOpensMessagesAndBackTwiceLeaves() {
		// Notification extras naming the message component, with type 2, route to MessageActivity.
		Intent tapped = new Intent().putExtra("extras", "com.ralbevik.message").putExtra("type", 2);
		main.get().onNewIntent(tapped);
		Intent messages = nextScreen();
		assertEquals("com.ralbevik.message.view.MessageActivity", messages.getComponent().getClassName());

		// The first back press only shows the exit hint as a toast; the second one finishes the
		// activity.
		main.get().onBackPressed();
		assertFalse(main.get().isFinishing());
		assertEquals(main.get().getString(R.string.GR_Press_Again_Exit), ShadowToast.getTextOfLatestToast());
		main.get().onBackPressed();
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void theRatingPopupShowsWhenTheSceneClickFlagIsSet() throws Exception {
		// The open main screen is torn down so that the flag is read by a fresh one.
		main.pause().stop().destroy();
		// With getSceneClickCount stored as ok, the reopened main screen shows a PopupDialog.
		SpUtil.put(RuntimeEnvironment.getApplication(), "getSceneClickCount", "ok");
		main = openMain();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PopupDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
