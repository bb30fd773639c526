/*
 * Tests the arming-period list of a signed-in camera and the editor it opens. setUp starts the
 * cloud through CameraSignedIn, and tearDown stops it. cameraHas stores a period straight on the
 * camera, and weekly builds the period JSON. The tests check what reaches the camera: adding,
 * switching and deleting a period, the six-period limit, and refusing a period that ends before it
 * starts. The last test checks that edit mode swaps the add button for its label and back.
 */
package brimetec.acticity.secureactivity;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.qihoo.iotsdk.api.Head;
import com.ralbevik.headpage.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

import brimetec.CameraSignedIn;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class SecureListActivityTest {
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CameraSignedIn.start();
	}

	@After
	public void tearDown() {
		CameraSignedIn.stop(cloud);
	}

	private static Intent listIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), SecureListActivity.class)
				.putExtra("mac", CameraSignedIn.MAC).putExtra("did", CameraSignedIn.DID);
	}

	/**
	 * Adds the period with the camera's add_arming command, URL-encoding the JSON, and fails
	 * unless errno is 0.
	 */
	private static void cameraHas(String period) throws Exception {
		Head head = CameraSignedIn.camera().command("add_arming?period=" + URLEncoder.encode(period, "UTF-8"));
		assertEquals(0, head.errno);
	}

	/**
	 * One time entry per day, each with the same begin and end; for example, days 6 and 7 give two
	 * entries with "day" "6" and "day" "7".
	 */
	private static String weekly(String bgn, String end, int... days) {
		StringBuilder time = new StringBuilder();
		for (int day : days) {
			// A comma goes before every entry except the first, keeping the array valid JSON.
			time.append(time.length() == 0 ? "" : ",").append("{\"bgn\":\"").append(bgn).append("\",\"end\":\"")
					.append(end).append("\",\"day\":\"").append(day).append("\"}");
		}
		return "{\"name\":\"holiday\",\"valid\":\"1\",\"type\":\"weekly\",\"time\":[" + time + "]}";
	}

	@Test
	public void addsAWeeklyPeriodThatTheCameraKeeps() throws Exception {
		SecureListActivity list = Robolectric.buildActivity(SecureListActivity.class, listIntent()).setup().get();
		waitUntil(() -> list.findViewById(R.id.ll_add) != null);
		// The add button opens the time editor; ticking Monday and Wednesday gives days "1" and
		// "3".
		list.findViewById(R.id.ll_add).performClick();

		Intent editor = shadowOf(list).getNextStartedActivity();
		assertEquals(SecureSelectTimeActivity.class.getName(), editor.getComponent().getClassName());
		SecureSelectTimeActivity select = Robolectric.buildActivity(SecureSelectTimeActivity.class, editor).setup().get();
		((CheckBox) select.findViewById(R.id.cb_mon)).setChecked(true);
		((CheckBox) select.findViewById(R.id.cb_wed)).setChecked(true);
		select.findViewById(R.id.ll_bar_right).performClick();
		// The editor closes once its save succeeds, and the camera then holds one weekly period.
		waitUntil(select::isFinishing);

		List<JSONObject> periods = CameraSignedIn.camera().armingPeriods();
		assertEquals(1, periods.size());
		assertEquals("weekly", periods.get(0).getString("type"));
		assertEquals("1", periods.get(0).getJSONArray("time").getJSONObject(0).getString("day"));
		assertEquals("3", periods.get(0).getJSONArray("time").getJSONObject(1).getString("day"));

		// A fresh list reads its periods back from the camera and shows the saved one.
		SecureListActivity again = Robolectric.buildActivity(SecureListActivity.class, listIntent()).setup().get();
		waitUntil(() -> again.findViewById(R.id.rv_secure_timer) != null
				&& ((RecyclerView) again.findViewById(R.id.rv_secure_timer)).getAdapter().getItemCount() == 1);
	}

	@Test
	public void aSeventhPeriodIsRefused() throws Exception {
		for (int i = 0; i < 6; i++) {
			// Six periods on days 1 to 6 fill the list, so one more is refused.
			cameraHas(weekly("08_00_00", "09_00_00", i + 1));
		}
		SecureListActivity list = Robolectric.buildActivity(SecureListActivity.class, listIntent()).setup().get();
		waitUntil(() -> list.findViewById(R.id.rl_add) != null
				&& ((RecyclerView) list.findViewById(R.id.rv_secure_timer)).getAdapter().getItemCount() == 6);
		// The add control refuses with the limit toast and starts no editor.
		list.findViewById(R.id.rl_add).performClick();
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals(list.getString(R.string.GR_BrimeTec_Secure_TimeList_Limit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPeriodEndingBeforeItStartsIsRefused() throws Exception {
		// The camera accepts a begin of 10:00 with an end of 08:00, but the editor refuses to save
		// it and stays open; the camera keeps begin "10_00_00".
		cameraHas(weekly("10_00_00", "08_00_00", 2));
		SecureListActivity list = Robolectric.buildActivity(SecureListActivity.class, listIntent()).setup().get();
		RecyclerView[] rows = new RecyclerView[1];
		waitUntil(() -> (rows[0] = (RecyclerView) list.findViewById(R.id.rv_secure_timer)) != null
				&& rows[0].getAdapter().getItemCount() == 1);
		// measure(0, 0) passes UNSPECIFIED specs; the layout that follows creates the rows.
		rows[0].measure(0, 0);
		rows[0].layout(0, 0, 1080, 1920);
		rows[0].getChildAt(0).performClick();

		Intent editor = shadowOf(list).getNextStartedActivity();
		SecureSelectTimeActivity select = Robolectric.buildActivity(SecureSelectTimeActivity.class, editor).setup().get();
		select.findViewById(R.id.ll_bar_right).performClick();
		assertEquals(select.getString(R.string.GR_BrimeTec_Secure_Time_Limit), ShadowToast.getTextOfLatestToast());
		assertTrue(!select.isFinishing());
		assertEquals("10_00_00", CameraSignedIn.camera().armingPeriods().get(0).getJSONArray("time").getJSONObject(0).getString("bgn"));
	}

	@Test
	public void switchingAndDeletingAPeriodReachTheCamera() throws Exception {
		cameraHas(weekly("08_00_00", "09_00_00", 1));
		cameraHas(weekly("20_00_00", "22_00_00", 6, 7));
		SecureListActivity list = Robolectric.buildActivity(SecureListActivity.class, listIntent()).setup().get();
		RecyclerView[] rows = new RecyclerView[1];
		waitUntil(() -> (rows[0] = (RecyclerView) list.findViewById(R.id.rv_secure_timer)) != null
				&& rows[0].getAdapter().getItemCount() == 2);
		rows[0].measure(0, 0);
		rows[0].layout(0, 0, 1080, 1920);

		// The first row's switch sets that period's "valid" to "0" on the camera.
		rows[0].getChildAt(0).findViewById(R.id.sv_secure_isTimerOpen).performClick();
		waitUntil(() -> "0".equals(CameraSignedIn.camera().armingPeriods().get(0).optString("valid")));

		// A long press on the second row opens a dialog whose right button deletes it; the
		// remaining period begins at "08_00_00", so the weekend one was removed.
		rows[0].getChildAt(1).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
		waitUntil(() -> CameraSignedIn.camera().armingPeriods().size() == 1);
		assertEquals("08_00_00", CameraSignedIn.camera().armingPeriods().get(0).getJSONArray("time").getJSONObject(0).getString("bgn"));
		waitUntil(() -> rows[0].getAdapter().getItemCount() == 1);
	}

	@Test
	public void editModeSwapsTheAddButtonForItsLabelAndBack() throws Exception {
		cameraHas(weekly("08_00_00", "09_00_00", 1));
		SecureListActivity list = Robolectric.buildActivity(SecureListActivity.class, listIntent()).setup().get();
		waitUntil(() -> list.findViewById(R.id.rv_secure_timer) != null
				&& ((RecyclerView) list.findViewById(R.id.rv_secure_timer)).getAdapter().getItemCount() == 1);

		// editView and normalView each set the visibility of the add button and its label, in
		// opposite ways.
		list.editView();
		assertEquals(View.GONE, list.findViewById(R.id.btn_secure_add).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_secure_add).getVisibility());
		list.normalView();
		assertEquals(View.VISIBLE, list.findViewById(R.id.btn_secure_add).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.tv_secure_add).getVisibility());
	}
}
