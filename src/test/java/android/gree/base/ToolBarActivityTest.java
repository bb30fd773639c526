/*
 * Covers the toolbar base activity through the small DevicesActivity subclass. One test sets it up
 * normally and checks the title, the visible back icon and that the left bar closes the screen;
 * the other creates it with a saved-state Bundle and expects the screen to finish and start the
 * app's launch activity instead of restoring.
 */
package android.gree.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.source.china.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class ToolBarActivityTest {

	public static class DevicesActivity extends ToolBarActivity {
		@Override
		protected int getLayoutRes() {
			// No layout resource; the content comes from getLayoutView below.
			return 0;
		}

		@Override
		protected View getLayoutView() {
			TextView content = new TextView(this);
			content.setText("device list");
			return content;
		}

		@Override
		protected void initView() {
			// initTitle sets the text the first test reads back from tv_title.
			initTitle("My devices");
		}
	}

	@Test
	public void toolbarShowsTitleAndBackCloses() {
		DevicesActivity activity = Robolectric.buildActivity(DevicesActivity.class).setup().get();

		assertEquals("My devices", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.v_left_icon).getVisibility());

		activity.findViewById(R.id.ll_bar_left).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recreatedScreenRelaunchesTheAppInsteadOfRestoring() {
		ActivityController<DevicesActivity> controller = Robolectric.buildActivity(DevicesActivity.class);
		// A non-null Bundle makes create behave like a restore, which the base class is expected
		// to answer by finishing and relaunching.
		DevicesActivity activity = controller.create(new Bundle()).get();

		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent(),
				next.getComponent());
	}
}
