/*
 * Checks how the home tab adapter orders a large device map. updateList turns the map into adapter
 * rows. The rows without an order must come first, latest bind time first, followed by the ordered
 * rows in ascending sort. convert is stubbed out and a plain Application is used, so only the
 * ordering is exercised.
 */
package com.ralbevik.headpage.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.gree.adapter.RecyclerViewHolder;
import android.gree.protocol.beans.DeviceBean;

import com.ralbevik.headpage.bean.AdapterItemView;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class HomeAdapterTest {

	@Test
	public void manyDevicesSortNewUnorderedFirstThenByDraggedOrder() {
		ConcurrentHashMap<String, DeviceBean> devices = new ConcurrentHashMap<>();
		List<Integer> orders = new ArrayList<>();
		// Sixty values run 0 to 29 twice, so ordered devices may share a sort number; the seeded
		// shuffle gives every run the same orders for the same macs.
		for (int i = 0; i < 60; i++) {
			orders.add(i % 30);
		}
		Collections.shuffle(orders, new Random(8));
		for (int i = 0; i < 60; i++) {
			DeviceBean device = new DeviceBean();
			device.setMac(String.format("mac%03d", i));
			device.setMid("10001");
			// Even macs get a sort and odd ones only a bind time; the asserts expect the odd ones
			// to show sort -1. The day part is 1 + (i * 7) % 28, so i = 1 and i = 5 both give 8,
			// and bind times repeat.
			if (i % 2 == 0) {
				device.setSort(orders.get(i));
			} else {
				device.setBindTime(String.format("2026-01-%02d 10:00:00", 1 + (i * 7) % 28));
			}
			devices.put(device.getMac(), device);
		}
		HomeAdapter adapter = new HomeAdapter(RuntimeEnvironment.getApplication(), new Vector<AdapterItemView>()) {
			@Override
			public void convert(RecyclerViewHolder holder, AdapterItemView itemView, int position) {
			}
		};

		adapter.updateList(devices);

		Vector<AdapterItemView> shown = adapter.datas;
		assertEquals(60, shown.size());
		// Rows 0 to 29 must be the 30 unordered devices, each bind time no later than the row
		// before it as strings compare; the check is >= 0 because the day formula repeats values.
		for (int i = 1; i < 30; i++) {
			assertEquals(-1, shown.get(i).sort);
			assertTrue(shown.get(i - 1).bindTime.compareTo(shown.get(i).bindTime) >= 0);
		}
		// Rows 30 to 59 hold the ordered devices in non-decreasing sort, so equal sort values from
		// the order list may sit side by side.
		for (int i = 30; i < 60; i++) {
			assertTrue(shown.get(i).sort != -1 && (i == 30 || shown.get(i - 1).sort <= shown.get(i).sort));
		}
	}
}
