/*
 * Checks the feedback screen, opened from settings for a signed-in account before each test.
 * chooseType picks an entry from the type dialog, and pictures writes real JPEG files to the cache
 * dir. tapAddPicture taps the grid's last cell, where the add cell sits, and returns the picker
 * intent it starts. The tests cover a full submission as the cloud stores it, the five-picture
 * limit, refusal of a missing type or blank text, and calling customer service once the phone
 * permission is granted.
 */
package com.ralbevik.setting.feedback;

import static com.ralbevik.headpage.HeadpageStart.nextScreen;
import static com.ralbevik.headpage.HeadpageStart.open;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.gree.common.PicCrop.activity.PickOrTakeImageActivity;
import android.gree.helper.ImageUtil;
import android.gree.rx.permissions.PermissionActivity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralbevik.account.R;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.setting.SettingActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import standin.AccountPaths;
import standin.CloudServer;
import standin.SettingPaths;

@RunWith(GreeTestRunner.class)
public class FeedBackActivityTest {
	private CloudServer cloud;
	private FeedBackActivity feedback;

	@Before
	public void openFeedbackFromSettings() throws Exception {
		cloud = startCloud();
		AccountPaths.of(cloud).addAccount("bob", "13800000002", "bob@example.com", "secret2");
		signIn(cloud, "13800000002", "secret2");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tv_feedback).performClick();
		feedback = open(nextScreen(setting));
	}

	@After
	public void tearDown() {
		GreeAccountApplication.getAccount().logout();
		cloud.stop();
	}

	private void chooseType(int position) {
		feedback.findViewById(R.id.ll_feedback_choose).performClick();
		ListView types = ShadowDialog.getLatestDialog().findViewById(com.source.china.R.id.content_list);
		types.performItemClick(null, position, position);
	}

	private ArrayList<String> pictures(int count) throws Exception {
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			// Alternating colours, red then blue, keep neighbouring files different.
			picture.eraseColor(i % 2 == 0 ? Color.RED : Color.BLUE);
			String path = new File(feedback.getCacheDir(), "feedback" + i + ".jpg").getPath();
			ImageUtil.saveImageToSD(feedback, path, picture, 90);
			paths.add(path);
		}
		return paths;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void typeTextContactAndPicturesReachTheService() throws Exception {
		chooseType(1);
		assertEquals("Device problem", ((TextView) feedback.findViewById(R.id.tv_feedback_choose)).getText().toString());
		((EditText) feedback.findViewById(R.id.et_content)).setText("The air conditioner does not answer");

		GridView grid = feedback.findViewById(R.id.gv_feedback_add_pic);
		// With no pictures yet, the add cell is the only one, at position 0.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent pick = nextScreen(feedback);
		assertEquals(PickOrTakeImageActivity.class.getName(), pick.getComponent().getClassName());
		// Five may be picked, since none are chosen yet.
		assertEquals(5, pick.getIntExtra("maxSelectCount", 0));
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("images", pictures(2)));
		// Two pictures plus the add cell make three.
		assertEquals(3, grid.getAdapter().getCount());

		feedback.findViewById(R.id.btn_submit).performClick();
		// The screen finishes once the cloud accepts the feedback.
		waitUntil(() -> feedback.isFinishing());

		JsonObject kept = SettingPaths.of(cloud).feedbacks().get(0);
		assertEquals("The air conditioner does not answer", kept.get("note").getAsString());
		// Type position 1 is sent as logType 4.
		assertEquals(4, kept.get("logType").getAsInt());
		// Phone and email come from the signed-in account, not from anything typed.
		assertEquals("13800000002", kept.get("tel").getAsString());
		assertEquals("bob@example.com", kept.get("email").getAsString());
		assertEquals(2, SettingPaths.pictureCount(kept));
		assertEquals("Thank you, your feedback was sent", ShadowToast.getTextOfLatestToast());
	}

	private Intent tapAddPicture(GridView grid) {
		// The add cell follows the pictures, so it is at the last position.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getChildAt(add), add, add);
		return nextScreen(feedback);
	}

	@Test
	public void fivePicturesLeaveNoCellToAddMore() {
		GridView grid = feedback.findViewById(R.id.gv_feedback_add_pic);
		ArrayList<String> three = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			// Only paths are made; these files are never written, and this test only counts cells.
			three.add(new File(feedback.getCacheDir(), "p" + i + ".jpg").getPath());
		}
		shadowOf(feedback).receiveResult(tapAddPicture(grid), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("images", three));
		assertEquals(4, grid.getAdapter().getCount());

		// Lets the grid's pending layout run, so the add cell exists as a child at its new
		// position before the tap.
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = tapAddPicture(grid);
		// Five allowed minus three already chosen leaves two.
		assertEquals(2, pick.getIntExtra("maxSelectCount", 0));
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("images", new ArrayList<>(three.subList(0, 2))));
		// Five pictures and no add cell: the count stays at five.
		assertEquals(5, grid.getAdapter().getCount());
		// Position 4 now holds the fifth picture and reports itself disabled.
		assertFalse(grid.getAdapter().isEnabled(4));
	}

	@Test
	public void noTypeOrNoTextIsRefusedWithTheCodesMessage() throws Exception {
		((EditText) feedback.findViewById(R.id.et_content)).setText("Something is wrong");
		// The type is checked before the text, so this fails on the missing type.
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("Choose a feedback type", ShadowToast.getTextOfLatestToast());

		chooseType(0);
		((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("The feedback cannot be empty", ShadowToast.getTextOfLatestToast());

		assertFalse(feedback.isFinishing());
		// Neither refusal closed the screen or sent anything to the cloud.
		assertTrue(SettingPaths.of(cloud).feedbacks().isEmpty());
	}

	@Test
	public void customerServiceAsksForThePhonePermissionAndDials() {
		Application app = RuntimeEnvironment.getApplication();
		// Denied first, so the call has to go through a permission request.
		shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
		// The bar's right item opens a call dialog whose right button confirms.
		feedback.findViewById(com.source.china.R.id.ll_bar_right).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		call.findViewById(com.source.china.R.id.btn_dialog_right).performClick();

		// The request screen is started from the application context, so it is read from the
		// application's shadow.
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
		// create() is enough for the screen to make its permission request.
		PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).create().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
		// Granted before the result is delivered, so the permission check that follows passes.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});

		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// ACTION_CALL dials straight away rather than opening the dialer with the number.
		assertEquals("tel:4000000000", dial.getDataString());
	}
}
