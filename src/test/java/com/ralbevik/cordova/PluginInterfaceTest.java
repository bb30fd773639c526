/*
 * Exercises the PluginInterface actions that a device panel's script calls through Cordova's
 * exposed native bridge. Each test calls panel.exec or panel.call just as the page script would,
 * then checks the effect on the appliance server, the cloud paths, local stores, dialogs, the
 * activities started or the page's result. setUp brings up the cloud, the signed-in owner and the
 * scanned appliance, then opens ControlActivity and takes its bridge; exec cannot be used before
 * open has attached it. tearDown destroys the page first, and only then does panel.stop clear the
 * current home, the device list and the servers shared by later tests.
 */
package com.ralbevik.cordova;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.gree.api.HttpApi;
import android.gree.common.webview.PluginWebViewActvity;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.widget.ConfirmDialog;
import android.gree.widget.DateTimePickDialog;
import android.gree.widget.LoadingDialog;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.iflytek.cloud.StandInSpeech;
import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.control.ControlActivity;
import com.ralbevik.headpage.control.WebActivity;
import com.ralbevik.headpage.deviceedit.DeviceEditActivity;
import com.ralbevik.headpage.main.MainActivity;
import com.ralbevik.headpage.timer.TimerActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TreeMap;

import standin.ControlPaths;
import standin.DeviceEditPaths;

@RunWith(GreeTestRunner.class)
public class PluginInterfaceTest {
	/**
	 * Alias for the appliance that Panel.start sets up and binds.
	 */
	private static final String MAC = Panel.MAC;
	private Panel panel;
	private ActivityController<ControlActivity> page;

	@Before
	public void setUp() throws Exception {
		panel = Panel.start();
		// Rewrites the package and rebuilds the plugin rows from its config.json after the scan,
		// so the page opens with version 1.0 registered.
		Panel.installPlugin("1.0");
		// Builds the page from the same intent a tap in the home tab starts, then takes the bridge
		// that every exec goes through.
		page = panel.open();
	}

	@After
	public void tearDown() {
		// System properties outlive the test, so a heard phrase set by the voice test would
		// otherwise reach later tests.
		System.clearProperty(StandInSpeech.HEARD_PROPERTY);
		// The page is taken through pause, stop and destroy before panel.stop clears the shared
		// state and stops the servers.
		page.pause().stop().destroy();
		panel.stop();
	}

	/**
	 * The shadow records the activities the page started and the result it set.
	 */
	private ShadowActivity shadowPage() {
		return shadowOf(page.get());
	}

	@Test
	public void panelCommandsReachTheApplianceAndItsAnswersTheCallback() throws Exception {
		// call waits for the callback's message; here the answer is the p values sent, and the
		// appliance's SetTem becomes 20.
		assertEquals("[1,20]", panel.call("sendDataToDevice", MAC, "{\"opt\":[\"Pow\",\"SetTem\"],\"p\":[1,20],\"t\":\"cmd\"}", false));
		assertEquals(20, panel.ac.state.get("SetTem"));
		// This action sends no answer, so the test polls the appliance state instead.
		panel.exec("sendDataToDeviceNoCallback", MAC, "{\"opt\":[\"Tur\"],\"p\":[1],\"t\":\"cmd\"}", false);
		waitUntil(() -> Integer.valueOf(1).equals(panel.ac.state.get("Tur")));
		// Changes one byte in the frame the appliance keeps under 0x34, so the power query below
		// answers with a fault list.
		panel.ac.frames.get(0x34)[20] = 0x08;
		assertEquals("[\"Fault F1\"]", panel.call("sendDataToDevicebyPower", MAC, "7e7e02343500", false));
		// For the public frame actions only the start of the answer, or that it is not empty, is
		// checked.
		assertTrue(panel.call("sendDataToDevicePublic", MAC, "7e7e014200", false).startsWith("7e7e30"));
		assertTrue(panel.call("sendDataToDeviceDayPublic", MAC, "7e7e014100", false).startsWith("7e7e3e41"));
		assertFalse(panel.call("sendDataToDevicePublicWithNoHandle", MAC, "7e7e014000", false).isEmpty());

		// getInfo answers with JSON whose path is the folder installPlugin wrote for this model.
		JSONObject info = new JSONObject(panel.call("getInfo", MAC));
		assertEquals("Study AC", info.getString("name"));
		assertEquals(2, info.getInt("deviceState"));
		assertTrue(info.getString("path").endsWith("plugins/" + Panel.MID));
		// The stored status is checked right after exec, with no wait for an answer.
		panel.exec("updateStates", MAC, "{\"Pow\":1}");
		assertEquals("{\"Pow\":1}", DeviceManager.getInstance().getDevice(MAC).getStatusJsonForH5());
		assertEquals("[]", panel.call("getAllSubDevices", "", MAC));
		assertEquals("1", panel.call("getCurrentMode"));
		// An empty mac is answered with the text "mac null" rather than device info.
		assertEquals("mac null", panel.call("getInfo", ""));
	}

