/*
 * Exercises the linkage rule screen between a light and a door lock, whose macs come from
 * RulesPresenter.LIGHT_MAC and LOCK_MAC. setUp starts EditStart with both appliances so the page
 * finds the devices the rule needs. The second test removes the lock from both device registries
 * to reach the failure view. Saved rules are read back from the cloud paths, keyed by owner uid
 * and then by lock mac, and the local state from two SpUtil flags.
 */
package com.ralbevik.headpage.iftttt;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.gree.helper.SpUtil;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.deviceedit.EditStart;
import com.ralbevik.headpage.iftttt.presenter.RulesPresenter;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceServer;

@RunWith(GreeTestRunner.class)
public class IFTTTTActivityTest {
	private EditStart start;

	@Before
	public void setUp() throws Exception {
		start = EditStart.start(new DeviceServer.Appliance(RulesPresenter.LIGHT_MAC, "20001", "Hall light", "V1.0.0"),
				new DeviceServer.Appliance(RulesPresenter.LOCK_MAC, "30001", "Front door lock", "V1.0.0"));
	}

	@After
	public void tearDown() {
		start.stop();
	}

	private JsonObject rule() {
		// Needs a rule already saved for the owner, so it is only called after the success view
		// shows or inside a wait that follows it.
		return start.paths().rules.get(start.owner.uid).get(RulesPresenter.LOCK_MAC);
	}

	@Test
	public void theRuleIsSavedOnFirstOpeningAndSwitchedOff() throws Exception {
		IFTTTTActivity page = Robolectric.buildActivity(IFTTTTActivity.class).setup().get();
		// Opening the page saves the rule, and the success view becoming visible marks that the
		// save has ended.
		waitUntil(() -> page.findViewById(R.id.ll_save_rules_success_ui).getVisibility() == View.VISIBLE);
		assertEquals(RulesPresenter.LIGHT_MAC, rule().get("mac2").getAsString());
		assertEquals(1, rule().get("on").getAsInt());
		// The defaults passed to SpUtil.get are false, so these checks pass only if the page wrote
		// true.
		assertTrue((boolean) SpUtil.get(RuntimeEnvironment.getApplication(), "HasCreateLinkageRules", false));
		assertTrue((boolean) SpUtil.get(RuntimeEnvironment.getApplication(), "Is_Linkage_Rules_On", false));
		assertEquals(View.GONE, page.findViewById(R.id.iv_iftttt_error).getVisibility());

		// The switch turns the rule off in the cloud and then clears the local flag. The second
		// wait uses true as its default, so only a flag written as false ends it.
		page.findViewById(R.id.sv_isTimerOpen).performClick();
		waitUntil(() -> rule().get("on").getAsInt() == 0);
		waitUntil(() -> !(boolean) SpUtil.get(RuntimeEnvironment.getApplication(), "Is_Linkage_Rules_On", true));
	}

	@Test
	public void withoutTheRulesDevicesNothingIsSaved() throws Exception {
		// The lock is removed from both the DeviceManager list and the core library's device list,
		// so neither source can supply it to the page.
		com.ralbevik.headpage.api.DeviceManager.getInstance().getDeviceList().remove(RulesPresenter.LOCK_MAC);
		android.gree.corelibrary.CoreLib.getInstance().getDeviceLibInstance().removeDevice(RulesPresenter.LOCK_MAC);
		IFTTTTActivity page = Robolectric.buildActivity(IFTTTTActivity.class).setup().get();
		EditStart.lastToast();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_save_rules_failed_ui).getVisibility());
		// No rule was stored under the owner at all.
		assertFalse(start.paths().rules.containsKey(start.owner.uid));
	}
}
