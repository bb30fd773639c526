/*
 * Checks WifiConfigHelper.bindHomeDevice against a CloudServer holding one account, fay, who owns
 * the home flat and is signed in before each test. Each test makes a home current through
 * AccountApi, binds one discovered device and waits for the shared listener to fill answer. It
 * then inspects the cloud's home record and DeviceLookup. tearDown clears the current home and
 * logs out before stopping the cloud, so neither the home nor the session reaches the next test.
 */
package com.ralbevik.headpage.helper;

import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.gree.bean.HomeBean;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.OnRequestListener;

import com.ralbevik.headpage.api.AccountApi;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import standin.AccountPaths;
import standin.CloudServer;
import standin.HomePaths;

@RunWith(GreeTestRunner.class)
public class WifiConfigHelperTest {
	private CloudServer cloud;
	private HomePaths.Home flat;
	/**
	 * This one-element array lets the anonymous listener hand back its result. Null means no reply
	 * yet, an empty string means onFail was called, and any other value is the onOk body.
	 */
	private final String[] answer = new String[1];
	private final OnRequestListener listener = new OnRequestListener() {
		@Override
		public void onOk(String result) {
			answer[0] = result;
		}

		@Override
		public void onFail() {
			answer[0] = "";
		}
	};

	@Before
	public void setUp() throws Exception {
		cloud = startCloud();
		AccountPaths.Account fay = AccountPaths.of(cloud).addAccount("fay", "13800000006", "fay@example.com", "secret6");
		flat = HomePaths.of(cloud).addHome("Flat", fay.uid);
		signIn(cloud, "13800000006", "secret6");
	}

	@After
	public void tearDown() {
		AccountApi.setCurrentHome(null);
		GreeAccountApplication.getAccount().logout();
		cloud.stop();
	}

	/**
	 * Copies only id, name and owner from the cloud home into the HomeBean that is set as current.
	 */
	private void makeCurrent(HomePaths.Home home) {
		HomeBean bean = new HomeBean();
		bean.setId(home.id);
		bean.setName(home.name);
		bean.setOwner(home.owner);
		AccountApi.setCurrentHome(bean);
	}

	/**
	 * Builds a device as discovery reports it: the given mac, model id 10001, and a private key
	 * made by prefixing k to the mac.
	 */
	private static DeviceBean found(String mac) {
		DeviceBean device = new DeviceBean();
		device.setMac(mac);
		device.setMid("10001");
		device.setPrivateKey("k" + mac);
		return device;
	}

	@Test
	public void aNewDeviceIsBoundToTheCurrentHomeAndLookedUpByMacAndHome() throws Exception {
		makeCurrent(flat);
		WifiConfigHelper.bindHomeDevice(Collections.singletonList(found("f4911e0000aa")), "Home", listener);
		// Waits for either callback; the assertions below, not the answer, decide whether the bind
		// succeeded.
		waitUntil(() -> answer[0] != null);

		assertEquals("f4911e0000aa", flat.devices.get(0).get("mac").getAsString());
		// The bound mac can be found both on its own and within the flat's list. setPushTags then
		// adds it to the JPush tags.
		assertNotNull(DeviceLookup.getInstance().getHomeDeviceByMac("f4911e0000aa"));
		assertTrue(DeviceLookup.getInstance().getHomeDeviceList(false, flat.id).containsKey("f4911e0000aa"));
		DeviceLookup.getInstance().setPushTags();
		assertTrue(JPushInterface.getTags(RuntimeEnvironment.getApplication()).contains("f4911e0000aa"));

		// Deleting the device removes it from the lookup by mac.
		DeviceLookup.getInstance().delHomeDevice(flat.id, "f4911e0000aa", "");
		assertNull(DeviceLookup.getInstance().getHomeDeviceByMac("f4911e0000aa"));
	}

	@Test
	public void onlyTheHomesOwnerBindsDevices() throws Exception {
		// This home's owner is uid 99, not fay. Fay is added as a member under the name Friends,
		// so she can make the home current without owning it.
		HomePaths.Home theirs = HomePaths.of(cloud).addHome("Their home", 99);
		theirs.members.put(GreeAccountApplication.getAccount().getUserId(), "Friends");
		makeCurrent(theirs);
		WifiConfigHelper.bindHomeDevice(Collections.singletonList(found("f4911e0000bb")), "Home", listener);
		waitUntil(() -> answer[0] != null);

		// A member's bind leaves the home's device list empty, both in the cloud and in the local
		// lookup.
		assertTrue(theirs.devices.isEmpty());
		assertFalse(DeviceLookup.getInstance().getHomeDeviceList(false, theirs.id).containsKey("f4911e0000bb"));
	}
}
