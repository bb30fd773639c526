/*
 * Tests the screen that picks device commands for a scene. open builds a cloud home holding one
 * appliance, starts it on the device server, signs in, and opens the main screen and then this
 * screen for that home's id. Picking a device opens its control page for a result. The command
 * handed back is kept until the bar's right button returns it to the caller as a JSON list of
 * CmdDbBean under result code 77.
 */
package com.ralbevik.scene.AddExecuteAppliance;

import static com.ralbevik.headpage.HeadpageStart.closeMain;
import static com.ralbevik.headpage.HeadpageStart.openMain;
import static com.ralbevik.headpage.HeadpageStart.pauseBetweenClicks;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.gree.api.bean.CmdDbBean;
import android.gree.corelibrary.CoreLib;
import android.gree.helper.GsonHelper;
import android.view.View;
import android.widget.ListView;

import com.ralbevik.headpage.main.MainActivity;
import com.ralbevik.irremote.ShadowConsumerIrManager;
import com.ralbevik.scene.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AccountPaths;
import standin.CloudServer;
import standin.DeviceServer;
import standin.HomePaths;

@RunWith(GreeTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class AddExecuteApplianceActivityTest {
	private CloudServer cloud;
	private DeviceServer devices;
	private HomePaths.Home home;
	private ActivityController<MainActivity> main;

	@After
	public void tearDown() {
		closeMain(main, devices, cloud);
	}

	/** The screen for the home that holds the appliance, opened once the main screen found it. */
	private AddExecuteApplianceActivity open(DeviceServer.Appliance appliance) throws Exception {
		cloud = startCloud();
		AccountPaths.Account ann = AccountPaths.of(cloud).addAccount("ann", "13800000001", "", "secret1");
		home = HomePaths.of(cloud).addHome("Flat", ann.uid);
		HomePaths.of(cloud).addDevice(home, appliance.mac, "", appliance.mid);
		devices = startDevices(appliance);
		signIn(cloud, "13800000001", "secret1");
		main = openMain(appliance);
		// Passes the home by id under "intent_homeId"; setup runs the activity through its whole
		// start.
		return Robolectric.buildActivity(AddExecuteApplianceActivity.class,
				new Intent().putExtra("intent_homeId", home.id)).setup().get();
	}

	@Test
	public void aDevicesCommandChosenOnItsControlPageIsAdded() throws Exception {
		DeviceServer.Appliance ac = new DeviceServer.Appliance("c8f742000001", "10001", "Hall AC", "V1.0.0");
		AddExecuteApplianceActivity activity = open(ac);
		ListView list = (ListView) activity.findViewById(R.id.lv_device_list_add);
		// The one bound air conditioner is the only row.
		assertEquals(1, list.getAdapter().getCount());
		// The device's panel comes from the cloud once the scan found a model without one.
		waitUntil(() -> CoreLib.getInstance().getPluginsManger().isExist(ac.mid));

		list.getAdapter().getView(0, null, list).performClick();
		// The device's state was asked, then its control page opened for a result.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.ralbevik.headpage.control.ControlActivity", opened.intent.getComponent().getClassName());
		assertTrue(opened.intent.getStringExtra("Args").contains(ac.mac));
		// Request code 88 is the one the onActivityResult call below answers.
		assertEquals(88, opened.requestCode);
		// The control page gives back the chosen command (its getCCcmd).
		activity.onActivityResult(88, Activity.RESULT_OK, new Intent().putExtra("mac", ac.mac)
				.putExtra("cmdjson", "{\"opt\":[\"Pow\"],\"p\":[1]}").putExtra("remark", "On").putExtra("dat", "[1]"));
		pauseBetweenClicks();
		// Saving returns the kept command.
		activity.findViewById(R.id.ll_bar_right).performClick();

		// Result code 77, with the list under "add_application_result".
		assertEquals(77, shadowOf(activity).getResultCode());
		List<CmdDbBean> added = GsonHelper.parseListToArraryList(
				shadowOf(activity).getResultIntent().getStringExtra("add_application_result"), CmdDbBean.class);
		assertEquals(1, added.size());
		assertEquals(ac.mac, added.get(0).getMac());
		assertEquals("{\"opt\":[\"Pow\"],\"p\":[1]}", added.get(0).getCmdjson());
		// The stored key is the appliance's own key, which the result intent did not carry.
		assertEquals(ac.key, added.get(0).getKey());
	}

	@Test
	public void noDeviceIsSaidWhenTheHomeHasNoneThatCanJoinAScene() throws Exception {
		// A model the screen leaves out of scenes, though the device lookup lists it.
		AddExecuteApplianceActivity activity = open(new DeviceServer.Appliance("c8f742000009", "28A00", "Gateway", "V1.0.0"));

		// When no device may join a scene, the hint shows and the list is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_device_hint).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lv_device_list_add).getVisibility());
	}

	@Test
	public void savingWithoutACommandIsRefused() throws Exception {
		AddExecuteApplianceActivity activity = open(new DeviceServer.Appliance("c8f742000001", "10001", "Hall AC", "V1.0.0"));
		pauseBetweenClicks();
		// Saving with no command chosen shows the select-one toast and leaves the screen open.
		activity.findViewById(R.id.ll_bar_right).performClick();

		assertEquals(activity.getString(R.string.GR_Select_One), ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}
}
