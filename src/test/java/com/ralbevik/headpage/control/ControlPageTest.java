/*
 * Drives the device control pages through the Panel helper, which is started before each test and
 * stopped after it. Each test installs a plugin version, opens a page from a device tap, a scene
 * or a notice, and checks the URL the web view was given. It then talks to the page through the
 * panel's bridge calls. Other tests cover a plugin update on Wi-Fi, closing on a removal push, a
 * firmware prompt, and a child page whose result flows back to the control page.
 */
package com.ralbevik.headpage.control;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.gree.corelibrary.CoreLib;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;
import android.gree.widget.ConfirmDialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ralbevik.cordova.Panel;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.DeviceEditPaths;

import static org.robolectric.Shadows.shadowOf;

@RunWith(GreeTestRunner.class)
public class ControlPageTest {
	private Panel panel;

	@Before
	public void setUp() throws Exception {
		panel = Panel.start();
	}

	@After
	public void tearDown() {
		panel.stop();
	}

	@Test
	public void deviceTapLoadsThePanelAndUpdatesAnOlderPluginOnWifi() throws Exception {
		Panel.installPlugin("0.9");
		Panel.onWifi();
		ActivityController<ControlActivity> page = panel.open();
		String path = AccountApi.getPluginPath(Panel.MID);
		// A device tap gives functype 0, empty data and an empty mainMac, because the device is
		// not a sub-device.
		assertEquals("file:///" + path + "/control.html?mac=" + Panel.MAC + "&data=&functype=0&mainMac=", Panel.loadedUrl(page.get()));
		waitUntil(() -> "1.0".equals(CoreLib.getInstance().getPluginsManger().getPluginVersion(Panel.MID)));
		assertTrue(new java.io.File(path, "control.html").length() > 100);
		assertTrue(new java.io.File(path, "notify.html").length() > 100);
		// A power command through the bridge still answers after the plugin files were replaced
		// underneath the page.
		assertEquals("[1]", panel.call("sendDataToDevice", Panel.MAC, "{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"}", false));
		page.destroy();
	}

	@Test
	public void sceneCommandPickerOpensThePanelFromItsArgs() throws Exception {
		Panel.installPlugin("1.0");
		// Opened from the scene picker's Args, the URL carries functype 1 instead of the 0 a
		// device tap gives.
		assertTrue(Panel.loadedUrl(openFromScene(Panel.MAC, "")).endsWith("/control.html?mac=" + Panel.MAC + "&data=&functype=1&mainMac="));
		// A sub-device that the home no longer lists still opens its panel.
		ControlActivity gone = openFromScene("f4911e000001", Panel.MAC);
		assertTrue(Panel.loadedUrl(gone).contains("/control.html?mac=f4911e000001&"));
		// A mac the home no longer lists must not make the page close itself.
		assertFalse(gone.isFinishing());
	}

	private static ControlActivity openFromScene(String mac, String pmac) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class);
		intent.putExtra("Args", "{\"mac\":\"" + mac + "\",\"mid\":\"" + Panel.MID + "\",\"data\":\"\",\"pmac\":\"" + pmac + "\"}");
		return Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
	}

	@Test
	public void pageClosesWhenItsDeviceIsRemovedAfterARedDotRefresh() throws Exception {
		Panel.installPlugin("1.0");
		ActivityController<ControlActivity> page = panel.open();
		Intent webIntent = Panel.deviceTap().setClass(RuntimeEnvironment.getApplication(), WebActivity.class);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, webIntent).setup().get();
		// The first push has an empty body and the second removes a different mac; neither may
		// close the page.
		RxBus.getInstance().post(new Events.MessageEvent(1, ""));
		RxBus.getInstance().post(new Events.MessageEvent(1, "{\"ext\":{\"data\":{\"t\":\"HomeDevRemove\",\"mac\":\"other\"}}}"));
		// Idling the main looper lets the RxBus subscribers run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.get().isFinishing());
		RxBus.getInstance().post(new Events.MessageEvent(1, "{\"ext\":{\"data\":{\"t\":\"HomeDevRemove\",\"mac\":\"" + Panel.MAC + "\"}}}"));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the removal of the panel's own mac closes the page, and it closes both the control
		// page and the web page opened for the same device tap.
		assertTrue(page.get().isFinishing());
		assertTrue(web.isFinishing());
	}

	@Test
	public void noticePageLoadsTheMessagesNoticeOfTheDevicePanel() throws Exception {
		Panel.installPlugin("1.0");
		String ext = "{\"mac\":\"" + Panel.MAC + "\",\"mid\":\"" + Panel.MID + "\",\"msg\":\"Filter\"}";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class);
		intent.putExtra("Args", "{\"ext\":" + ext + "}");
		NotifyActivity notice = Robolectric.buildActivity(NotifyActivity.class, intent).setup().get();
		// The notice page takes the ext object from Args and passes it, URL-encoded, to
		// notify.html together with the mac.
		assertEquals("file:///" + AccountApi.getPluginPath(Panel.MID) + "/notify.html?mac=" + Panel.MAC + "&ext=" + Uri.encode(ext), Panel.loadedUrl(notice));
		// Attaching points the panel's bridge at the notice page, so the command below goes
		// through it.
		panel.attach(notice);
		assertEquals("[1]", panel.call("sendDataToDevice", Panel.MAC, "{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"}", false));

		// With no mid in ext, the page is expected to finish at once.
		intent.putExtra("Args", "{\"ext\":{\"mac\":\"" + Panel.MAC + "\"}}");
		assertTrue(Robolectric.buildActivity(NotifyActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void firmwarePromptShowsWhenTheCloudHasANewerOne() throws Exception {
		Panel.installPlugin("1.0");
		panel.ac.firmwareCode = "362001060297";
		DeviceEditPaths.of(panel.cloud).publishFirmware("362001060297", "V1.3", "Steadier Wi-Fi");
		panel.open();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title);
		assertEquals("Firmware update", title.getText().toString());
	}

	@Test
	public void newPageFindsThePluginFolderAndItsResultReachesThePanel() throws Exception {
		Panel.installPlugin("1.0");
		ActivityController<ControlActivity> control = panel.open();
		// The handle from onCallBack is answered once here; answering it again at the end reads
		// the event sent after the child page closed.
		String events = panel.exec("onCallBack");
		panel.answer(events);
		panel.exec("newPage", "timer.html");
		// newPage starts the child for a result, so its intent is read from the started-for-result
		// record.
		Intent opened = shadowOf(control.get()).getNextStartedActivityForResult().intent;
		WebActivity web = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
		assertTrue(Panel.loadedUrl(web).startsWith("file:///" + AccountApi.getPluginPath(Panel.MID) + "/timer.html?mac=" + Panel.MAC));
		panel.attach(web);
		panel.exec("closePage", "{\"timer\":1}");
		assertTrue(web.isFinishing());
		// The web page's result code and intent are handed to the control page by hand through
		// receiveResult.
		shadowOf(control.get()).receiveResult(opened, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		panel.attach(control.get());
		// The control page forwards the child's result to the panel as an onResult event carrying
		// the JSON the child closed with.
		assertEquals("[\"onResult\",\"{\\\"timer\\\":1}\"]", panel.answer(events).getString("message"));
	}
}
