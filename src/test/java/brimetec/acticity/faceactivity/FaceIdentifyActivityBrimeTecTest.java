/*
 * Tests the face list screen against the camera that CameraSignedIn sets up and signs in before
 * each test and shuts down after. Persons are registered on the camera by command, the activity is
 * built for the camera's mac and did, and the grid is polled until it shows them. One test deletes
 * a face with a long press and the remove icon, then picks the preference person on
 * PreferenceModeActivity's wheel and checks the camera's state. The other checks that the
 * preference row is refused while the camera's preference switch has not been turned on.
 */
package brimetec.acticity.faceactivity;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralbevik.headpage.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import brimetec.CameraSignedIn;
import brimetec.acticity.keepactivity.PreferenceModeActivity;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class FaceIdentifyActivityBrimeTecTest {
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CameraSignedIn.start();
	}

	@After
	public void tearDown() {
		CameraSignedIn.stop(cloud);
	}

	static void cameraKnows(String name) throws Exception {
		// The person is URL-encoded JSON with a name, the group home and fixed attributes, sent
		// with an empty face list; errno 0 means the camera accepted it.
		String person = new JSONObject().put("person_name", name).put("group", "home").put("age", 30)
				.put("gender", 2).put("cool_temp", 26).put("heat_temp", 20).toString();
		assertEquals(0, CameraSignedIn.camera().command("register_person?person=" + URLEncoder.encode(person, "UTF-8")
				+ "&faces=" + URLEncoder.encode("[]", "UTF-8")).errno);
	}

	static Intent facesIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), FaceIdentifyActivityBrimeTec.class)
				.putExtra("mac", CameraSignedIn.MAC).putExtra("did", CameraSignedIn.DID);
	}

	static RecyclerView grid(Activity faces) {
		// Without a real window the grid gets no layout pass, so it is measured and laid out by
		// hand at 1080 by 1920 on every call, which creates its child views.
		RecyclerView grid = faces.findViewById(R.id.line_recycler);
		if (grid != null) {
			// A spec of 0 is UNSPECIFIED with size zero, letting the grid measure itself freely.
			grid.measure(0, 0);
			grid.layout(0, 0, 1080, 1920);
		}
		return grid;
	}

	@Test
	public void showsTheFamilyDeletesOneAndSetsThePreference() throws Exception {
		cameraKnows("Ann");
		cameraKnows("Bob");
		CameraSignedIn.camera().setPreferenceSwitch(true);
		FaceIdentifyActivityBrimeTec faces = Robolectric.buildActivity(FaceIdentifyActivityBrimeTec.class, facesIntent())
				.setup().get();
		// Two registered persons must become two grid children; the count is read after grid()
		// lays the list out again on each poll.
		waitUntil(() -> grid(faces) != null && grid(faces).getChildCount() == 2);

		RecyclerView grid = grid(faces);
		grid.getChildAt(0).findViewById(R.id.keep_face_img).performLongClick();
		// The grid is fetched again so the item is laid out anew after the long press, before its
		// remove icon is clicked.
		grid(faces).getChildAt(0).findViewById(R.id.keep_face_remove_img).performClick();
		// The deletion is checked on the camera first, where only the second person must remain in
		// group home, then through the toast and the adapter count.
		waitUntil(() -> CameraSignedIn.camera().personNames("home").equals(Arrays.asList("Bob")));
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, grid(faces).getAdapter().getItemCount());

		faces.findViewById(R.id.coerciveness_rl).performClick();
		// The row starts the picker for a result. Its intent builds PreferenceModeActivity
		// directly, and the picker's result is handed back to the face screen with receiveResult.
		Intent picker = shadowOf(faces).getNextStartedActivity();
		PreferenceModeActivity mode = Robolectric.buildActivity(PreferenceModeActivity.class, picker).setup().get();
		// A slow drag one row (40 px) up moves the wheel from "关闭" to the one person left.
		View wheel = mode.findViewById(R.id.loopView);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][]{{0, MotionEvent.ACTION_DOWN, 300}, {1000, MotionEvent.ACTION_MOVE, 260},
				{2000, MotionEvent.ACTION_MOVE, 260}, {2500, MotionEvent.ACTION_UP, 260}}) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + e[0], e[1], 50, e[2], 0));
		}
		// Lets the wheel settle on the main looper's clock before ok is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		mode.findViewById(R.id.age_picker_ok).performClick();
		shadowOf(faces).receiveResult(picker, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
		// The camera's state must name the one remaining person, with preference mode 1.
		waitUntil(() -> "Bob".equals(state().optString("preference_person")));
		assertEquals(1, state().getInt("preference_mode"));
		waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void thePreferenceRowAsksForThePreferenceSwitchFirst() throws Exception {
		cameraKnows("Ann");
		FaceIdentifyActivityBrimeTec faces = Robolectric.buildActivity(FaceIdentifyActivityBrimeTec.class, facesIntent())
				.setup().get();
		waitUntil(() -> grid(faces) != null && grid(faces).getChildCount() == 1);
		faces.findViewById(R.id.coerciveness_rl).performClick();
		// The toast is read straight after the click, no activity may have started, and the row
		// keeps its initial label.
		assertEquals("请先开启喜好模式", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(faces).getNextStartedActivity());
		assertEquals("关闭", ((TextView) faces.findViewById(R.id.coerciveness_tv)).getText().toString());
	}

	private static JSONObject state() {
		// get_state returns JSON text in data; a parse failure is rethrown unchecked so the
		// polling lambdas can call state() without a checked exception.
		try {
			return new JSONObject(CameraSignedIn.camera().command("get_state").data);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
