package com.ralbevik.headpage.deviceedit;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(GreeTestRunner.class)
public class EditDeviceNameActivityTest {
	private EditStart start;

	@Before
	public void setUp() throws Exception {
		start = EditStart.start();
	}

	@After
	public void tearDown() {
		start.stop();
	}

	/**
	 * The extras describe the device as the settings page opens this page: its mac, no parent mac,
	 * lock state 0 and its current name.
	 */
	private EditDeviceNameActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDeviceNameActivity.class);
		intent.putExtra("mac", EditStart.MAC);
		intent.putExtra("pmac", "");
		intent.putExtra("deviceLockState", 0);
		intent.putExtra("deviceName", "Study AC");
		return Robolectric.buildActivity(EditDeviceNameActivity.class, intent).setup().get();
	}

	private static void save(EditDeviceNameActivity page) {
		page.findViewById(R.id.ll_bar_right).performClick();
	}

	@Test
	public void theNewNameIsKeptByTheServiceAndShownOnTheHomeTab() throws Exception {
		EditDeviceNameActivity page = open();
		((EditText) page.findViewById(R.id.et_deviceName)).setText("  Guest room AC ");
		save(page);
		// The name was typed with spaces around it, and the wait expects it trimmed before it is
		// stored.
		waitUntil(() -> "Guest room AC".equals(AccountApi.getDevice(EditStart.MAC).getDeviceName()));
		assertEquals("Guest room AC", start.home.devices.get(0).get("name").getAsString());
		assertEquals("Guest room AC", DeviceLookup.getInstance().findDevices(true, start.home.id).get(EditStart.MAC).getDeviceName());
		assertEquals("Saved", EditStart.lastToast());
		// Moving the looper clock on 400 ms lets the page's delayed close run after the Saved
		// toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitUntil(page::isFinishing);
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		EditDeviceNameActivity page = open();
		((EditText) page.findViewById(R.id.et_deviceName)).setText("   ");
		save(page);
		assertEquals("Enter the appliance's name", EditStart.lastToast());
		assertNull(start.home.devices.get(0).get("name"));
		assertFalse(page.isFinishing());
	}

	@Test
	public void aNameOverThirtyCharactersIsRefusedAndTheLastOneKept() throws Exception {
		EditDeviceNameActivity page = open();
		EditText field = page.findViewById(R.id.et_deviceName);
		// Thirty characters are accepted; the 31-character text that follows is refused with a
		// toast, and the field keeps the thirty.
		field.setText("123456789012345678901234567890");
		field.setText("1234567890123456789012345678901");
		assertEquals("A Device name can have at most 30 characters", EditStart.lastToast());
		assertEquals("123456789012345678901234567890", field.getText().toString());
	}
}
