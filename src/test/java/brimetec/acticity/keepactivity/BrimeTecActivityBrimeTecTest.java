/*
 * Tests the live-view page, which must sign in to the camera service itself before it can play.
 * setUp mounts storage, starts the cloud, resets the camera service and clears the static enabled
 * and ready flags. It then creates an account and signs in to it, so the page has an account to
 * sign in with. The tests cover playing, snapshots, recording, switching resolution and going full
 * screen, and rotating while still connecting. They also cover reopening with the token already
 * held and opening with revoked tokens. AndroidLikeSpinner makes spinner callbacks fire only when
 * the selection actually changes.
 */
package brimetec.acticity.keepactivity;

import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.Intent;
import android.os.Environment;

import com.qihoo.iotsdk.api.CameraService;
import com.qihoo.iotsdk.api.Qihoo360Camera;
import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
@Config(shadows = AndroidLikeSpinner.class)
public class BrimeTecActivityBrimeTecTest {
	static final String DID = "36010000b17a";
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cloud = startCloud();
		CameraService.get().reset();
		// Both flags are static, so each test starts signed out of the service; tearDown clears
		// them again.
		MyApplication.enabled = false;
		MyApplication.ready = false;
		AccountPaths.of(cloud).addAccount("kai", "13800000017", "kai@example.com", "secret17");
		signIn(cloud, "13800000017", "secret17");
	}

	@After
	public void tearDown() {
		MyApplication.enabled = false;
		MyApplication.ready = false;
		cloud.stop();
	}

	/**
	 * The live page reads the camera's mac and did from these extras.
	 */
	static Intent liveIntent(String did) {
		return new Intent(RuntimeEnvironment.getApplication(), BrimeTecActivityBrimeTec.class)
				.putExtra("mac", "f0fe6b2a9c02").putExtra("did", did);
	}

	/**
	 * Resolves a directory under the mounted external storage, where snapshots and videos are
	 * saved.
	 */
	static File folder(String dir) {
		return new File(Environment.getExternalStorageDirectory(), dir);
	}

	@Test
	public void signsInPlaysSnapsRecordsAndSwitchesToHd() throws Exception {
		ActivityController<BrimeTecActivityBrimeTec> live = Robolectric.buildActivity(BrimeTecActivityBrimeTec.class,
				liveIntent(DID)).setup();
		BrimeTecActivityBrimeTec page = live.get();

		// signed in to the camera service, with the token that opens this camera
		waitUntil(() -> MyApplication.enabled);
		assertTrue(MyApplication.ready);
		assertTrue(Qihoo360Camera.getUserToken().getUsid().startsWith("usid_"));
		// Playing is confirmed on the camera side by the device reporting a live stream.
		waitUntil(() -> CameraService.get().device(DID).isLiving());

		// A snapshot writes exactly one file to RecoLive/snap.
		page.findViewById(R.id.cuteView_btn).performClick();
		waitUntil(() -> "截图成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, folder("RecoLive/snap").list().length);

		// The video button toggles: the first click starts recording, and the second stops it and
		// saves a non-empty .mp4 to RecoLive/video/local.
		page.findViewById(R.id.video_btn).performClick();
		waitUntil(() -> "开始录像".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.video_btn).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("录像已保存"));
		File[] videos = folder("RecoLive/video/local").listFiles();
		assertEquals(1, videos.length);
		assertTrue(videos[0].getName().endsWith(".mp4") && videos[0].length() > 0);

		// Index 1 of the resolution spinner is 1280x720; with AndroidLikeSpinner the listener
		// fires once, because the selection changes.
		page.resolutionSpinner.setSelection(1);
		waitUntil(() -> CameraService.get().device(DID).resolution()[0] == 1280);
		assertArrayEquals(new int[]{1280, 720}, CameraService.get().device(DID).resolution());

		// The full-screen button only requests landscape; configurationChange then delivers the
		// rotation itself, after which the page is full screen and still open.
		page.allScreenButton.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		Configuration landscape = new Configuration(page.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		live.configurationChange(landscape);
		assertTrue(page.isFull);
		assertFalse(page.isFinishing());
	}

	/** Turning the phone while the page still shows "connecting" keeps the page open (loading view added once). */
	@Test
	public void turningThePhoneWhileConnectingKeepsThePage() throws Exception {
		// Revoking the account's tokens keeps the page from signing in, so the rotation lands
		// while it is still connecting.
		cloud.revokeTokens(String.valueOf(com.ralbevik.headpage.api.AccountApi.getUid()));
		ActivityController<BrimeTecActivityBrimeTec> live = Robolectric.buildActivity(BrimeTecActivityBrimeTec.class,
				liveIntent(DID)).setup();
		assertFalse(MyApplication.ready);
		Configuration landscape = new Configuration(live.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		live.configurationChange(landscape);
		assertTrue(live.get().isFull);
		assertFalse(live.get().isFinishing());
	}

	@Test
	public void aSecondVisitPlaysAtOnceWithTheTokenItHas() throws Exception {
		// The first visit signs in and is then torn down; stop_live ends the stream so the second
		// visit must start it again.
		Robolectric.buildActivity(BrimeTecActivityBrimeTec.class, liveIntent(DID)).setup().pause().stop().destroy();
		waitUntil(() -> MyApplication.enabled);
		CameraService.get().device(DID).command("stop_live");

		BrimeTecActivityBrimeTec again = Robolectric.buildActivity(BrimeTecActivityBrimeTec.class, liveIntent(DID))
				.setup().get();
		waitUntil(() -> CameraService.get().device(DID).isLiving());
		// The alarm-video button opens the alarm list page.
		again.findViewById(R.id.alamVideo).performClick();
		waitUntil(() -> shadowStarted(again) != null);
		assertEquals(AlarmRecordActivityBrimeTec.class.getName(), shadowStarted(again).getComponent().getClassName());
	}

	@Test
	public void withoutAnAccountTheCameraStaysClosed() throws Exception {
		// With tokens revoked, 20 empty waits give sign-in time to fail; the camera stays closed
		// and a snapshot only shows the connecting toast.
		cloud.revokeTokens(String.valueOf(com.ralbevik.headpage.api.AccountApi.getUid()));
		BrimeTecActivityBrimeTec page = Robolectric.buildActivity(BrimeTecActivityBrimeTec.class, liveIntent(DID))
				.setup().get();
		for (int i = 0; i < 20; i++) {
			waitUntil(() -> true);
		}
		assertFalse(MyApplication.ready);
		assertFalse(CameraService.get().device(DID).isLiving());
		page.findViewById(R.id.cuteView_btn).performClick();
		assertEquals("正在连接设备", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * peek leaves the intent in place, so the later assertion can read it again.
	 */
	private static Intent shadowStarted(android.app.Activity a) {
		return org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
	}
}
