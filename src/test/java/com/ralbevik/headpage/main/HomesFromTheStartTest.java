/*
 * Follows the app from the host launcher into the main screen for ivy's two homes. She owns Flat,
 * with one AC and scenes 5 to 7, and has joined Parents' house, which zoe owns. Only the Flat AC
 * is served on the LAN. setUp grants storage and location permissions and marks the launch as not
 * the first, so the launcher goes on to the main screen. Each test then moves by clicking views
 * and opening the next started intent, and tearDown closes main along with both servers.
 */
package com.ralbevik.headpage.main;

import static com.ralbevik.headpage.HeadpageStart.call;
import static com.ralbevik.headpage.HeadpageStart.closeMain;
import static com.ralbevik.headpage.HeadpageStart.nextScreen;
import static com.ralbevik.headpage.HeadpageStart.open;
import static com.ralbevik.headpage.HeadpageStart.pauseBetweenClicks;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.gree.api.bean.CmdDbBean;
import android.gree.helper.GsonHelper;
import android.gree.helper.SpUtil;
import android.gree.protocol.beans.DeviceBean;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.home.HomeCloud;
import com.ralbevik.irremote.ShadowConsumerIrManager;
import com.talveren.greesmarthome.GreeApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import standin.AccountPaths;
import standin.AppStart;
import standin.CloudServer;
import standin.DeviceServer;
import standin.HomePaths;