	@Test
	public void panelStoreKeepsValuesPerDeviceAndUserInfoPerKey() throws Exception {
		// updateStore overwrites the value under the same mac and key; after deleteStore the key
		// reads as an empty string, and after deleteAllStore the list is "[]".
		panel.call("addStore", MAC, "fav", "22");
		panel.call("updateStore", MAC, "fav", "23");
		assertEquals("23", panel.call("queryStore", MAC, "fav"));
		panel.call("addStoreList", "[{\"mac\":\"" + MAC + "\",\"type\":\"night\",\"value\":\"18\"}]");
		assertTrue(panel.call("queryAllStore", MAC).contains("\"night\""));
		panel.call("deleteStore", MAC, "fav");
		assertEquals("", panel.call("queryStore", MAC, "fav"));
		panel.call("deleteAllStore", MAC);
		assertEquals("[]", panel.call("queryAllStore", MAC));
		// User info is kept per key, with no device; getUserInfo takes an empty second argument
		// here.
		panel.exec("saveUserInfo", "lastMode", "cool");
		assertEquals("cool", panel.call("getUserInfo", "lastMode", ""));
	}

	@Test
	public void voiceCommandGoesToTheCloudAndItsMeaningBackToThePage() throws Exception {
		// The heard phrase is set through a system property; the phrase goes to the cloud, and its
		// meaning ("turn on" gives action open) comes back to the page.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		System.setProperty(StandInSpeech.HEARD_PROPERTY, "turn on");
		JSONObject said = new JSONObject(panel.call("startListening"));
		assertEquals("open", said.getJSONObject("greekey").getString("action"));
		assertTrue(ControlPaths.of(panel.cloud).voiceTexts.get(0).endsWith("turn on"));
		System.setProperty(StandInSpeech.HEARD_PROPERTY, "turn off");
		assertEquals("close", new JSONObject(panel.call("startVoice")).getJSONObject("greekey").getString("action"));
	}

