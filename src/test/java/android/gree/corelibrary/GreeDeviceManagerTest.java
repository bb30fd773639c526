/*
 * Tests the device manager against a local DeviceServer serving two appliances and a CloudServer
 * as the REST host, with the broadcast address, device port and a 200 ms poll interval put into
 * the app settings before each test. Most tests first call scan, which starts discovery, waits
 * until both MACs are reported, stops it and sleeps so the round in flight ends. They then drive
 * commands, status queries, power frames, lock, rebind, polling pause and the cloud path, checking
 * the Appliance state and the manager's device list. The manager is a shared instance, so tearDown
 * undoes scanning, pause, user info and both devices.
 */
package android.gree.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.gree.api.HttpApi;
import android.gree.corelibrary.Bean.BinaryResultEntity;
import android.gree.corelibrary.Interface.IDeviceManager;
import android.gree.corelibrary.Interface.OnScanDeviceListener;
import android.gree.corelibrary.util.BinaryTransUtil;
import android.gree.corelibrary.util.DeviceState;
import android.gree.helper.DataBaseHelper;
import android.gree.helper.SpUtil;
import android.gree.protocol.PluginClient;
import android.gree.protocol.beans.DeviceBean;
import android.os.Looper;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.DeviceServer;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class GreeDeviceManagerTest {
	/**
	 * MAC addresses of the two appliances; they key the manager's device list, the scan result and
	 * the device table rows.
	 */
	private static final String AC = "c8f74201a1b2";
	private static final String FAN = "c8f74201a1b3";
	/**
	 * Queries Pow and SetTem; the reply lists their values in that order, as the [1,22] check
	 * shows.
	 */
	private static final String STATUS = "{\"cols\":[\"Pow\",\"SetTem\"],\"t\":\"status\"}";

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The library's shared instance, so its device list and settings carry over between tests
	 * unless cleared.
	 */
	private final IDeviceManager manager = CoreLib.getInstance().getDeviceLibInstance();
	private CloudServer cloud;
	private DeviceServer server;
	private DeviceServer.Appliance ac;

	@Before
	public void setUp() throws Exception {
		PluginClient.getInstance().init(context, "[]");
		// Drops devices left in the shared manager by earlier tests.
		manager.getAllDeviceList().clear();
		cloud = CloudServer.start(0);
		// Port 0 lets the system choose a free port; the server's host is stored as the REST host
		// for the manager's cloud calls.
		SpUtil.put(context, HttpApi.SETTING_REST_HOST, cloud.host());
		ac = new DeviceServer.Appliance(AC, "10001", "Living room AC", "V1.2.0");
		server = DeviceServer.start(0, ac, new DeviceServer.Appliance(FAN, "10002", "Bedroom AC", "V1.1.0"));
		// Discovery goes to the loopback address on the DeviceServer's port, where both appliances
		// answer.
		SpUtil.put(context, GreeDeviceManager.SETTING_BROADCAST_ADDRESS, "127.0.0.1");
		SpUtil.put(context, GreeDeviceManager.SETTING_DEVICE_PORT, server.port());
		// A 200 ms interval keeps the polling test short.
		SpUtil.put(context, GreeDeviceManager.SETTING_POLL_INTERVAL, 200);
	}

	@After
	public void tearDown() throws InterruptedException {
		// Stops scanning and waits for the round in flight before undoing a pause, clearing user
		// info and removing both devices.
		manager.StopScan();
		Thread.sleep(1500);
		manager.onResumeRun();
		manager.setUserInfo(0, null);
		manager.removeDevice(AC);
		manager.removeDevice(FAN);
		server.stop();
		cloud.stop();
	}

	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 8 seconds and fails with the label once the deadline passes.
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private ConcurrentHashMap<String, DeviceBean> scan() throws InterruptedException {
		// A one-element array lets the listener hand back the latest map, which must hold both
		// appliances.
		final ConcurrentHashMap<String, DeviceBean>[] heard = new ConcurrentHashMap[1];
		manager.StartScan(new OnScanDeviceListener() {
			@Override
			public void OnScanDevice(ConcurrentHashMap<String, DeviceBean> allDevices) {
				heard[0] = allDevices;
			}

			@Override
			public void OnTokenFailed() {
			}
		});
		await("scan", () -> heard[0] != null && heard[0].size() == 2);
		manager.StopScan();
		// The round under way still scans and queries the appliances; it ends before the test goes on.
		Thread.sleep(1500);
		return heard[0];
	}

	@Test
	public void scanFindsEachApplianceWithMacModelNameAndVersion() throws Exception {
		ConcurrentHashMap<String, DeviceBean> found = scan();
		assertEquals("10001", found.get(AC).getMid());
		assertEquals("Living room AC", found.get(AC).getDeviceName());
		assertEquals("Bedroom AC", found.get(FAN).getDeviceName());
		// The version comes from the manager, not the bean, and must match the firmware the
		// DeviceServer gave that MAC.
		assertEquals("V1.1.0", ((GreeDeviceManager) manager).getVersion(FAN));
		assertEquals("127.0.0.1", found.get(AC).getIP());
	}

	@Test
	public void shortRescanTellsEachApplianceItFinds() throws Exception {
		List<String> heard = new CopyOnWriteArrayList<>();
		// The callback gets each appliance found, one at a time; the key check below shows the
		// short rescan also bound the AC.
		manager.reScanCallBack(bean -> heard.add(bean.getMac()));
		await("short scan", () -> heard.contains(AC) && heard.contains(FAN));
		assertEquals(ac.key, manager.getAllDeviceList().get(AC).getPrivateKey());
	}

	@Test
	public void bindingKeepsTheKeyInTheDeviceTableForLaterCommands() throws Exception {
		scan();
		// Binding writes the device row with its key to the database, where a new manager finds
		// it.
		List<?> rows = DataBaseHelper.findAllByWhere(context, DeviceBean.class, null);
		DeviceBean row = (DeviceBean) rows.stream().filter(r -> AC.equals(((DeviceBean) r).getMac())).findFirst().get();
		assertEquals(ac.key, row.getPrivateKey());
		// A locked appliance binds no one, yet a fresh start reaches it with the kept key.
		assertTrue(manager.lockDevice(AC, true));
		// A fresh instance with no devices in memory; it can reach the AC only by its address from
		// reQueryIpPort and the key kept in the table.
		GreeDeviceManager restarted = new GreeDeviceManager();
		restarted.reQueryIpPort();
		await("rescan", () -> restarted.getAllDeviceList().containsKey(AC) && restarted.getAllDeviceList().get(AC).getIP() != null);
		// The [1] reply echoes the value set, and the appliance's state confirms the command
		// arrived.
		assertEquals("[1]", restarted.SendDataToDeviceSync(AC, "{\"opt\":[\"Pow\"],\"p\":[1],\"t\":\"cmd\"}"));
		assertEquals(1, ac.state.get("Pow"));
	}

	@Test
	public void commandsChangeTheApplianceAndStatusReadsItBack() throws Exception {
		scan();
		// Sets Pow 1, Mod 1, SetTem 22 and WdSpd 3 in one cmd; the STATUS read then returns Pow
		// and SetTem as [1,22].
		manager.SendDataToDeviceSync(AC, "{\"opt\":[\"Pow\",\"Mod\",\"SetTem\",\"WdSpd\"],\"p\":[1,1,22,3],\"t\":\"cmd\"}");
		assertEquals(22, ac.state.get("SetTem"));
		assertEquals("[1,22]", manager.SendDataToDeviceSync(AC, STATUS));
		// The asynchronous send returns at once, so the test waits for the appliance state to
		// change.
		manager.SendDataToDevice(AC, "{\"opt\":[\"Tur\"],\"p\":[1],\"t\":\"cmd\"}");
		await("async command", () -> Integer.valueOf(1).equals(ac.state.get("Tur")));
		// queryStatuesSingle fills the bean's full state map in the background; the wait ends when
		// its Tur reads 1.
		manager.queryStatuesSingle(AC);
		await("kept state", () -> manager.getAllDeviceList().get(AC).getFullState() != null
				&& Integer.valueOf(1).equals(manager.getAllDeviceList().get(AC).getFullState().get("Tur")));
	}

	@Test
	public void powerFramesAreDecryptedForHexToPower() throws Exception {
		scan();
		// Hour data of 48 bytes with the second byte 5, which the hourdata check expects after its
		// fixed prefix.
		byte[] hours = new byte[48];
		hours[1] = 5;
		ac.frames.put(0x42, hours);
		// The request goes out as a hex string and the reply comes back as raw bytes, which
		// HexToPower parses into pack, hour, day and month data.
		byte[] frames = manager.SendDataToDeviceSyncPublicForPower(AC, "7e7e03404142c5");
		BinaryResultEntity result = BinaryTransUtil.HexToPower(frames);
		assertTrue(result.pack.startsWith(BinaryResultEntity.dataHead));
		assertTrue(result.hourdata.startsWith("7e7e3042" + "0005"));
		assertNotNull(result.monthdata);
		assertNotNull(result.daydata);
	}

	@Test
	public void silentApplianceGoesOfflineAndComesBackOnRescan() throws Exception {
		scan();
		// A powered-off appliance answers nothing: each of MAX_MISSED sends returns an empty
		// string, and after that many misses the device must be OFFLINE.
		ac.powered = false;
		for (int i = 0; i < GreeDeviceManager.MAX_MISSED; i++) {
			assertEquals("", manager.SendDataToDeviceSync(AC, STATUS));
		}
		assertEquals(DeviceState.OFFLINE, manager.getAllDeviceList().get(AC).getDeviceState());
		ac.powered = true;
		// reQueryIpPort finds the appliance again and queryStatuesAll gets its reply, which must
		// bring the device back to LOCAL.
		manager.reQueryIpPort();
		manager.queryStatuesAll();
		await("back online", () -> manager.getAllDeviceList().get(AC).getDeviceState() == DeviceState.LOCAL);
	}

	@Test
	public void rebindTakesTheNewKeyOfAResetAppliance() throws Exception {
		scan();
		// After reset the appliance holds a new key, so a send with the old key returns empty.
		ac.reset();
		assertEquals("", manager.SendDataToDeviceSync(AC, STATUS));
		// The rebind fetches the new key; the wait ends when the manager's key matches the
		// appliance's.
		manager.reBindDeviceByMac(AC);
		await("rebound", () -> ac.key.equals(manager.getAllDeviceList().get(AC).getPrivateKey()));
		assertFalse(manager.SendDataToDeviceSync(AC, STATUS).isEmpty());
	}

	@Test
	public void pollingPausesAndResumesWithTheScreens() throws Exception {
		scan();
		// StartScan with no listener starts polling; statusQueries counts status requests that
		// reach the AC.
		manager.StartScan(null);
		await("polling", () -> ac.statusQueries > 1);
		manager.onPauseRun();
		// The 1.5 s sleep lets rounds in flight finish before sampling; the next 700 ms, three and
		// a half poll intervals, must then pass with no query.
		Thread.sleep(1500);
		int paused = ac.statusQueries;
		Thread.sleep(700);
		assertEquals(paused, ac.statusQueries);
		manager.onResumeRun();
		await("resumed", () -> ac.statusQueries > paused);
	}

	@Test
	public void applianceAwayFromTheLanIsReachedThroughTheCloud() throws Exception {
		scan();
		// Off the LAN the AC can only be reached through the cloud; setUserInfo gives the manager
		// user 7 and a token the CloudServer issued for it.
		ac.onLan = false;
		manager.setUserInfo(7, cloud.issueToken("7"));
		manager.queryStatuesAll();
		// REMOTE marks a device reached through the cloud; the reply and the appliance's SetTem
		// show the command got there.
		await("remote", () -> manager.getAllDeviceList().get(AC).getDeviceState() == DeviceState.REMOTE);
		assertEquals("[18]", manager.SendDataToDeviceSync(AC, "{\"opt\":[\"SetTem\"],\"p\":[18],\"t\":\"cmd\"}"));
		assertEquals(18, ac.state.get("SetTem"));
	}

	@Test
	public void aBadTokenLeavesTheApplianceOffline() throws Exception {
		scan();
		ac.onLan = false;
		// A token the CloudServer never issued, so every cloud query fails.
		manager.setUserInfo(7, "not-a-token");
		manager.queryStatuesAll();
		// The second round comes after the first's miss, as the poll's rounds do.
		await("a miss", () -> manager.getAllDeviceList().get(AC).queryUdpCount >= 1);
		manager.queryStatuesAll();
		// After the second missed round the device must be OFFLINE, and a sync send then returns
		// empty.
		await("offline", () -> manager.getAllDeviceList().get(AC).getDeviceState() == DeviceState.OFFLINE);
		assertEquals("", manager.SendDataToDeviceSync(AC, STATUS));
	}

	@Test
	public void foundModelsGetTheirPanelFromTheCloud() throws Exception {
		// The plugin manager is set up first so the model found by the scan can get its panel from
		// the cloud.
		CoreLib.getInstance().getPluginsManger().initPluginManage(context);
		scan();
		await("plugin", () -> {
			// Idling the main looper inside the check lets the plugin manager's main-thread work
			// run while the test waits.
			shadowOf(Looper.getMainLooper()).idle();
			return CoreLib.getInstance().getPluginsManger().isExist("10001");
		});
		assertEquals("Living room AC", CoreLib.getInstance().getPluginsManger().getDeviceNameByLang("10001"));
		// The panel also gives the device bean its full status parameter list, which must include
		// Pow.
		assertTrue(manager.getAllDeviceList().get(AC).getFullStatusJsonParameter().contains("Pow"));
	}
}
