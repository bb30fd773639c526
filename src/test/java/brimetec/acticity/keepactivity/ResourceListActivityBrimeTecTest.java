/*
 * Tests the local media browser over files placed directly in external storage. It runs on a plain
 * Application, so the app's own application class is not involved. setUp grants permissions and
 * writes two snapshots and one video with fixed modification times. grid() lays the GridView out
 * so its cells exist, and item() reaches the view inside a cell. The tests check newest-first
 * order, opening an item, deleting through long-press edit mode, switching tabs, and leaving edit
 * mode with back.
 */
package brimetec.acticity.keepactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralbevik.headpage.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class ResourceListActivityBrimeTecTest {
	private File snap1, snap2, video;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the permissions a user grants on the first visit
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
		// Modification times of 1000000, 2000000 and 3000000 ms fix the order: snap2 is newer than
		// snap1.
		snap1 = file("RecoLive/snap/1000.jpg", 1_000_000L);
		snap2 = file("RecoLive/snap/2000.jpg", 2_000_000L);
		video = file("RecoLive/video/local/3000.mp4", 3_000_000L);
	}

	private static File file(String path, long time) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Three bytes are written so each file has content.
			out.write(new byte[]{1, 2, 3});
		}
		// Set after writing, because writing moves the modification time to now.
		f.setLastModified(time);
		return f;
	}

	private static GridView grid(ResourceListActivityBrimeTec page) {
		GridView grid = page.findViewById(R.id.gv_image);
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		return grid;
	}

	/** The item view of cell i; the grid holds each item in a cell of its own. */
	private static View item(GridView grid, int i) {
		return ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
	}

	@Test
	public void showsPicturesAndVideosByDateOpensOneAndDeletesWithALongPress() {
		ResourceListActivityBrimeTec page = Robolectric.buildActivity(ResourceListActivityBrimeTec.class).setup().get();
		GridView grid = grid(page);
		// The first tab shows only the two pictures; the video is on the other tab.
		assertEquals(2, grid.getAdapter().getCount());
		// newest first
		assertEquals(snap2.getAbsolutePath(), page.resourceInfo.get(0).getPath());

		item(grid, 0).performClick();
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());

		// Item 1 is snap1, the older picture; the long press enters edit mode and marks it, and
		// the delete button removes only that file.
		item(grid, 1).performLongClick();
		page.findViewById(R.id.ll_bar_right).performClick();
		assertFalse(snap1.exists());
		assertTrue(snap2.exists());
		assertEquals(1, grid(page).getAdapter().getCount());

		TabLayout tabs = page.findViewById(R.id.tabLayout);
		tabs.getTabAt(1).select();
		// Runs the work queued on the main looper by the tab change before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid(page).getAdapter().getCount());
		assertEquals(video.getAbsolutePath(), page.resourceInfo.get(0).getPath());
	}

	@Test
	public void aTapInEditModeMarksInsteadOfOpeningAndBackLeavesTheMode() {
		ResourceListActivityBrimeTec page = Robolectric.buildActivity(ResourceListActivityBrimeTec.class).setup().get();
		// Once edit mode is on, a tap marks item 1 instead of opening it, so no activity starts.
		item(grid(page), 0).performLongClick();
		item(grid(page), 1).performClick();
		assertEquals(null, shadowOf(page).getNextStartedActivity());
		assertTrue(page.resourceInfo.get(1).isDelflag());

		// Back leaves edit mode and clears the marks, so the delete button then removes nothing
		// and the page stays open.
		page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertFalse(page.resourceInfo.get(0).isDelflag());
		page.findViewById(R.id.ll_bar_right).performClick();
		assertTrue(snap1.exists() && snap2.exists());
		assertFalse(page.isFinishing());
	}
}
