/*
 * Opens the live view through the control page's panel, the path a user takes from the device
 * screen. setUp mounts storage, grants permissions, resets the camera service and clears the
 * static flags, then starts the panel, installs its plugin and opens the control page. The test
 * runs the securityControl action, checks the intent it starts, builds the live view from that
 * intent and waits for the camera to play. tearDown destroys the control page before stopping the
 * panel.
 */
package brimetec.acticity.keepactivity;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.qihoo.iotsdk.api.CameraService;
import com.ralbevik.MyApplication;
import com.ralbevik.cordova.Panel;
import com.ralbevik.headpage.control.ControlActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The camera panel's securityControl action opens the live view, which signs in and plays. */
@RunWith(GreeTestRunner.class)
@Config(shadows = AndroidLikeSpinner.class)
public class LiveViewFromPanelTest {
	static final String DID = "36010000b17c";
	private Panel panel;
	private ActivityController<ControlActivity> page;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		CameraService.get().reset();
		// These static flags start cleared, so the sign-in checked at the end comes from the live
		// view opened in this test.
		MyApplication.enabled = false;
		MyApplication.ready = false;
		panel = Panel.start();
		Panel.installPlugin("1.0");
		page = panel.open();
	}

	@After
	public void tearDown() {
		MyApplication.enabled = false;
		MyApplication.ready = false;
		page.pause().stop().destroy();
		panel.stop();
	}

	@Test
	public void securityControlOpensTheLiveViewOfTheCamera() throws Exception {
		// The action takes the panel's mac and the camera's DID; the wait uses peek, and the next
		// line consumes the intent.
		panel.exec("securityControl", Panel.MAC, DID);
		waitUntil(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
		Intent live = shadowOf(page.get()).getNextStartedActivity();
		assertEquals(BrimeTecActivityBrimeTec.class.getName(), live.getComponent().getClassName());
		assertEquals(DID, live.getStringExtra("did"));

		// The live view built from that intent signs in on its own, so playing and both flags
		// together show the whole path worked.
		Robolectric.buildActivity(BrimeTecActivityBrimeTec.class, live).setup();
		waitUntil(() -> CameraService.get().device(DID).isLiving());
		assertTrue(MyApplication.enabled && MyApplication.ready);
	}
}
