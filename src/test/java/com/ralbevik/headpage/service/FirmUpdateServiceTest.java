/*
 * Uses the EditStart setup, which provides a device "ac" and the server's paths, to check that
 * binding FirmUpdateService and starting a download for that device fills its firmware status. The
 * status is read from the application's firmware update manager, not from the service. As the
 * assertions show, the stored versions drop the leading "V": "V1.1" is expected to read back as
 * "1.1".
 */
package com.ralbevik.headpage.service;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.bean.FirmwareUpdateStatusBean;
import com.ralbevik.headpage.deviceedit.EditStart;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(GreeTestRunner.class)
public class FirmUpdateServiceTest {
	private EditStart start;

	@Before
	public void setUp() throws Exception {
		start = EditStart.start();
	}

	@After
	public void tearDown() {
		start.stop();
	}

	@Test
	public void aBoundClientGetsTheDevicesVersionAndCodeAndTheNewestFirmware() throws Exception {
		// The device reports V1.1 while the server offers V1.2 for the same firmware code, so a
		// newer version exists.
		start.ac.firmware = "V1.1";
		start.paths().publishFirmware(start.ac.firmwareCode, "V1.2", "");
		FirmUpdateService service = Robolectric.buildService(FirmUpdateService.class).create().get();
		FirmUpdateService.DownloadBinder binder = (FirmUpdateService.DownloadBinder)
				service.onBind(new Intent(RuntimeEnvironment.getApplication(), FirmUpdateService.class));
		binder.startDownload(EditStart.MAC);
		FirmwareUpdateStatusBean status = MyApplication.getFirmwareUpdateManager().getDeviceStatusByMac(EditStart.MAC);
		// The status object is fetched once and polled, so the manager must update that same
		// object in place.
		waitUntil(() -> "1.2".equals(status.getHidServerVersion()));
		assertEquals("1.1", status.getHidCurrentversion());
		assertEquals(start.ac.firmwareCode, status.getHidFirmwareCode());
		// A red dot value of 1 goes with the newer server version found above.
		assertEquals(1, status.getRedDotInfo());
	}
}
