package com.ralbevik.scene.AddExecuteAppliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.gree.api.bean.CmdDbBean;
import android.gree.helper.GsonHelper;
import android.view.View;
import android.widget.ListView;

import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneStart;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.HomePaths;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class AddExecuteApplianceActivityTest {
	private HomePaths.Home home;

	@Before
	public void setUp() throws Exception {
		SceneStart.start();
		home = SceneStart.homes.addHome("Flat", SceneStart.uid);
	}

	@After
	public void tearDown() {
		SceneStart.stop();
	}

	private AddExecuteApplianceActivity open() {
		return Robolectric.buildActivity(AddExecuteApplianceActivity.class,
				new Intent().putExtra("intent_homeId", home.id)).setup().get();
	}

	@Test
	public void aDevicesCommandChosenOnItsControlPageIsAdded() throws Exception {
		SceneStart.homes.addDevice(home, "c8f742000001", "", "10001");
		AddExecuteApplianceActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.lv_device_list_add);
		assertEquals(1, list.getAdapter().getCount());

		list.getAdapter().getView(0, null, list).performClick();
		// The device's state was asked, then its control page opened for a result.
		List<Object> query = SceneStart.lastCall("queryDeviceDetailedStates");
		assertEquals("c8f742000001", query.get(2));
		List<Object> open = SceneStart.lastCall("Host_IntentForResult");
		assertEquals("com.ralbevik.headpage.control.ControlActivity", open.get(3));
		assertTrue(((String) open.get(4)).contains("c8f742000001"));
		assertEquals(88, open.get(5));
		// The control page gives back the chosen command (its getCCcmd).
		activity.onActivityResult(88, Activity.RESULT_OK, new Intent().putExtra("mac", "c8f742000001")
				.putExtra("cmdjson", "{\"opt\":[\"Pow\"],\"p\":[1]}").putExtra("remark", "On").putExtra("dat", "[1]"));
		SceneStart.pauseBetweenClicks();
		activity.findViewById(R.id.ll_bar_right).performClick();

		assertEquals(77, shadowOf(activity).getResultCode());
		List<CmdDbBean> added = GsonHelper.parseListToArraryList(
				shadowOf(activity).getResultIntent().getStringExtra("add_application_result"), CmdDbBean.class);
		assertEquals(1, added.size());
		assertEquals("c8f742000001", added.get(0).getMac());
		assertEquals("{\"opt\":[\"Pow\"],\"p\":[1]}", added.get(0).getCmdjson());
		assertEquals("key-c8f742000001", added.get(0).getKey());
	}

	@Test
	public void noDeviceIsSaidWhenTheHomeHasNoneThatCanJoinAScene() {
		// A model the screen leaves out of scenes, though the device lookup lists it.
		SceneStart.homes.addDevice(home, "c8f742000009", "", "28A00");
		AddExecuteApplianceActivity activity = open();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_device_hint).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lv_device_list_add).getVisibility());
	}

	@Test
	public void savingWithoutACommandIsRefused() throws Exception {
		SceneStart.homes.addDevice(home, "c8f742000001", "", "10001");
		AddExecuteApplianceActivity activity = open();
		SceneStart.pauseBetweenClicks();
		activity.findViewById(R.id.ll_bar_right).performClick();

		assertEquals(activity.getString(R.string.GR_Select_One), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}
}
