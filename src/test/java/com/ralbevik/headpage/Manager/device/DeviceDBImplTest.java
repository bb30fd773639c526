package com.ralbevik.headpage.Manager.device;

import static org.junit.Assert.assertEquals;

import android.gree.protocol.beans.DeviceBean;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.HeadpageStart;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ConcurrentHashMap;

import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class DeviceDBImplTest {
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = HeadpageStart.startCloud();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	/**
	 * Builds a bare device bean with the same mid for every device; the tests use a sort of -1 to
	 * mean the device has no dragged order.
	 */
	private static DeviceBean device(String mac, String mainMac, String name, int sort) {
		DeviceBean device = new DeviceBean();
		device.setMac(mac);
		device.setMainMac(mainMac);
		device.setDeviceName(name);
		device.setMid("10001");
		device.setSort(sort);
		return device;
	}

	@Test
	public void theDevicesKeptOnExitAreReadOnTheNextStart() {
		ConcurrentHashMap<String, DeviceBean> home = new ConcurrentHashMap<>();
		home.put("c8f74201e0d1", device("c8f74201e0d1", "", "Study AC", 2));
		// A sub-device is keyed as its own mac, an at sign and its main device's mac, and the test
		// expects that same key back from the store.
		home.put("a1@c8f74201e0d1", device("a1", "c8f74201e0d1", "Lamp", -1));
		MyApplication.getDeviceDb().addDeviceList(home);

		// A new instance on the same application context holds nothing from the write, so the two
		// rows can only come from what addDeviceList stored.
		ConcurrentHashMap<String, DeviceBean> read = new DeviceDBImpl(RuntimeEnvironment.getApplication()).queryAllDevice();
		assertEquals(2, read.size());
		assertEquals("Study AC", read.get("c8f74201e0d1").getDeviceName());
		assertEquals(2, read.get("c8f74201e0d1").getSort());
		assertEquals("Lamp", read.get("a1@c8f74201e0d1").getDeviceName());
	}

	@Test
	public void aDeviceKeptAgainWithoutAnOrderKeepsItsDraggedOrder() {
		ConcurrentHashMap<String, DeviceBean> first = new ConcurrentHashMap<>();
		first.put("c8f74201e0d1", device("c8f74201e0d1", "", "Study AC", 4));
		MyApplication.getDeviceDb().addDeviceList(first);
		ConcurrentHashMap<String, DeviceBean> again = new ConcurrentHashMap<>();
		// The second write renames the device but carries sort -1; the asserts below expect the
		// name replaced and the earlier sort 4 kept.
		again.put("c8f74201e0d1", device("c8f74201e0d1", "", "Guest AC", -1));
		MyApplication.getDeviceDb().addDeviceList(again);

		DeviceBean kept = MyApplication.getDeviceDb().queryAllDevice().get("c8f74201e0d1");
		assertEquals("Guest AC", kept.getDeviceName());
		assertEquals(4, kept.getSort());
	}
}