/** The user's homes from the launcher on, through the components as the host app registers them. */
@RunWith(GreeTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class HomesFromTheStartTest {
	private static final String FLAT_AC = "c8f74202f1a7";
	private static final String PARENTS_AC = "c8f74202ca5e";
	private static final String STUDIO_AC = "c8f74202d0c9";
	private CloudServer cloud;
	private DeviceServer devices;
	private HomePaths homes;
	private HomePaths.Home flat;
	private HomePaths.Home parents;
	private AccountPaths.Account ivy;
	/**
	 * Typed with a wildcard because AppStart.follow hands back the controller of whichever
	 * activity the chain ends on.
	 */
	private ActivityController<? extends Activity> main;

	@Before
	public void setUp() throws Exception {
		GreeApplication app = (GreeApplication) RuntimeEnvironment.getApplication();
		cloud = startCloud();
		ivy = AccountPaths.of(cloud).addAccount("ivy", "13800000040", "", "secret40");
		AccountPaths.Account zoe = AccountPaths.of(cloud).addAccount("zoe", "13800000041", "", "secret41");
		homes = HomePaths.of(cloud);
		flat = homes.addHome("Flat", ivy.uid);
		parents = homes.addHome("Parents' house", zoe.uid);
		parents.members.put(ivy.uid, "Parents");
		homes.addDevice(flat, FLAT_AC, "", "10001");
		homes.addDevice(parents, PARENTS_AC, "", "10001");
		// Flat gets scenes 5, 6 and 7, all on the Flat AC. The Parents' Visit scene also uses id
		// 5, so scene ids repeat across homes.
		for (int id = 5; id <= 7; id++) {
			homes.addScene(flat, id, "Flat scene " + id, 0, FLAT_AC);
		}
		homes.addScene(parents, 5, "Visit", 0, PARENTS_AC);
		// Only the Flat AC is served, so the Parents' AC is known from the cloud but is never
		// found on the LAN.
		devices = startDevices(new DeviceServer.Appliance(FLAT_AC, "10001", "Flat AC", "V1.2.0"));
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
		// Not the first start: the launcher opens the main screen.
		SpUtil.put(app, "launch_2.1.1.5", false);
	}

	private void launch() throws Exception {
		// Follows the activities started from the launcher's setup; the assertion fails if the
		// chain ends anywhere but MainActivity.
		main = AppStart.follow(Robolectric.buildActivity(com.talveren.greesmarthome.activity.MainActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup());
		assertEquals(MainActivity.class, main.get().getClass());
	}

	@After
	public void tearDown() {
		closeMain(main, devices, cloud);
	}

	@Test
	public void meScenesListsBothHomesAndTheEditorsPickerHasTheOwnedHomesAppliance() throws Exception {
		signIn(cloud, "13800000040", "secret40");
		launch();
		// Every home's devices are known, the joined home's too.
		waitUntil(() -> ((Map<?, ?>) call("com.ralbevik.headpage", "getHomeDeviceListById", parents.id)).containsKey(PARENTS_AC));
		// Both homes' macs become push tags, not only those of the home she owns.
		assertTrue(JPushInterface.getTags(main.get()).contains(PARENTS_AC) && JPushInterface.getTags(main.get()).contains(FLAT_AC));
		// Waits until the Flat AC has reported status over the LAN.
		waitUntil(() -> foundOnTheLan(FLAT_AC));

		main.get().findViewById(R.id.nav_item_me).performClick();
		waitUntil(() -> main.get().findViewById(R.id.ll_scene) != null);
		main.get().findViewById(R.id.ll_scene).performClick();
		Activity scenes = open(nextScreen(main.get()));
		ListView list = scenes.findViewById(com.ralbevik.scene.R.id.lv_homes_scenes);
		waitUntil(() -> list.getAdapter() != null);
		// The two homes are listed Flat first, then Parents' house, and each item id is the home
		// id.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(flat.id, list.getAdapter().getItemId(0));
		assertEquals(parents.id, list.getAdapter().getItemId(1));

		pauseBetweenClicks();
		scenes.findViewById(com.ralbevik.scene.R.id.ll_add_scene).performClick();
		Activity editor = open(shadowOf(scenes).getNextStartedActivityForResult().intent);
		// The scene editor starts on the current home, Flat.
		assertEquals("Flat", ((TextView) editor.findViewById(com.ralbevik.scene.R.id.tv_choose_home)).getText().toString());
		pauseBetweenClicks();
		editor.findViewById(com.ralbevik.scene.R.id.ll_add_application).performClick();
		Activity picker = open(shadowOf(editor).getNextStartedActivityForResult().intent);
		ListView appliances = picker.findViewById(com.ralbevik.scene.R.id.lv_device_list_add);
		// The picker lists a single appliance, Flat's AC, and not the Parents' one.
		assertEquals(1, appliances.getAdapter().getCount());
	}

	/**
	 * A device counts as found only when the app holds it and it has status parameters; a null
	 * device counts as not found.
	 */
	private static boolean foundOnTheLan(String mac) {
		DeviceBean device = AccountApi.getDevice(mac);
		return device != null && device.getStatusJsonParameter() != null;
	}

	@Test
	public void aNewHomeSwitchedToStaysWholeAndItsOwnerAddsDevices() throws Exception {
		signIn(cloud, "13800000040", "secret40");
		launch();
		// Waits until the signed-in home is Flat before opening the home manager.
		waitUntil(() -> AccountApi.getCurrentHomeId() == flat.id);
		main.get().findViewById(R.id.nav_item_me).performClick();
		waitUntil(() -> main.get().findViewById(R.id.ll_home) != null);
		main.get().findViewById(R.id.ll_home).performClick();
		Activity manager = open(nextScreen(main.get()));
		RecyclerView rows = manager.findViewById(com.ralbevik.home.R.id.list_home_list);
		// The list holds four rows for the two homes before one is added, and five afterwards.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
		manager.findViewById(com.ralbevik.home.R.id.btn_home_add_ll).performClick();
		waitUntil(() -> manager.findViewById(com.ralbevik.home.R.id.tv_home_edit_name) != null);
		((EditText) manager.findViewById(com.ralbevik.home.R.id.tv_home_edit_name)).setText("Studio 9");
		manager.findViewById(com.ralbevik.home.R.id.btn_home_add).performClick();
		waitUntil(() -> rows.getAdapter().getItemCount() == 5);
		// My homes: Flat, then Studio 9.
		HomeCloud.row(rows, 2).performClick();
		waitUntil(() -> "Studio 9".equals(((TextView) main.get().findViewById(R.id.tv_home_name)).getText().toString()));
		// The account that created the new home owns it.
		assertTrue(AccountApi.isHomeOwner());

		main.get().findViewById(R.id.nav_item_home).performClick();
		// The new home's four default scenes have shortcuts (Flat's seven were shown before).
		LinearLayout shortcuts = main.get().findViewById(R.id.ll_scene_content);
		waitUntil(() -> shortcuts.getChildCount() == 4);
		// The default scenes begin with Go home and end with Night.
		assertEquals("Go home", shortcut(shortcuts, 0));
		assertEquals("Night", shortcut(shortcuts, 3));
		main.get().findViewById(R.id.rl_add_device).performClick();
		// The add menu is a PopupWindow, and its item 0 opens the catalogue.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(R.id.share_dropmenu_listview)).performItemClick(null, 0, 0);
		assertEquals("com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity", nextScreen(main.get()).getComponent().getClassName());

		// With an appliance there, the owner adds a scene to the new home in Me -> Scenes: it shows beside the four.
		homes.addDevice(homes.homes.get(AccountApi.getCurrentHomeId()), STUDIO_AC, "", "10001");
		main.get().findViewById(R.id.nav_item_me).performClick();
		main.get().findViewById(R.id.ll_scene).performClick();
		Activity scenes = open(nextScreen(main.get()));
		pauseBetweenClicks();
		scenes.findViewById(com.ralbevik.scene.R.id.ll_add_scene).performClick();
		Activity editor = open(shadowOf(scenes).getNextStartedActivityForResult().intent);
		editor.findViewById(com.ralbevik.scene.R.id.tv_choose_home).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 1, 1);
		((EditText) editor.findViewById(com.ralbevik.scene.R.id.et_edit_name)).setText("Reading");
		pauseBetweenClicks();
		editor.findViewById(com.ralbevik.scene.R.id.ll_add_application).performClick();
		// The appliance picker hands back the command chosen on the appliance's page.
		CmdDbBean on = new CmdDbBean();
		on.setMac(STUDIO_AC);
		on.setCmdjson("{\"Pow\":1}");
		// The picker's result is delivered directly, with 77 as the result code and a JSON list
		// holding one command that turns the Studio AC on.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, 77,
				new Intent().putExtra("add_application_result", GsonHelper.toJson(Collections.singletonList(on))));
		pauseBetweenClicks();
		// The title bar's right button saves the scene, which then appears as the fifth shortcut.
		editor.findViewById(com.ralbevik.scene.R.id.tv_right_btn).performClick();
		waitUntil(() -> shortcuts.getChildCount() == 5);
		assertEquals("Reading", shortcut(shortcuts, 4));
	}

	/**
	 * Reads the scene name of the shortcut at index; it fails if the row has fewer children than
	 * that.
	 */
	private static String shortcut(LinearLayout shortcuts, int index) {
		return ((TextView) shortcuts.getChildAt(index).findViewById(R.id.tv_home_scene_item_name)).getText().toString();
	}

	@Test
	public void signingInFromAddApplianceLoadsTheHomesAndTheOwnerGoesOnToTheCatalogue() throws Exception {
		// No one is signed in, so the add-appliance tile leads to the login page.
		launch();
		main.get().findViewById(R.id.ll_add_appliance).performClick();
		Activity login = open(nextScreen(main.get()));
		((EditText) login.findViewById(com.ralbevik.account.R.id.et_username)).setText("13800000040");
		((EditText) login.findViewById(com.ralbevik.account.R.id.et_password)).setText("secret40");
		login.findViewById(com.ralbevik.account.R.id.btn_login).performClick();
		// Waits for the login page to start its next activity, which must be the catalogue.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity", nextScreen(login).getComponent().getClassName());
		// Signing in also loads the homes into the main screen, which then shows Flat.
		waitUntil(() -> "Flat".equals(((TextView) main.get().findViewById(R.id.tv_home_name)).getText().toString()));
	}
}
