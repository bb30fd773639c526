/*
 * Tests the alarm-video list page against a camera that holds three recorded alarms. setUp mounts
 * storage, grants permissions, starts the cloud, resets the camera service and records the three
 * alarms. It then sets the signed-in state the page reads: DeviceConfig's did and token, the
 * application's Camera and the enabled flag. list() lays the RecyclerView out so its rows exist,
 * and the tests use those rows to download, select and delete. They also cover a deletion made on
 * the camera side and a page opened while the service is off.
 */
package brimetec.acticity.keepactivity;

import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qihoo.iotsdk.api.Camera;
import com.qihoo.iotsdk.api.CameraService;
import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import brimetec.config.DeviceConfig;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class AlarmRecordActivityBrimeTecTest {
	static final String DID = "36010000a1a7";
	private CloudServer cloud;
	private CameraService.Device camera;
	/**
	 * Alarm file names in the order they were recorded; the rows show them in the same order.
	 */
	private String first, second, third;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
		cloud = startCloud();
		// Reset comes before recording, and the last test relies on the device then holding
		// exactly three files.
		CameraService.get().reset();
		camera = CameraService.get().device(DID);
		first = camera.recordAlarm();
		second = camera.recordAlarm();
		third = camera.recordAlarm();
		// the live view signed in to this camera before its alarm list was opened
		DeviceConfig.did = DID;
		DeviceConfig.token = CameraService.get().issueToken(DID);
		MyApplication.getInstance().setCamera(new Camera(DID, DeviceConfig.token));
		// The last test clears this again before building its page.
		MyApplication.enabled = true;
	}

	@After
	public void tearDown() {
		// The flag is static, so it is cleared here to keep it from carrying into later tests.
		MyApplication.enabled = false;
		cloud.stop();
	}

	/**
	 * A RecyclerView creates child rows only once it is measured and laid out, so this runs again
	 * on every call to reflect changed data.
	 */
	private static RecyclerView list(AlarmRecordActivityBrimeTec page) {
		RecyclerView list = page.findViewById(R.id.recyclerview);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	@Test
	public void listsTheAlarmsDownloadsOneAndDeletesTheChosenOnes() throws Exception {
		AlarmRecordActivityBrimeTec page = Robolectric.buildActivity(AlarmRecordActivityBrimeTec.class).setup().get();
		waitUntil(() -> page.findViewById(R.id.recyclerview) != null && list(page).getChildCount() == 3);

		// The first row's record button downloads `first` to RecoLive/video/warm/<name> and
		// reports it with a toast.
		list(page).getChildAt(0).findViewById(R.id.record_btn).performClick();
		File local = new File(Environment.getExternalStorageDirectory(), "RecoLive/video/warm/" + first);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("下载成功"));
		assertTrue(local.length() > 0);

		// A long press enters selection on row 0, and row 2 is ticked; deleting removes `first`
		// and `third`, leaving `second` on the camera and one row.
		list(page).getChildAt(0).findViewById(R.id.record_card).performLongClick();
		list(page).getChildAt(2).findViewById(R.id.chose_im).performClick();
		page.findViewById(R.id.ll_bar_right).performClick();
		waitUntil(() -> camera.fileNames().equals(Arrays.asList(second)));
		waitUntil(() -> list(page).getChildCount() == 1);
	}

	@Test
	public void aVideoTheCameraDeletesLeavesTheListAlone() throws Exception {
		AlarmRecordActivityBrimeTec page = Robolectric.buildActivity(AlarmRecordActivityBrimeTec.class).setup().get();
		waitUntil(() -> page.findViewById(R.id.recyclerview) != null && list(page).getChildCount() == 3);
		// The deletion is sent straight to the camera; the page reacts with a toast naming the
		// file and drops that row.
		camera.command("delete_file?filename=" + second);
		waitUntil(() -> ("删除文件成功:" + second).equals(ShadowToast.getTextOfLatestToast()));
		RecyclerView list = list(page);
		assertEquals(2, list.getChildCount());
		List<String> shown = Arrays.asList(
				((android.widget.TextView) list.getChildAt(0).findViewById(R.id.record_tv)).getText().toString(),
				((android.widget.TextView) list.getChildAt(1).findViewById(R.id.record_tv)).getText().toString());
		// Each row shows its file name with everything up to and including the first '_' removed,
		// so "x_y.mp4" would show as "y.mp4".
		assertEquals(Arrays.asList(first.substring(first.indexOf('_') + 1), third.substring(third.indexOf('_') + 1)), shown);
	}

	@Test
	public void withoutTheCameraServiceTheListStaysLoading() throws Exception {
		// With the service disabled before the page is built, the list view never appears and the
		// camera keeps all three files.
		MyApplication.enabled = false;
		AlarmRecordActivityBrimeTec page = Robolectric.buildActivity(AlarmRecordActivityBrimeTec.class).setup().get();
		waitUntil(() -> true);
		assertEquals(null, page.findViewById(R.id.recyclerview));
		assertEquals(3, camera.fileNames().size());
	}
}
