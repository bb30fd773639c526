/*
 * Tests the scene editor for ann's home, which has two bound air conditioners and no appliance on
 * the LAN. Commands enter as the add-appliance screen's result: code 77, with a JSON list under
 * "add_application_result". The list's edit mode allows dragging and deleting, and the right bar
 * button saves to the cloud, whose home record the tests then read. A new scene starts from a
 * plain intent. Editing an existing scene needs the scene list loaded first and the scene passed
 * as a GroupCmdBean under "Args".
 */
package com.ralbevik.scene.SceneAddShow;

import static com.ralbevik.headpage.HeadpageStart.closeMain;
import static com.ralbevik.headpage.HeadpageStart.openMain;
import static com.ralbevik.headpage.HeadpageStart.pauseBetweenClicks;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.gree.api.bean.CmdDbBean;
import android.gree.api.bean.GetScenesResultHomeBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.common.MoveList.CanDragListView;
import android.gree.helper.GsonHelper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralbevik.scene.R;
import com.ralbevik.headpage.main.MainActivity;
import com.ralbevik.irremote.ShadowConsumerIrManager;
import com.ralbevik.scene.ScenesOfUserHomes.callback.SceneListCallback;
import com.ralbevik.scene.helper.SceneHelper;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.AccountPaths;
import standin.CloudServer;
import standin.DeviceServer;
import standin.HomePaths;