	@Test
	public void pageUiAnswersThePanel() throws Exception {
		// The onCallBack callback stays open and receives the page lifecycle events in order:
		// onInit first, then onPause once the page pauses.
		String events = panel.exec("onCallBack");
		assertEquals("[\"onInit\"]", panel.answer(events).getString("message"));
		page.pause();
		assertEquals("[\"onPause\"]", panel.answer(events).getString("message"));
		assertTrue(panel.isOpen(events));
		page.resume();

		panel.exec("showToast", "Filter cleaned", 0);
		assertEquals("Filter cleaned", ShadowToast.getTextOfLatestToast());
		// Pressing the right-hand button of the confirm or alert dialog answers the callback with
		// "1".
		String confirm = panel.exec("showConfirm", "Sleep", "Turn sleep mode on?");
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		((Button) dialog.findViewById(R.id.btn_dialog_right)).performClick();
		assertEquals("1", panel.answer(confirm).getString("message"));
		String alert = panel.exec("showAlert", "", "Door open");
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right)).performClick();
		assertEquals("1", panel.answer(alert).getString("message"));

		// showLoading opens a LoadingDialog, hideLoading hides it, and finishLoad hides the page's
		// fl_loading view.
		panel.exec("showLoading");
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
		panel.exec("hideLoading");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		panel.exec("finishLoad");
		assertEquals(android.view.View.GONE, page.get().findViewById(R.id.fl_loading).getVisibility());
		// The colour string "#ff336699" becomes the status bar colour 0xff336699.
		panel.exec("changeBarColor", "#ff336699");
		assertEquals(0xff336699, page.get().getWindow().getStatusBarColor());
		// Confirming the picker answers with a non-empty time.
		String picked = panel.exec("showTimePicker", DateTimePickDialog.TIME);
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_confirm)).performClick();
		assertFalse(panel.answer(picked).getString("message").isEmpty());
		panel.exec("showMenuDialog", MAC);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// callNumber asks for confirmation in a ConfirmDialog.
		panel.exec("callNumber", "4008365315");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
	}

	@Test
	public void navigationOpensTheNamedScreens() throws Exception {
		// Each navigation action starts its screen with the mac or mid it needs;
		// getNextStartedActivity consumes each intent in turn.
		panel.exec("editDevice", MAC);
		Intent edit = shadowPage().getNextStartedActivity();
		assertEquals(DeviceEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(MAC, edit.getStringExtra("mac"));
		panel.exec("newPage", "timer.html");
		Intent newPage = shadowPage().getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), newPage.getComponent().getClassName());
		assertEquals(MAC, newPage.getStringExtra("mac"));
		assertEquals(Panel.MID, newPage.getStringExtra("mid"));
		panel.exec("toWebPage", "http://127.0.0.1/help", "Help");
		assertEquals(PluginWebViewActvity.class.getName(), shadowPage().getNextStartedActivity().getComponent().getClassName());
		panel.exec("feedbackCommit", MAC);
		Intent feedback = shadowPage().getNextStartedActivity();
		assertEquals(Panel.MID, feedback.getStringExtra("mid"));
		panel.exec("backToHomePage");
		assertEquals(MainActivity.class.getName(), shadowPage().getNextStartedActivity().getComponent().getClassName());

		// Making someone else the home's owner makes editDevice refuse with a toast; this comes
		// last because the current home is shared state.
		AccountApi.getCurrentHome().setOwner(panel.owner.uid + 1);
		panel.exec("editDevice", MAC);
		assertEquals("Only the home's owner can edit this appliance", ShadowToast.getTextOfLatestToast());
		// closePage finishes the page.
		panel.exec("closePage", "");
		assertTrue(page.get().isFinishing());
	}

	@Test
	public void sceneCommandAndTranslatedValuesGoBackToTheCaller() throws Exception {
		// getCCcmd returns the command to the opening screen with result code 1 as the cmdjson
		// extra, then finishes the page.
		panel.exec("getCCcmd", MAC, "{\"opt\":[\"Pow\"],\"p\":[1]}", "On", "");
		assertEquals(1, shadowPage().getResultCode());
		assertEquals("{\"opt\":[\"Pow\"],\"p\":[1]}", shadowPage().getResultIntent().getStringExtra("cmdjson"));
		assertTrue(page.get().isFinishing());
	}

	@Test
	public void panelNetworkRequestsReachTheCloud() throws Exception {
		// pluginTranslateData fetches the display names of the listed keys from the cloud.
		JSONObject words = new JSONObject(panel.call("pluginTranslateData", MAC, "Pow,SetTem"));
		assertEquals("Set temperature", words.getJSONObject("data").getString("SetTem"));
		// The request body's note is recorded against the mac by the cloud's third-party path.
		panel.call("thirdPlatformRequest", "{\"mac\":\"" + MAC + "\",\"note\":\"Study\"}", ControlPaths.THIRD_API_NAME);
		assertEquals("Study", ControlPaths.of(panel.cloud).notes.get(MAC));
		// pluginHttpPost posts the given body to the given URL, here the same translate path, with
		// the signed-in token.
		String posted = panel.call("pluginHttpPost", HttpApi.getInstance().getRestApiHost() + ApiUrls.PLUGIN_TRANSLATE_DATA,
				"{\"lang\":\"en\",\"token\":\"" + AccountApi.getToken() + "\",\"opt\":\"Pow\"}", "");
		assertEquals("Power", new JSONObject(posted).getJSONObject("data").getString("Pow"));
	}

	@Test
	public void timersOfTheDeviceComeNewestFirstAndTheTimerScreenOpens() throws Exception {
		// The TreeMap holds timers 1 and 2 in ascending id order, with hours 7 and 8; the answer
		// must list id 2 first.
		TreeMap<Integer, JsonObject> kept = new TreeMap<>();
		for (int id = 1; id <= 2; id++) {
			JsonObject timer = new JsonObject();
			timer.addProperty("id", id);
			timer.addProperty("hour", 6 + id);
			kept.put(id, timer);
		}
		DeviceEditPaths.of(panel.cloud).timers.put(MAC, kept);
		JSONArray timers = new JSONArray(panel.call("getAllTimerList", "", MAC));
		assertEquals(2, timers.getJSONObject(0).getInt("id"));
		assertEquals(1, timers.getJSONObject(1).getInt("id"));
		panel.exec("timerListDevice", MAC);
		Intent timerScreen = shadowPage().getNextStartedActivity();
		assertEquals(TimerActivity.class.getName(), timerScreen.getComponent().getClassName());
		assertEquals(MAC, timerScreen.getStringExtra("mac"));
	}

	@Test
	public void meshSubDevicesAreFoundAddedAndRemovedThroughTheGateway() throws Exception {
		// A nearby Bluetooth lamp is placed on the appliance; searchSubBLE answers with a list
		// found through it and keeps its callback open.
		JsonObject lamp = new JsonObject();
		lamp.addProperty("mac", "a4c1380000e1");
		lamp.addProperty("DevName", 3);
		panel.ac.bleNearby.add(lamp);
		String search = panel.exec("searchSubBLE", true, MAC);
		JSONObject found = new JSONObject(new JSONArray(panel.answer(search).getString("message")).getString(0));
		assertEquals("a4c1380000e1", found.getJSONArray("list").getJSONObject(0).getString("mac"));
		assertTrue(panel.isOpen(search));

		// Adding the lamp returns its blehash, under which the local BLE database stores it;
		// deleting by that hash empties both the appliance's mesh and the database entry.
		JSONObject added = new JSONObject(panel.call("BLEAddMESH", MAC, 30, new JSONArray().put("a4c1380000e1")));
		int hash = added.getJSONArray("list").getJSONObject(0).getInt("blehash");
		assertEquals("a4c1380000e1", MyApplication.getBleDbManager().queryBLEMESHDevice(hash).get(0).getDevAdr());
		String removed = panel.exec("BLEDelMESHSubDev", MAC, 30, new JSONArray().put(hash));
		assertEquals(1, panel.answer(removed).getInt("status"));
		assertTrue(panel.ac.mesh.isEmpty());
		assertTrue(MyApplication.getBleDbManager().queryBLEMESHDevice(hash).isEmpty());
	}

	@Test
	public void translatedValuesGoBackToTheOpeningPage() throws Exception {
		// translateValue returns the p values as an integer list with result code 99, then
		// finishes the page.
		panel.exec("translateValue", "{\"opt\":[\"SwingLfRig\",\"SwUpDn\"],\"p\":[2,5]}");
		assertEquals(99, shadowPage().getResultCode());
		assertEquals(Arrays.asList(2, 5), shadowPage().getResultIntent().getIntegerArrayListExtra("p"));
		assertTrue(page.get().isFinishing());
	}
}
