/*
 * Drives the firmware update screens against a local device and cloud that EditStart starts afresh
 * for each test. Each test publishes firmware versions through start.paths() and opens an update
 * page for EditStart.MAC. It then waits for the button text that marks a finished version check,
 * and clicks and confirms. Assertions read both the page's text views and the appliance's own
 * record (firmware, board versions, upgrades list), so a pass shows the appliance received the
 * upgrade and not only that the screen changed. tearDown detaches the firmware manager's
 * per-device listener before stopping EditStart.
 */
package com.ralbevik.headpage.deviceedit;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.bean.FirmwareUpdateStatusBean;
import com.ralbevik.headpage.control.ControlActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceServer;

@RunWith(GreeTestRunner.class)
public class FirmwareUpdateTest {
	private EditStart start;

	@Before
	public void setUp() throws Exception {
		start = EditStart.start();
	}

	@After
	public void tearDown() {
		// The firmware manager is application-wide and reached through MyApplication, so a
		// listener an update page registered would outlive the page; it is removed before the
		// servers stop.
		MyApplication.getFirmwareUpdateManager().removeUpdatePerListener();
		start.stop();
	}

	/**
	 * Casts the found view to TextView, so the id must name a TextView, or a subclass such as
	 * Button, on that page.
	 */
	private static String text(android.app.Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void theDeviceUpdatesItsWifiModuleToTheServicesNewerFirmware() throws Exception {
		// V1.3 is newer than the appliance's V1.0, the version asserted below, so the check offers
		// an update.
		start.paths().publishFirmware(start.ac.firmwareCode, "V1.3", "Faster start");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareUpdateActivity.class);
		intent.putExtra("tag", "0");
		intent.putExtra("mac", EditStart.MAC);
		intent.putExtra("pmac", "");
		// The version extra is empty, so the V1.0 asserted below comes from the appliance and not
		// from the intent.
		intent.putExtra("version", "");
		FirmwareUpdateActivity page = Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get();
		Button button = page.findViewById(R.id.btn_firmUpdate);
		// The button reads Update now only after the check finds a newer version, so this wait
		// orders the version assertions after the check.
		waitUntil(() -> "Update now".equals(button.getText().toString()));
		assertEquals("Current version V1.0", text(page, R.id.tv_version));
		assertEquals("Latest version\nV1.3", text(page, R.id.tv_latestVersion));

		button.performClick();
		// Answers the confirmation the click raises; no upgrade is sent until it is confirmed.
		EditStart.confirm();
		assertEquals("Updating the firmware…", text(page, R.id.tv_checking));
		// Back replaces the button text once the upgrade has finished.
		waitUntil(() -> "Back".equals(button.getText().toString()));
		assertEquals("V1.3", start.ac.firmware);
		// The wifi upgrade URL is built from the cloud host, the firmware code and the version, as
		// host/firmware/<code>/V1.3.bin.
		assertEquals("wifi " + start.cloud.host() + "/firmware/" + start.ac.firmwareCode + "/V1.3.bin", start.ac.upgrades.get(0));
		assertEquals("Current version V1.3", text(page, R.id.tv_version));
		assertEquals("Firmware updated", EditStart.lastToast());
	}

	@Test
	public void aDeviceWithTheNewestFirmwareOffersOnlyBack() throws Exception {
		// Publishing the same V1.0 that the intent reports leaves nothing newer on the server.
		start.paths().publishFirmware(start.ac.firmwareCode, "V1.0", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareUpdateActivity.class);
		intent.putExtra("tag", "0");
		intent.putExtra("mac", EditStart.MAC);
		intent.putExtra("version", "V1.0");
		intent.putExtra("code", start.ac.firmwareCode);
		FirmwareUpdateActivity page = Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get();
		Button button = page.findViewById(R.id.btn_firmUpdate);
		// With nothing newer, the button goes straight to Back and no Update now state is waited
		// for.
		waitUntil(() -> "Back".equals(button.getText().toString()));
		assertEquals("This is the latest version", text(page, R.id.tv_latestVersion));
		// No upgrade command reached the appliance.
		assertTrue(start.ac.upgrades.isEmpty());
	}