/** The scene editor, opened from the main screen of a home's owner. */
@RunWith(GreeTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class SceneAddShowActivityTest {
	private CloudServer cloud;
	private DeviceServer devices;
	private HomePaths.Home home;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		cloud = startCloud();
		// Starts the device server with no appliance, so the two bound macs have nothing answering
		// on the LAN.
		devices = startDevices();
		home = HomePaths.of(cloud).addHome("Flat", AccountPaths.of(cloud).addAccount("ann", "13800000001", "", "secret1").uid);
		HomePaths.of(cloud).addDevice(home, "c8f742000001", "", "10001");
		HomePaths.of(cloud).addDevice(home, "c8f742000002", "", "10001");
		signIn(cloud, "13800000001", "secret1");
		main = openMain();
	}

	@After
	public void tearDown() {
		closeMain(main, devices, cloud);
	}

	/**
	 * Builds a command with the remark "On" and the given delay.
	 */
	private static CmdDbBean cmd(String mac, String cmdjson, int delay) {
		CmdDbBean cmd = new CmdDbBean();
		cmd.setMac(mac);
		cmd.setCmdjson(cmdjson);
		cmd.setRemark("On");
		cmd.setDeleyTime(delay);
		return cmd;
	}

	/** The add-appliance screen opened from the editor hands back these commands. */
	private static void addCommands(SceneAddShowActivity activity, CmdDbBean... cmds) throws InterruptedException {
		pauseBetweenClicks();
		activity.findViewById(R.id.ll_add_application).performClick();
		// Does not run the add screen: its started intent is answered directly with result 77 and
		// the commands as JSON, the form that screen returns.
		Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		List<CmdDbBean> list = new ArrayList<>();
		for (CmdDbBean cmd : cmds) {
			list.add(cmd);
		}
		shadowOf(activity).receiveResult(opened, 77, new Intent().putExtra("add_application_result", GsonHelper.toJson(list)));
	}

	private static void save(SceneAddShowActivity activity) throws InterruptedException {
		pauseBetweenClicks();
		activity.findViewById(R.id.tv_right_btn).performClick();
	}

	@Test
	public void createsASceneWithItsCommandsDelaysAndOrder() throws Exception {
		SceneAddShowActivity activity = Robolectric.buildActivity(SceneAddShowActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_edit_name)).setText("Evening");
		addCommands(activity, cmd("c8f742000001", "{\"Pow\":1}", 0), cmd("c8f742000002", "{\"Pow\":0}", 30));
		// In edit mode the second command is dragged above the first: the commands swap, the delays
		// stay with their places.
		pauseBetweenClicks();
		// This click enters edit mode; the same click below leaves it.
		activity.findViewById(R.id.tv_edit_scene_list).performClick();
		// The drag listener is a private field of the list view, so reflection reaches it;
		// onChange(1, 0) moves row 1 above row 0.
		CanDragListView.OnChanageListener drag = ReflectionHelpers.getField(activity.findViewById(R.id.scene_listview), "onChangeListener");
		drag.onChange(1, 0);
		pauseBetweenClicks();
		activity.findViewById(R.id.tv_edit_scene_list).performClick();
		save(activity);

		waitUntil(activity::isFinishing);
		// The home starts with four scenes, as the refusal test checks, so the new scene is the
		// fifth, at index 4.
		assertEquals(5, home.scenes.size());
		JsonObject scene = home.scenes.get(4);
		assertEquals("Evening", scene.get("sceneName").getAsString());
		// A new scene with no picture chosen is saved with picName "8".
		assertEquals("8", scene.get("picName").getAsString());
		JsonArray items = scene.getAsJsonArray("items");
		assertEquals("c8f742000002", items.get(0).getAsJsonObject().get("mac").getAsString());
		// The macs swapped but the delays kept their places: 0 stays first and 30 second.
		assertEquals(0, items.get(0).getAsJsonObject().get("delayTime").getAsInt());
		assertEquals("c8f742000001", items.get(1).getAsJsonObject().get("mac").getAsString());
		assertEquals(30, items.get(1).getAsJsonObject().get("delayTime").getAsInt());
		// The editor finishes with result code 55.
		assertEquals(55, shadowOf(activity).getResultCode());
	}

	@Test
	public void aSceneWithoutNameOrCommandIsRefused() throws Exception {
		SceneAddShowActivity activity = Robolectric.buildActivity(SceneAddShowActivity.class).setup().get();
		// A command but no name: refused with the empty-name toast.
		addCommands(activity, cmd("c8f742000001", "{\"Pow\":1}", 0));
		save(activity);
		assertEquals(activity.getString(R.string.GR_Scene_Name_Empty), ShadowToast.getTextOfLatestToast());

		SceneAddShowActivity empty = Robolectric.buildActivity(SceneAddShowActivity.class).setup().get();
		((EditText) empty.findViewById(R.id.et_edit_name)).setText("Evening");
		// A name but no command: refused with the add-device toast, and the cloud keeps its four
		// scenes.
		save(empty);
		assertEquals(empty.getString(R.string.GR_Scene_Add_Device_First), ShadowToast.getTextOfLatestToast());
		assertEquals(4, home.scenes.size());
	}

	@Test
	public void editingDeletesACommandAndKeepsTheOthers() throws Exception {
		// kept is the scene object the cloud holds, so the save's change shows in it; the wait
		// below relies on that.
		JsonObject kept = HomePaths.of(cloud).addScene(home, 5, "Evening", 10, "c8f742000001", "c8f742000002");
		// The editor reads the scene's commands from the list the scene service loaded.
		final boolean[] loaded = {false};
		// Loads the scene list first, since the editor takes the scene's commands from what the
		// scene service loaded.
		new SceneHelper(RuntimeEnvironment.getApplication()).loadSceneList(new SceneListCallback() {
			@Override
			public void onSceneListLoaded(List<GetScenesResultHomeBean> homes) {
				loaded[0] = true;
			}

			@Override
			public void onSceneListFailed(String desc) {
			}
		});
		waitUntil(() -> loaded[0]);
		// Passes the scene by home id, scene id 5, name and picture "3".
		GroupCmdBean group = new GroupCmdBean();
		group.setHomeId(home.id);
		group.setSceneId(5);
		group.setGroupname("Evening");
		group.setPicName("3");
		SceneAddShowActivity activity = Robolectric.buildActivity(SceneAddShowActivity.class,
				new Intent().putExtra("Args", GsonHelper.toJson(group))).setup().get();
		// Both of the scene's commands are listed.
		assertEquals(2, activity.getmAdapter().getCount());

		pauseBetweenClicks();
		activity.findViewById(R.id.tv_edit_scene_list).performClick();
		ListView list = (ListView) activity.findViewById(R.id.scene_listview);
		// Deletes the first row's command, the one for the first mac.
		activity.getmAdapter().getView(0, null, list).findViewById(R.id.iv_delete_cmd).performClick();
		save(activity);

		waitUntil(() -> kept.getAsJsonArray("items").size() == 1);
		assertEquals("c8f742000002", kept.getAsJsonArray("items").get(0).getAsJsonObject().get("mac").getAsString());
		// The saved scene takes its picture "3" from the group passed in.
		assertEquals("3", kept.get("picName").getAsString());
	}
}
