/*
 * Drives the person-registration form of the face feature end to end against a signed-in camera.
 * setUp starts the cloud server through CameraSignedIn, and tearDown stops it. captureThreeFaces
 * walks from the faces screen to the camera screen and feeds synthetic preview frames until three
 * faces are taken, then returns the intent that opens the form. form() builds the form from that
 * intent and injects a nickname the way the nickname editor returns one. The tests then commit the
 * form and read back what the camera stored, answer the already-registered dialog, or check the
 * age limit.
 */
package brimetec.acticity.faceactivity;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ralbevik.headpage.R;
import com.talveren.greesmarthome.GreeTestRunner;
import com.weltarix.processor.FaceDetectorProcessor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import brimetec.CameraSignedIn;
import brimetec.util.FileUtil2;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class TypeInActivityBrimeTecTest {
	/**
	 * Started before each test and kept here so tearDown can stop the same instance.
	 */
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CameraSignedIn.start();
	}

	@After
	public void tearDown() {
		CameraSignedIn.stop(cloud);
	}

	/** A 640x480 NV21 preview frame: dark, with a skin-grey block where the face is. */
	private static byte[] frameWithAFace() {
		// NV21 is a full-size luma plane followed by an interleaved chroma plane at half that
		// size: 640*480 = 307200 bytes of luma plus 153600 of chroma, 460800 in all.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// Luma 16 everywhere makes the background dark.
		Arrays.fill(nv21, 0, 640 * 480, (byte) 16);
		// A chroma of 128 is the neutral midpoint, so the frame has no colour.
		Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
		// Rows 120 to 359 and columns 220 to 419 form a 240x200 block of luma 180, centred on the
		// frame's middle pixel (320, 240).
		for (int y = 120; y < 360; y++) {
			Arrays.fill(nv21, y * 640 + 220, y * 640 + 420, (byte) 180);
		}
		return nv21;
	}

	/**
	 * From the empty faces screen (which readies the face detector) to the camera screen, and three
	 * faces captured there, as it hands them to the person form.
	 */
	private static Intent captureThreeFaces() throws Exception {
		// The faces intent comes from FaceIdentifyActivityBrimeTecTest, so this screen opens with
		// the same extras as in that test.
		FaceIdentifyActivityBrimeTec faces = Robolectric.buildActivity(FaceIdentifyActivityBrimeTec.class,
				FaceIdentifyActivityBrimeTecTest.facesIntent()).setup().get();
		// The detector starts up asynchronously, so the test waits for both it and the button
		// before clicking.
		waitUntil(() -> FaceDetectorProcessor.getInstance().isInitSuccess() && faces.findViewById(R.id.face_identify_btn) != null);
		faces.findViewById(R.id.face_identify_btn).performClick();
		// Clicking the button starts the camera screen; its intent is consumed here and used to
		// build that screen.
		Intent camera = shadowOf(faces).getNextStartedActivity();
		CameraActivityBrimeTec capture = Robolectric.buildActivity(CameraActivityBrimeTec.class, camera).setup().get();
		TextView tip = capture.findViewById(R.id.keep_phone_number);
		// Passed to onPreviewFrame as the camera the frames came from.
		Camera lens = Camera.open();
		// After the n-th capture the tip must show the formatted count string for n, so n runs 1,
		// 2, 3.
		for (int n = 1; n <= 3; n++) {
			capture.findViewById(R.id.btn_capture).performClick();
			String expected = capture.getString(R.string.GR_BrimeTec_phone_number, n);
			// Each click takes at most 20 synthetic frames, and frames stop as soon as the tip
			// shows the expected count.
			for (int i = 0; i < 20 && !expected.contentEquals(tip.getText()); i++) {
				capture.onPreviewFrame(frameWithAFace(), lens);
				waitUntil(() -> true);
			}
			// Waits on the count even if the 20 frames ran out first, so a capture that never
			// completes is reported here.
			waitUntil(() -> expected.contentEquals(tip.getText()));
		}
		// After the third capture the camera screen starts the person form, and its intent carries
		// the captured faces.
		Intent form = shadowOf(capture).getNextStartedActivity();
		assertEquals(TypeInActivityBrimeTec.class.getName(), form.getComponent().getClassName());
		return form;
	}

	/**
	 * Request code NICK_EDIT with a "result" extra is the shape of a reply from the nickname
	 * editor.
	 */
	private static TypeInActivityBrimeTec form(Intent intent, String nick) {
		TypeInActivityBrimeTec form = Robolectric.buildActivity(TypeInActivityBrimeTec.class, intent).setup().get();
		form.onActivityResult(TypeInActivityBrimeTec.NICK_EDIT, Activity.RESULT_OK, new Intent().putExtra("result", nick));
		// Uses waitUntil0 because this helper declares no checked exception.
		waitUntil0(() -> nick.contentEquals(((TextView) form.findViewById(R.id.nick_tv)).getText()));
		return form;
	}

	/**
	 * Rethrows waitUntil's InterruptedException unchecked so it can be called from methods without
	 * a throws clause.
	 */
	private static void waitUntil0(com.ralbevik.headpage.HeadpageStart.Condition c) {
		try {
			waitUntil(c);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void capturedFacesRegisterThePersonAndTheFacesScreenReopensForTheCamera() throws Exception {
		Intent intent = captureThreeFaces();
		// The form's intent lists three saved face files under "FACEPATH", and the first one has
		// data.
		ArrayList<String> paths = intent.getStringArrayListExtra("FACEPATH");
		assertEquals(3, paths.size());
		assertTrue(new File(paths.get(0)).length() > 0);

		TypeInActivityBrimeTec form = form(intent, "Cleo");
		form.findViewById(R.id.commit_rl_btn).performClick();
		// Committing registers the person in group "home" on the camera; the test waits because
		// the upload is asynchronous.
		waitUntil(() -> CameraSignedIn.camera().person("home", "Cleo") != null);
		JSONObject cleo = CameraSignedIn.camera().person("home", "Cleo");
		// The test set only the nickname, so age 30 and cool_temp 26 are the values the form
		// filled in itself.
		assertEquals(30, cleo.getInt("age"));
		assertEquals(26, cleo.getInt("cool_temp"));
		// At least three, since the check uses >= rather than an exact count.
		assertTrue(CameraSignedIn.camera().facesOf("home", "Cleo").size() >= 3);

		// After the toast, the form reopens the faces screen for the same camera, passing its mac
		// and did.
		waitUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent faces = shadowOf(form).getNextStartedActivity();
		assertEquals(FaceIdentifyActivityBrimeTec.class.getName(), faces.getComponent().getClassName());
		assertEquals(CameraSignedIn.MAC, faces.getStringExtra("mac"));
		assertEquals(CameraSignedIn.DID, faces.getStringExtra("did"));
	}

	@Test
	public void aFaceAlreadyRegisteredAsksAndOverwritingDropsTheOtherPerson() throws Exception {
		Intent intent = captureThreeFaces();
		// The first captured face is read and encoded, then registered under another person in
		// "home" so the form finds it taken.
		String face = FileUtil2.encode(FileUtil2.readFile(new File(intent.getStringArrayListExtra("FACEPATH").get(0))));
		String ann = new JSONObject().put("person_name", "Ann").put("group", "home").put("age", 40).toString();
		// The person JSON and the face array are URL-encoded because they travel in the command's
		// query string.
		assertEquals(0, CameraSignedIn.camera().command("register_person?person=" + URLEncoder.encode(ann, "UTF-8")
				+ "&faces=" + URLEncoder.encode("[\"" + face + "\"]", "UTF-8")).errno);

		TypeInActivityBrimeTec form = form(intent, "Cleo");
		form.findViewById(R.id.commit_rl_btn).performClick();
		// Committing now shows an AlertDialog; per the test name, its negative button chooses to
		// overwrite.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// After overwriting, the new person is the only name left in "home".
		waitUntil(() -> CameraSignedIn.camera().personNames("home").equals(Arrays.asList("Cleo")));
		// peek rather than get, so the started intent is not consumed while the condition is
		// polled again.
		waitUntil(() -> {
			Intent next = shadowOf(form).peekNextStartedActivity();
			return next != null && CameraSignedIn.DID.equals(next.getStringExtra("did"));
		});
	}

	@Test
	public void anAgeOutsideZeroToHundredIsRefused() throws Exception {
		// An empty intent carries no faces; the age comes back through AGE_EDIT as "101", one
		// above the limit.
		TypeInActivityBrimeTec form = form(new Intent(), "Dan");
		form.onActivityResult(TypeInActivityBrimeTec.AGE_EDIT, Activity.RESULT_OK, new Intent().putExtra("result", "101"));
		waitUntil(() -> "101".contentEquals(((TextView) form.findViewById(R.id.age_tv)).getText()));
		// The refusal happens during the click, so the toast is checked at once and the camera
		// holds no persons.
		form.findViewById(R.id.commit_rl_btn).performClick();
		assertEquals("年龄必须在0-100之间", ShadowToast.getTextOfLatestToast());
		assertTrue(CameraSignedIn.camera().personNames("home").isEmpty());
	}
}