	@Test
	public void aDeviceWithBoardsUpdatesEachOlderModuleAndReportsProgress() throws Exception {
		// The boards are at 3 (indoor, code IN7) and 2 (outdoor, code OUT7). With 4 and 3
		// published below, both boards are behind, while the wifi module's V1.0 matches the
		// server.
		start.ac.inboard = "3";
		start.ac.inboardCode = "IN7";
		start.ac.outboard = "2";
		start.ac.outboardCode = "OUT7";
		start.paths().publishFirmware(start.ac.firmwareCode, "V1.0", "");
		start.paths().publishFirmware("IN7", "4", "Quieter fan");
		start.paths().publishFirmware("OUT7", "3", "Defrost fix");
		// The device page fetches the versions on opening; then its edit page's version row.
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("mac", EditStart.MAC)
				.putExtra("pmac", "").putExtra("mid", EditStart.MID).putExtra("data", "").putExtra("url", "control.html");
		// Opening ControlActivity makes the firmware manager fetch server versions for this mac.
		// The shared status bean is then polled until all three versions arrive and the red dot is
		// raised.
		Robolectric.buildActivity(ControlActivity.class, tap).setup();
		FirmwareUpdateStatusBean status = MyApplication.getFirmwareUpdateManager().getDeviceStatusByMac(EditStart.MAC);
		// The server versions awaited are outdoor 3, indoor 4 and wifi 1.0; a red dot of 1 marks
		// that an update is available.
		waitUntil(() -> "3".equals(status.getoEEPHidServerVersion()) && "4".equals(status.getInHidServerVersion())
				&& "1.0".equals(status.getHidServerVersion()) && status.getRedDotInfo() == 1);
		// Current versions are joined as wifi-indoor-outdoor: 1.0, 3 and 2 give 1.0-3-2.
		assertEquals("1.0-3-2", status.getCurrentDevicesVersion());
		DeviceEditActivity edit = Robolectric.buildActivity(DeviceEditActivity.class, tap).setup().get();
		((View) edit.findViewById(R.id.tv_firmwareVersion).getParent()).performClick();
		// With boards present, the version row leads to the multi-module page rather than the
		// single-module one.
		Intent intent = shadowOf(edit).getNextStartedActivity();
		assertEquals(FirmwareUpdateMultiModuleActivity.class.getName(), intent.getComponent().getClassName());
		FirmwareUpdateMultiModuleActivity page = Robolectric.buildActivity(FirmwareUpdateMultiModuleActivity.class, intent).setup().get();
		// The indoor current version 3 is shown as V3.0 and the server's 4 as V4, while the wifi
		// row shows the already-latest text.
		assertEquals("V3.0", text(page, R.id.tv_inboard_current_version));
		assertEquals("V4", text(page, R.id.tv_inboard_server_version));
		assertEquals("已经是最新", text(page, R.id.tv_wifi_server_version));
		// Each simulated upgrade step takes 150 ms, so the progress page has time to show values
		// between 0% and 100%.
		DeviceServer.upgradeStepMillis = 150;
		page.findViewById(R.id.btn_firmUpdate).performClick();
		EditStart.confirm();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(FirmwareUpdateMultiModuleProgressActivity.class.getName(), next.getComponent().getClassName());
		FirmwareUpdateMultiModuleProgressActivity progress = Robolectric.buildActivity(FirmwareUpdateMultiModuleProgressActivity.class, next).setup().get();
		// Any of 25, 50 or 75 percent proves progress was reported before completion.
		waitUntil(() -> text(progress, R.id.tv_updating_percent_progress).matches("(25|50|75)%"));
		// The appliance's own board versions move to the published 3 and 4.
		waitUntil(() -> "3".equals(start.ac.outboard) && "4".equals(start.ac.inboard));
		// A cleared red dot and a reset user-click flag mark that the manager has finished.
		waitUntil(() -> status.getRedDotInfo() == 0 && !status.isUserClickAction());
		assertEquals("100%", text(progress, R.id.tv_updating_percent_progress));
		// Outboard is the last module shown. Exactly two upgrades went out, one per board, and the
		// wifi firmware stayed at V1.0 because it was already the latest.
		assertEquals("outboard", text(progress, R.id.tv_updating));
		assertEquals(2, start.ac.upgrades.size());
		assertEquals("V1.0", start.ac.firmware);

		// Reopening with the same intent, nothing is left to update, so the button reads 返回 and
		// its click starts an activity that carries the device mac.
		FirmwareUpdateMultiModuleActivity again = Robolectric.buildActivity(FirmwareUpdateMultiModuleActivity.class, intent).setup().get();
		assertEquals("返回", ((Button) again.findViewById(R.id.btn_firmUpdate)).getText().toString());
		again.findViewById(R.id.btn_firmUpdate).performClick();
		assertEquals(EditStart.MAC, shadowOf(again).getNextStartedActivity().getStringExtra("mac"));
	}
}
