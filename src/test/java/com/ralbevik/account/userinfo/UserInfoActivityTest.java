/*
 * Checks the profile screen for a signed-in user. It shows the nickname from the server, and
 * tapping the avatar starts the image picker. The test answers the picker itself with a small JPEG
 * encoded as Base64, then waits for the save toast. It compares both the server's stored avatar
 * and the loaded account's avatar with that data.
 */
package com.ralbevik.account.userinfo;

import static com.ralbevik.account.AccountScreensStart.tap;
import static com.ralbevik.account.AccountScreensStart.text;
import static com.ralbevik.account.AccountScreensStart.waitForToast;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.gree.common.PicCrop.activity.PickOrTakeImageActivity;
import android.util.Base64;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import standin.AccountPaths;
import standin.CloudServer;

/**
 * Native graphics mode lets the bitmap really be encoded as a JPEG.
 */
@RunWith(GreeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {
	private CloudServer cloud;
	private AccountPaths.Account jon;

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		jon = AccountPaths.of(cloud).addAccount("jon", "13800000011", "", "jonpass1");
		jon.nickname = "Jonny";
		signIn(cloud, "jon", "jonpass1");
	}

	@After
	public void stop() {
		cloud.stop();
	}

	@Test
	public void theProfileShowsTheUserAndTheCroppedAvatarIsUploaded() throws Exception {
		UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("Jonny", ((TextView) screen.findViewById(R.id.tv_get_nickname)).getText().toString());

		tap(screen, R.id.ll_user_image);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(PickOrTakeImageActivity.class.getName(), pick.getComponent().getClassName());
		// The picker answers with the cropped picture as Base64 JPEG data.
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// A 64 by 64 picture in a single colour keeps the encoded data short.
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Base64.DEFAULT breaks long output into lines and ends with a newline, so the check below
		// compares against the trimmed string.
		String avatar = Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT);
		// Delivers the picker's answer to the screen against the same intent it started, as the
		// system would.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", avatar));

		waitForToast(text(R.string.GR_Save_Success));
		// The avatar must arrive on the server.
		assertEquals(avatar.trim(), jon.avatar);
		assertEquals(jon.avatar, GreeAccountApplication.getAccount().getUserAvatar());
	}
}
