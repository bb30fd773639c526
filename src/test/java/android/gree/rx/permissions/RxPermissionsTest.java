/*
 * Checks RxPermissions.request, which emits one Boolean for the whole group of permissions. When
 * all are held it answers true at once and starts nothing. Otherwise it starts PermissionActivity,
 * which asks only for the missing permissions and emits after the user's answer, true only if that
 * answer grants them. The activity finishes once it has answered.
 */
package android.gree.rx.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talveren.greesmarthome.GreeTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class RxPermissionsTest {

	@Test
	public void grantedAtOnceWhenTheAppHoldsEveryPermission() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
		List<Boolean> answers = new ArrayList<>();

		// The answer arrives during subscribe, so the list is filled before the next line.
		RxPermissions.getInstance(app).request(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE).subscribe(answers::add);

		assertEquals(Arrays.asList(true), answers);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void asksTheUserAndAnswersFalseWhenOneIsRefused() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		List<Boolean> answers = new ArrayList<>();

		RxPermissions.getInstance(app).request(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA).subscribe(answers::add);
		// Nothing is emitted while the user has not answered.
		assertTrue(answers.isEmpty());

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
		// Creating the activity with the started intent makes it issue the permission request.
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).create().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		// Only CAMERA is asked for; CALL_PHONE is already granted and left out.
		assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));

		// Simulates the user refusing.
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED});

		assertEquals(Arrays.asList(false), answers);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void answersTrueWhenTheUserGrants() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
		List<Boolean> answers = new ArrayList<>();

		RxPermissions.getInstance(app).request(Manifest.permission.RECORD_AUDIO).subscribe(answers::add);
		// Creating PermissionActivity from the intent that request started issues the request.
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
				shadowOf(app).getNextStartedActivity()).create().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});

		assertEquals(Arrays.asList(true), answers);
	}
}
