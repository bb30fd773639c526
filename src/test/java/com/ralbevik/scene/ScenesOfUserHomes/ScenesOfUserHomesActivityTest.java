package com.ralbevik.scene.ScenesOfUserHomes;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneStart;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.HomePaths;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class ScenesOfUserHomesActivityTest {

	@Before
	public void setUp() throws Exception {
		SceneStart.start();
	}

	@After
	public void tearDown() {
		SceneStart.stop();
	}

	private static ScenesOfUserHomesActivity openLoaded() throws InterruptedException {
		final ScenesOfUserHomesActivity activity = Robolectric.buildActivity(ScenesOfUserHomesActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv_homes_scenes);
		waitUntil(() -> list.getAdapter() != null);
		return activity;
	}

	private static GridView scenesOfRow(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return (GridView) view.findViewById(R.id.gv_home_scenes);
	}

	@Test
	public void ownedHomesComeFirst() throws Exception {
		HomePaths.Home joined = SceneStart.homes.addHome("Parents", 999);
		joined.members.put(SceneStart.uid, "Parents");
		HomePaths.Home own = SceneStart.homes.addHome("Flat", SceneStart.uid);
		SceneStart.homes.addScene(joined, 5, "Visit", 0);
		SceneStart.homes.addScene(own, 5, "Evening", 0);

		ListView list = (ListView) openLoaded().findViewById(R.id.lv_homes_scenes);

		assertEquals(2, list.getAdapter().getCount());
		assertEquals(own.id, list.getAdapter().getItemId(0));
		assertEquals(joined.id, list.getAdapter().getItemId(1));
	}

	@Test
	public void editModeDeletesTheSelectedScenesButTheDefaultOnesStay() throws Exception {
		HomePaths.Home own = SceneStart.homes.addHome("Flat", SceneStart.uid);
		SceneStart.homes.addScene(own, 1, "Home", 0);
		SceneStart.homes.addScene(own, 5, "Evening", 0);
		SceneStart.homes.addScene(own, 6, "Night", 0);
		ScenesOfUserHomesActivity activity = openLoaded();
		ListView list = (ListView) activity.findViewById(R.id.lv_homes_scenes);
		View edit = activity.findViewById(R.id.ll_bar_right);

		edit.performClick();
		GridView grid = scenesOfRow(list, 0);
		grid.performItemClick(null, 0, 1);   // the default scene cannot be picked
		grid.performItemClick(null, 1, 5);
		edit.performClick();

		waitUntil(() -> own.scenes.size() == 2);
		List<Long> left = new ArrayList<>();
		for (JsonObject scene : own.scenes) {
			left.add(scene.get("sceneId").getAsLong());
		}
		assertTrue(left.contains(1L) && left.contains(6L));
		assertEquals(false, activity.getIsEdit());
		assertEquals(2, scenesOfRow(list, 0).getAdapter().getCount());
	}
}
