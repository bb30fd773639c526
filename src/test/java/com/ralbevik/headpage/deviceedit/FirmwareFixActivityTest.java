package com.ralbevik.headpage.deviceedit;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceManager;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(GreeTestRunner.class)
public class FirmwareFixActivityTest {
	private EditStart start;

	@Before
	public void setUp() throws Exception {
		start = EditStart.start();
		// Marks the app's copy of the device offline, the state this page checks from.
		AccountApi.getDevice(EditStart.MAC).setDeviceState(DeviceManager.STATE_OFFLINE);
	}

	@After
	public void tearDown() {
		MyApplication.getFirmwareUpdateManager().removeUpdatePerListener();
		start.stop();
	}

	private FirmwareFixActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareFixActivity.class);
		intent.putExtra("mac", EditStart.MAC);
		intent.putExtra("pmac", "");
		return Robolectric.buildActivity(FirmwareFixActivity.class, intent).setup().get();
	}

	@Test
	public void anOfflineDevicesOldFirmwareIsFoundAndFixed() throws Exception {
		// Publishes V1.4 for the firmware code the appliance reports, so the page's check finds a
		// newer version.
		start.paths().publishFirmware(start.ac.firmwareCode, "V1.4", "");
		FirmwareFixActivity page = open();
		waitUntil(() -> page.findViewById(R.id.ll_latest_ver).getVisibility() == View.VISIBLE);
		assertEquals("V1.4", ((TextView) page.findViewById(R.id.tv_latest_version)).getText().toString());
		// The appliance was built with V1.0.0, and the page shows it as V1.0.
		assertEquals("V1.0", ((TextView) page.findViewById(R.id.tv_cur_version)).getText().toString());

		page.findViewById(R.id.btn_firm_fix).performClick();
		waitUntil(() -> page.findViewById(R.id.iv_fix_ok).getVisibility() == View.VISIBLE);
		assertEquals("V1.4", start.ac.firmware);
		assertEquals("The firmware is fine", ((TextView) page.findViewById(R.id.tv_fix_checking)).getText().toString());
	}

	@Test
	public void aDeviceThatDoesNotAnswerFailsTheCheck() throws Exception {
		// A powered-off appliance stays silent, and the page is expected to show its fail icon.
		start.ac.powered = false;
		FirmwareFixActivity page = open();
		waitUntil(() -> page.findViewById(R.id.iv_fix_fail).getVisibility() == View.VISIBLE);
		assertEquals("The device does not answer", ((TextView) page.findViewById(R.id.tv_fix_checking)).getText().toString());
		assertEquals("Back", ((TextView) page.findViewById(R.id.btn_firm_fix)).getText().toString());
	}
}
