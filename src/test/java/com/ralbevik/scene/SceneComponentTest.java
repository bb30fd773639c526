package com.ralbevik.scene;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.gree.Interface.IExecuteSceneResultListener;
import android.gree.api.bean.CmdDbBean;
import android.gree.api.bean.GroupCmdBean;
import android.gree.bean.OnGetSceneCmdListener;
import android.gree.helper.GsonHelper;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.request.OnRequestListener;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.HomePaths;

/**
 * The scene component as the main screen calls it: the current home's scenes, running and
 * cancelling one, a scene's commands.
 */
@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class SceneComponentTest {
	private HomePaths.Home home;
	private GreeProtocol scene;
	private final List<String> answers = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		SceneStart.start();
		home = SceneStart.homes.addHome("Flat", SceneStart.uid);
		SceneStart.homes.addScene(home, 2, "Leave", 0);
		JsonObject evening = SceneStart.homes.addScene(home, 5, "Evening", 0, "c8f742000001", "c8f742000002");
		// The second command waits 5 s after the scene starts.
		JsonObject second = evening.getAsJsonArray("items").get(1).getAsJsonObject();
		second.addProperty("delayTime", 5);
		second.addProperty("cmdjson", "{\"Pow\":0}");
		evening.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("cmdjson", "{\"Pow\":1}");
		scene = ComponentRegister.getInstance().getComponent("com.ralbevik.scene");
	}

	@After
	public void tearDown() {
		SceneStart.stop();
	}

	private void loadCurrentHomeScenes() throws InterruptedException {
		scene.call("test", "getCurrentHomeSceneList", new OnRequestListener() {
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
	}

	private void startOrCancel() throws InterruptedException {
		final int before = answers.size();
		scene.call("test", "startOrCancelScene", home.id, 5, new IExecuteSceneResultListener() {
			@Override
			public void onOk() {
				answers.add("ok");
			}

			@Override
			public void onFail() {
				answers.add("fail");
			}
		});
		waitUntil(() -> answers.size() == before + 1);
	}

	private List<List<Object>> sent() {
		List<List<Object>> list = new ArrayList<>();
		for (List<Object> call : SceneStart.calls) {
			if (call.get(0).equals("SendDataToDevice")) {
				list.add(call);
			}
		}
		return list;
	}

	@Test
	public void listsTheCurrentHomesScenesAndItsDefaultOnes() throws Exception {
		loadCurrentHomeScenes();

		List<GroupCmdBean> scenes = GsonHelper.parseListToArraryList(answers.get(0), GroupCmdBean.class);
		assertEquals(2, scenes.size());
		assertEquals(2, scenes.get(0).getSceneId());
		assertEquals("Evening", scenes.get(1).getGroupname());
		List<GroupCmdBean> defaults = (List<GroupCmdBean>) scene.call("test", "getCurrentHomeDefaultSceneList");
		assertEquals(1, defaults.size());
		assertEquals("Leave", defaults.get(0).getGroupname());
	}

	@Test
	public void runningASceneSendsEachCommandToItsDeviceAfterItsDelay() throws Exception {
		loadCurrentHomeScenes();
		startOrCancel();

		assertEquals("ok", answers.get(1));
		assertEquals(1, sent().size());
		assertEquals("c8f742000001", sent().get(0).get(1));
		assertEquals("{\"Pow\":1}", sent().get(0).get(2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, sent().size());
		assertEquals("c8f742000002", sent().get(1).get(1));
		assertEquals(1, home.scenes.get(1).get("status").getAsInt());
	}

	@Test
	public void cancellingARunningSceneDropsTheCommandsNotYetSent() throws Exception {
		loadCurrentHomeScenes();
		startOrCancel();
		startOrCancel();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, sent().size());
		assertEquals(0, home.scenes.get(1).get("status").getAsInt());
	}

	@Test
	public void givesTheCommandsOfAScene() throws Exception {
		GroupCmdBean evening = new GroupCmdBean();
		evening.setHomeId(home.id);
		evening.setSceneId(5);
		scene.call("test", "getCurrentSceneCmdList", evening, new OnGetSceneCmdListener() {
			@Override
			public void onOK(String cmdJson) {
				answers.add(cmdJson);
			}

			@Override
			public void onFail(String error) {
				answers.add("fail " + error);
			}
		});
		waitUntil(() -> answers.size() == 1);

		List<CmdDbBean> cmds = GsonHelper.parseListToArraryList(answers.get(0), CmdDbBean.class);
		assertEquals(2, cmds.size());
		assertEquals("c8f742000002", cmds.get(1).getMac());
		assertEquals(5, cmds.get(1).getDeleyTime());
	}

	@Test
	public void deviceDataIsEncryptedAndDecryptedWithTheKeyFirst() {
		assertEquals("key|data", MyApplication.encryptData("data", "key"));
		assertEquals("key|data", MyApplication.decryptData("data", "key"));
		assertTrue(SceneStart.functions().contains("EncryptData"));
	}
}
