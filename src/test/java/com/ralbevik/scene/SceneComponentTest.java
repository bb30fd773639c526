/*
 * Exercises the scene component through the string-named calls made by call, against a local cloud
 * and two simulated appliances whose state maps show which commands arrived. setUp gives a
 * signed-in account a home holding both appliances and scene 5, whose two commands each set Pow to
 * 1, then opens the main screen. tearDown closes that screen along with both servers. Listener
 * results land in answers, which every call in a test shares, and startOrCancel waits for exactly
 * one new entry, so one test can start and then cancel the same scene.
 */
package com.ralbevik.scene;

import static com.ralbevik.headpage.HeadpageStart.call;
import static com.ralbevik.headpage.HeadpageStart.closeMain;
import static com.ralbevik.headpage.HeadpageStart.openMain;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.gree.Interface.IExecuteSceneResultListener;
import android.gree.api.bean.GroupCmdBean;
import android.gree.helper.GsonHelper;
import android.gree.request.OnRequestListener;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralbevik.headpage.main.MainActivity;
import com.ralbevik.irremote.ShadowConsumerIrManager;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AccountPaths;
import standin.CloudServer;
import standin.DeviceServer;
import standin.HomePaths;

/**
 * The scene component as the main screen calls it: the current home's scenes, running and
 * cancelling one on the appliances.
 */
@RunWith(GreeTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class SceneComponentTest {
	/**
	 * Tests read each appliance's state map to see its commands land; the two differ only in MAC
	 * and name.
	 */
	private final DeviceServer.Appliance first = new DeviceServer.Appliance("c8f742000001", "10001", "Hall AC", "V1.0.0");
	private final DeviceServer.Appliance second = new DeviceServer.Appliance("c8f742000002", "10001", "Study AC", "V1.0.0");
	private CloudServer cloud;
	private DeviceServer devices;
	private HomePaths.Home home;
	private ActivityController<MainActivity> main;
	/**
	 * Listener results in arrival order; a test's earlier entries stay, so checks index from the
	 * size taken before each call.
	 */
	private final List<String> answers = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		cloud = startCloud();
		AccountPaths.Account ann = AccountPaths.of(cloud).addAccount("ann", "13800000001", "", "secret1");
		home = HomePaths.of(cloud).addHome("Flat", ann.uid);
		HomePaths.of(cloud).addDevice(home, first.mac, "", first.mid);
		HomePaths.of(cloud).addDevice(home, second.mac, "", second.mid);
		// Scene id 5 is the one startOrCancel runs; the returned object has one item per MAC
		// given, and the loop below fills those items in.
		JsonObject evening = HomePaths.of(cloud).addScene(home, 5, "Evening", 0, first.mac, second.mac);
		// The second command waits 5 s after the scene starts.
		for (int i = 0; i < 2; i++) {
			JsonObject item = evening.getAsJsonArray("items").get(i).getAsJsonObject();
			// Item 0 gets delay 0 and item 1 gets 5; both carry the same command, so either
			// appliance shows Pow 1 once its command is sent.
			item.addProperty("delayTime", i * 5);
			item.addProperty("cmdjson", "{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"}");
		}
		devices = startDevices(first, second);
		signIn(cloud, "13800000001", "secret1");
		main = openMain(first, second);
	}

	@After
	public void tearDown() {
		closeMain(main, devices, cloud);
	}

	/**
	 * The same call starts scene 5 when idle and, as the cancel test shows, cancels it while it
	 * runs; the test fails unless the one new answer is "ok".
	 */
	private void startOrCancel() throws InterruptedException {
		final int before = answers.size();
		call("com.ralbevik.scene", "startOrCancelScene", home.id, 5, new IExecuteSceneResultListener() {
			@Override
			public void onOk() {
				answers.add("ok");
			}

			@Override
			public void onFail() {
				answers.add("fail");
			}
		});
		// Counting from before rather than from zero lets one test call this twice.
		waitUntil(() -> answers.size() == before + 1);
		assertEquals("ok", answers.get(before));
	}

	@Test
	public void listsTheCurrentHomesScenesAndItsDefaultOnes() throws Exception {
		call("com.ralbevik.scene", "getCurrentHomeSceneList", new OnRequestListener() {
			@Override
			public void onOk(String result) {
				answers.add(result);
			}

			@Override
			public void onFail() {
				answers.add("fail");
			}
		});
		waitUntil(() -> answers.size() == 1);

		List<GroupCmdBean> scenes = GsonHelper.parseListToArraryList(answers.get(0), GroupCmdBean.class);
		// Five entries with Evening last at index 4; the default list alone holds four, so the
		// home's own scene follows them.
		assertEquals(5, scenes.size());
		assertEquals(2, scenes.get(1).getSceneId());
		assertEquals("Evening", scenes.get(4).getGroupname());
		// Unlike the list call, this one returns its result directly, hence the cast.
		List<GroupCmdBean> defaults = (List<GroupCmdBean>) call("com.ralbevik.scene", "getCurrentHomeDefaultSceneList");
		assertEquals(4, defaults.size());
		assertEquals("Leave home", defaults.get(1).getGroupname());
	}

	@Test
	public void runningASceneSendsEachCommandToItsApplianceAfterItsDelay() throws Exception {
		startOrCancel();

		waitUntil(() -> Integer.valueOf(1).equals(first.state.get("Pow")));
		// The second appliance's command has a 5 s delay, so its Pow must still be 0 here.
		assertEquals(0, second.state.get("Pow"));
		// Advancing the main looper's clock by the 5 s delay lets the second command go.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitUntil(() -> Integer.valueOf(1).equals(second.state.get("Pow")));
		// Index 4 of the cloud's scene list is Evening, after the four defaults; it holds status 1
		// while running, and the cancel test expects 0.
		assertEquals(1, home.scenes.get(4).get("status").getAsInt());
	}

	@Test
	public void cancellingARunningSceneDropsTheCommandsNotYetSent() throws Exception {
		startOrCancel();
		// Waiting for the first command before cancelling leaves exactly the delayed one pending.
		waitUntil(() -> Integer.valueOf(1).equals(first.state.get("Pow")));
		startOrCancel();

		// 10 s is past the 5 s delay, so a surviving command would have been released by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Real time for anything sent off the main looper to reach the appliance before the check.
		Thread.sleep(300);
		assertEquals(0, second.state.get("Pow"));
		assertEquals(0, home.scenes.get(4).get("status").getAsInt());
	}
}
