/*
 * Covers two startup helpers: CrashHandleHelper.init, which prunes the crash log folder, and
 * PermissionHelper, whose onResume drives a location permission request. The crash test seeds
 * thirteen logs named by timestamp one day apart and expects only the ten newest to remain. The
 * permission test resumes three times and follows the settings dialog from shown to dismissed as
 * the permission is granted.
 */
package android.gree.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.gree.helper.SDCardUtil;
import android.gree.request.OnRequestListener;
import android.gree.widget.ConfirmDialog;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class StartupGuardsTest {

	@Test
	public void crashLogsKeepTheTenNewest() throws Exception {
		File dir = new File(SDCardUtil.getSDCardPath() + "Gree" + File.separator + "crash");
		dir.mkdirs();
		// A sortable timestamp pattern, so the order of the names is also their time order.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		// A fixed start time gives the same thirteen names on every run.
		calendar.set(2026, Calendar.MARCH, 1, 8, 0, 0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 13; i++) {
			String name = format.format(calendar.getTime()) + ".log";
			assertTrue(new File(dir, name).createNewFile());
			names.add(name);
			calendar.add(Calendar.DATE, 1);
		}

		// init installs its own default uncaught exception handler; the previous one is put back
		// in finally so later tests in this JVM keep the runner's handler.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		try {
			CrashHandleHelper.getInstance().init(RuntimeEnvironment.getApplication());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}

		List<String> left = Arrays.asList(dir.list());
		assertEquals(10, left.size());
		// subList(3, 13) holds the ten newest names, indices 3 to 12; the three oldest must be
		// deleted.
		assertTrue(left.containsAll(names.subList(3, 13)));
	}

	@Test
	public void deniedPermissionKeepsTheSettingsDialogUpUntilGranted() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] granted = new boolean[1];
		PermissionHelper helper = new PermissionHelper(activity, Manifest.permission.ACCESS_FINE_LOCATION);
		helper.setRequestListener(new OnRequestListener() {
			@Override
			public void onOk(String result) {
				granted[0] = true;
			}

			@Override
			public void onFail() {
			}
		});

		helper.onResume(); // first time: the system prompt is asked for
		// The second resume, still without the permission, is expected to show the ConfirmDialog
		// rather than prompt again.
		helper.onResume(); // back without the permission
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ConfirmDialog);
		assertTrue(dialog.isShowing());
		assertFalse(granted[0]);

		// Granting through the application shadow makes the next permission check pass.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// This resume finds the permission granted, so it must dismiss the dialog and call onOk.
		helper.onResume();
		assertFalse(dialog.isShowing());
		assertTrue(granted[0]);
	}
}
