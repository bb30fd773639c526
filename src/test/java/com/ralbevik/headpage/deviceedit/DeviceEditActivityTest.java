/*
 * Checks the device settings page against the shared EditStart setup, in which one appliance is
 * bound in a home the signed-in user owns. It covers what the page shows on open and that an
 * owner's unbind removes the device from the cloud's home, the device list and the lookup. It also
 * checks that a non-owner is refused and that an appliance that does not answer leaves the version
 * blank.
 */
package com.ralbevik.headpage.deviceedit;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.headpage.api.DeviceManager;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(GreeTestRunner.class)
public class DeviceEditActivityTest {
	private EditStart start;

	@Before
	public void setUp() throws Exception {
		start = EditStart.start();
	}

	@After
	public void tearDown() {
		start.stop();
	}

	private DeviceEditActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceEditActivity.class);
		intent.putExtra("mac", EditStart.MAC);
		intent.putExtra("pmac", "");
		return Robolectric.buildActivity(DeviceEditActivity.class, intent).setup().get();
	}

	private static String text(DeviceEditActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheDeviceWithTheFirmwareItReportsAndUnbindingRemovesIt() throws Exception {
		// The appliance reports V1.20 and the page is expected to show V1.2, so the wait checks
		// the shortened form.
		start.ac.firmware = "V1.20";
		DeviceEditActivity page = open();
		assertEquals("Study AC", text(page, R.id.et_deviceName));
		assertTrue(text(page, R.id.tv_mid).endsWith(": " + EditStart.MID));
		assertTrue(text(page, R.id.tv_mac).endsWith(": " + EditStart.MAC));
		assertEquals("HomeNet", text(page, R.id.tv_router_name));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_router_ssid).getVisibility());
		waitUntil(() -> "V1.2".equals(text(page, R.id.tv_firmwareVersion)));

		page.findViewById(R.id.ll_delDevice).performClick();
		// The tap only opens a confirm dialog; the removal starts when its right button is tapped.
		EditStart.confirm();
		waitUntil(page::isFinishing);
		assertTrue(start.home.devices.isEmpty());
		assertFalse(DeviceManager.getInstance().getDeviceList().containsKey(EditStart.MAC));
		assertFalse(DeviceLookup.getInstance().findDevices(true, start.home.id).containsKey(EditStart.MAC));
		assertEquals("Device removed", EditStart.lastToast());
	}

	@Test
	public void onlyTheHomesOwnerMayUnbind() throws Exception {
		// Owner uid plus one makes the signed-in user not the owner, so the tap must end in a
		// refusal toast with the page still open and the device still in the home.
		AccountApi.getCurrentHome().setOwner(start.owner.uid + 1);
		DeviceEditActivity page = open();
		page.findViewById(R.id.ll_delDevice).performClick();
		assertEquals("Only the home's owner can remove a device", EditStart.lastToast());
		assertFalse(page.isFinishing());
		assertEquals(1, start.home.devices.size());
	}

	@Test
	public void aDeviceThatDoesNotAnswerShowsNoVersion() throws Exception {
		start.ac.powered = false;
		DeviceEditActivity page = open();
		// The sleep is a real wait, so the version query has time to fail; reading the toast idles
		// the looper, so a late answer would have reached the view before the check.
		Thread.sleep(1500);
		EditStart.lastToast();
		assertEquals("", text(page, R.id.tv_firmwareVersion));
	}
}
