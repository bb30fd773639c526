/*
 * Drives the home page component through the component registry against a cloud server started for
 * each test. setUp starts the cloud, adds an account and signs in. tearDown clears the current
 * home and logs out, so the static account state does not leak into the next test. The tests cover
 * three areas: push registration after sign-in, device sort order taken from the device database,
 * and the add, lookup, tag and remove calls for a home's devices, each made as a named call with
 * arguments.
 */
package com.ralbevik;

import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.gree.bean.HomeBean;
import android.gree.bean.HomeDeviceBean;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.beans.DeviceBean;

import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import standin.AccountPaths;
import standin.CloudServer;
import standin.HomePaths;

@RunWith(GreeTestRunner.class)
public class HeadpageComponentTest {
	private CloudServer cloud;
	private AccountPaths.Account gil;
	private GreeProtocol headpage;

	@Before
	public void setUp() throws Exception {
		cloud = startCloud();
		// Every call in this class goes through this one component object; the first argument of
		// each call names the target module.
		headpage = ComponentRegister.getInstance().getComponent("com.ralbevik.headpage");
		gil = AccountPaths.of(cloud).addAccount("gil", "13800000007", "gil@example.com", "secret7");
		// Signing in here means every test runs as this account.
		signIn(cloud, "13800000007", "secret7");
	}

	@After
	public void tearDown() {
		// The current home and the sign-in are process-wide, so they are reset before the cloud
		// stops.
		AccountApi.setCurrentHome(null);
		GreeAccountApplication.getAccount().logout();
		cloud.stop();
	}

	@Test
	public void signingInUploadsTheRegistrationIdAndSetsTheAlias() throws Exception {
		// The registration ID must be set before the isLogin call, because the upload that follows
		// reads it.
		JPushInterface.setRegistrationID(RuntimeEnvironment.getApplication(), "reg-gil-1");
		headpage.call("com.ralbevik.account", "isLogin");
		// The upload is awaited, not assumed synchronous; the cloud files registration IDs by the
		// account's uid.
		waitUntil(() -> "reg-gil-1".equals(HomePaths.of(cloud).regIds.get(gil.uid)));
		// The push alias is the uid as a decimal string.
		assertEquals(String.valueOf(gil.uid), JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
		assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void aDeviceKeepsTheOrderItWasDraggedTo() {
		DeviceBean dragged = new DeviceBean();
		dragged.setMac("f4911e0000dd");
		dragged.setSort(3);
		// The device database holds sort 3 for this MAC, while the bean added next carries no
		// sort.
		MyApplication.getDeviceDb().setDeviceBeanList(java.util.Collections.singletonList(dragged));
		HomeDeviceBean dev = new HomeDeviceBean();
		dev.setMac("f4911e0000dd");
		dev.setMid("10001");
		headpage.call("com.ralbevik.configdevice", "addHomeDevice", 42, dev);
		// The lookup returns sort 3, so adding the device took its order from the device database.
		assertEquals(3, ((DeviceBean) headpage.call("com.ralbevik.scene", "Device_getHomeDeviceId", 42, "f4911e0000dd")).getSort());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void homeDevicesAreAddedLookedUpAndRemovedThroughTheComponent() {
		HomeBean flat = new HomeBean();
		flat.setId(41);
		// Home 41 is made current, matching the ID passed to every call below.
		AccountApi.setCurrentHome(flat);
		HomeDeviceBean dev = new HomeDeviceBean();
		dev.setMac("f4911e0000cc");
		// An empty parent MAC is passed, and the same empty value is given again when the device
		// is removed.
		dev.setPmac("");
		dev.setMid("10001");
		headpage.call("com.ralbevik.configdevice", "addHomeDevice", 41, dev);

		Map<String, DeviceBean> devices = (Map<String, DeviceBean>) headpage.call("com.ralbevik.scene", "getHomeDeviceListById", 41);
		assertTrue(devices.containsKey("f4911e0000cc"));
		assertNotNull(headpage.call("com.ralbevik.scene", "Device_getHomeDeviceId", 41, "f4911e0000cc"));
		// assertSame: the lookup returns the very object that was added.
		assertSame(dev, headpage.call("com.ralbevik.rose", "getHomeDeviceByMac", "f4911e0000cc"));
		// Model ID 10001 has no plugin here, so the query answers FALSE.
		assertEquals(Boolean.FALSE, headpage.call("com.ralbevik.scene", "queryDeviceIsHasPlugin", "10001"));

		headpage.call("com.ralbevik.headpage", "setPushTags");
		// setPushTags adds the home's device MACs as push tags; clearPushTags then empties them.
		assertTrue(JPushInterface.getTags(RuntimeEnvironment.getApplication()).contains("f4911e0000cc"));
		headpage.call("com.ralbevik.headpage", "clearPushTags");
		assertTrue(JPushInterface.getTags(RuntimeEnvironment.getApplication()).isEmpty());

		// The arguments are home ID, MAC and the empty parent MAC; afterwards the lookup by MAC
		// returns null.
		headpage.call("com.ralbevik.headpage", "delHomeDevice", 41, "f4911e0000cc", "");
		assertNull(headpage.call("com.ralbevik.rose", "getHomeDeviceByMac", "f4911e0000cc"));
	}
}
