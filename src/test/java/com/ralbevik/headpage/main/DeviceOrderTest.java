/*
 * Builds one home with two bound appliances, while a DeviceServer answers for three. It then signs
 * in, opens the main screen and drives the home tab's drag through the ItemTouchHelper callback
 * taken by reflection from HeadFragment. The grid is measured and laid out by hand inside the wait
 * so that its child views exist to be counted and moved. After the move, the test reads the device
 * database for the new sort value and for each appliance's private key.
 */
package com.ralbevik.headpage.main;

import static com.ralbevik.headpage.HeadpageStart.closeMain;
import static com.ralbevik.headpage.HeadpageStart.openMain;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;

import android.gree.protocol.beans.DeviceBean;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.AccountPaths;
import standin.CloudServer;
import standin.DeviceServer;
import standin.HomePaths;

/** The home tab's drag: the order is kept, and so is every appliance the device manager bound, with its key. */
@RunWith(GreeTestRunner.class)
public class DeviceOrderTest {
	@Test
	public void draggingTheLastApplianceFirstKeepsTheOrderAndEveryBoundAppliancesKey() throws Exception {
		CloudServer cloud = startCloud();
		AccountPaths.Account fay = AccountPaths.of(cloud).addAccount("fay", "13800000021", "", "secret21");
		HomePaths.Home hall = HomePaths.of(cloud).addHome("Hall", fay.uid);
		// The third appliance (aa03) is served on the LAN but not bound to the hall, so the grid
		// shows two rows while keys() must still reach three.
		DeviceServer.Appliance[] acs = {new DeviceServer.Appliance("c8f74203aa01", "10001", "Hall AC", "V1.2.0"),
				new DeviceServer.Appliance("c8f74203aa02", "10001", "Den AC", "V1.2.0"),
				new DeviceServer.Appliance("c8f74203aa03", "10001", "Garage AC", "V1.2.0")};
		HomePaths.of(cloud).addDevice(hall, acs[0].mac, "", "10001");
		HomePaths.of(cloud).addDevice(hall, acs[1].mac, "", "10001");
		DeviceServer devices = startDevices(acs);
		signIn(cloud, "13800000021", "secret21");
		ActivityController<MainActivity> main = openMain();
		RecyclerView grid = main.get().findViewById(R.id.recycler);
		// Measuring at 1080x1920 and laying out on every poll creates the grid's rows. The wait
		// ends when both bound rows show and all three keys are stored.
		waitUntil(() -> {
			grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			grid.layout(0, 0, 1080, 1920);
			return grid.getChildCount() == 2 && keys().size() == 3;
		});

		Fragment head = null;
		// Keeps the last HeadFragment found among the main screen's fragments; head stays null if
		// there is none.
		for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
			head = fragment instanceof HeadFragment ? fragment : head;
		}
		// The fields mItemTouchHelper and mCallback are read by name through reflection, so
		// renaming either one breaks this test.
		ItemTouchHelper drag = ReflectionHelpers.getField(head, "mItemTouchHelper");
		ItemTouchHelper.Callback callback = ReflectionHelpers.getField(drag, "mCallback");
		// The order of the two rows is not fixed, so the second row's name is read before moving
		// it onto the first.
		String last = ((TextView) grid.getChildAt(1).findViewById(R.id.tv_device_name)).getText().toString();
		callback.onMove(grid, grid.getChildViewHolder(grid.getChildAt(1)), grid.getChildViewHolder(grid.getChildAt(0)));
		Map<String, DeviceBean> kept = MyApplication.getDeviceDb().queryAllDevice();
		// Whichever appliance sat in the second row must now have sort 0. If that row was Hall AC,
		// it is aa01; otherwise it is aa02.
		DeviceBean first = last.equals("Hall AC") ? kept.get(acs[0].mac) : kept.get(acs[1].mac);
		assertEquals(0, first.getSort());
		Map<String, String> keys = keys();
		// Every appliance must keep the key its server gave it, the unbound third included.
		for (DeviceServer.Appliance ac : acs) {
			assertEquals(ac.key, keys.get(ac.mac));
		}
		closeMain(main, devices, cloud);
	}

	/** The appliance keys in the device table, by mac. */
	private static Map<String, String> keys() {
		// Rows without a private key are skipped, so a mac missing from this map means no key was
		// stored for it.
		Map<String, String> keys = new java.util.HashMap<>();
		for (DeviceBean row : MyApplication.getDeviceDb().getDeviceBeanList()) {
			if (row.getPrivateKey() != null) {
				keys.put(row.getMac(), row.getPrivateKey());
			}
		}
		return keys;
	}
}
