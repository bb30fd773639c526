/*
 * Checks the screen listing scenes grouped by home, on a local cloud with no appliances. setUp
 * only signs in, so each test adds its homes and scenes before calling openLoaded. openLoaded
 * opens the main screen, then this screen, and waits until its list gets an adapter. scenesOfRow
 * builds one row afresh to reach the grid of that home's scenes.
 */
package com.ralbevik.scene.ScenesOfUserHomes;

import static com.ralbevik.headpage.HeadpageStart.closeMain;
import static com.ralbevik.headpage.HeadpageStart.openMain;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralbevik.headpage.main.MainActivity;
import com.ralbevik.irremote.ShadowConsumerIrManager;
import com.ralbevik.scene.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.AccountPaths;
import standin.CloudServer;
import standin.DeviceServer;
import standin.HomePaths;

@RunWith(GreeTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class ScenesOfUserHomesActivityTest {
	private CloudServer cloud;
	private DeviceServer devices;
	private HomePaths homes;
	private AccountPaths.Account ann;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		cloud = startCloud();
		devices = startDevices();
		homes = HomePaths.of(cloud);
		ann = AccountPaths.of(cloud).addAccount("ann", "13800000001", "", "secret1");
		signIn(cloud, "13800000001", "secret1");
	}

	@After
	public void tearDown() {
		closeMain(main, devices, cloud);
	}

	/** The user's scenes, opened from the main screen. */
	private ScenesOfUserHomesActivity openLoaded() throws Exception {
		// Assigned here for tearDown's closeMain; both tests call openLoaded.
		main = openMain();
		final ScenesOfUserHomesActivity activity = Robolectric.buildActivity(ScenesOfUserHomesActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv_homes_scenes);
		waitUntil(() -> list.getAdapter() != null);
		return activity;
	}

	private static GridView scenesOfRow(ListView list, int row) {
		// A null convertView makes the adapter build a new row, so each call shows the grid's
		// current data; the wait after deleting relies on that.
		View view = list.getAdapter().getView(row, null, list);
		return (GridView) view.findViewById(R.id.gv_home_scenes);
	}

	@Test
	public void ownedHomesComeFirst() throws Exception {
		// Owned by id 999 and joined through the members map, so the signed-in account is only a
		// member here.
		HomePaths.Home joined = homes.addHome("Parents", 999);
		joined.members.put(ann.uid, "Parents");
		// Added after the joined home, so listing it first has to come from ownership, not
		// insertion order.
		HomePaths.Home own = homes.addHome("Flat", ann.uid);
		homes.addScene(joined, 5, "Visit", 0);
		homes.addScene(own, 5, "Evening", 0);

		ListView list = (ListView) openLoaded().findViewById(R.id.lv_homes_scenes);

		assertEquals(2, list.getAdapter().getCount());
		// Item ids are home ids.
		assertEquals(own.id, list.getAdapter().getItemId(0));
		assertEquals(joined.id, list.getAdapter().getItemId(1));
	}

	@Test
	public void editModeDeletesTheSelectedScenesButTheDefaultOnesStay() throws Exception {
		HomePaths.Home own = homes.addHome("Flat", ann.uid);
		homes.addScene(own, 5, "Evening", 0);
		homes.addScene(own, 6, "Night", 0);
		ScenesOfUserHomesActivity activity = openLoaded();
		ListView list = (ListView) activity.findViewById(R.id.lv_homes_scenes);
		View edit = activity.findViewById(R.id.ll_bar_right);

		// The first tap enters edit mode; the second, below, leaves it and deletes what was
		// picked.
		edit.performClick();
		GridView grid = scenesOfRow(list, 0);
		grid.performItemClick(null, 0, 1);   // the default scene cannot be picked
		// The grid holds four defaults, then Evening at position 4 and Night at 5, so this picks
		// Evening, scene 5.
		grid.performItemClick(null, 4, 5);
		edit.performClick();

		// Deletion finishes asynchronously; the grid drops from six cells to five.
		waitUntil(() -> !activity.getIsEdit() && scenesOfRow(list, 0).getAdapter().getCount() == 5);
		List<Long> left = new ArrayList<>();
		for (JsonObject scene : own.scenes) {
			left.add(scene.get("sceneId").getAsLong());
		}
		assertEquals(5, left.size());
		// Default scene 1 and the unpicked Night (6) remain: four defaults plus one makes five.
		assertTrue(left.contains(1L) && left.contains(6L));
	}
}
