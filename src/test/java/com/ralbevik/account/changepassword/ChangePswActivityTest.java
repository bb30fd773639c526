/*
 * Checks the change-password screen. A signed-in account changes its password on the screen, and
 * the result is checked by signing in to the cloud directly with the old and new passwords. A
 * wrong old password must leave the screen open and the old password working.
 */
package com.ralbevik.account.changepassword;

import static com.ralbevik.account.AccountScreensStart.login;
import static com.ralbevik.account.AccountScreensStart.tap;
import static com.ralbevik.account.AccountScreensStart.text;
import static com.ralbevik.account.AccountScreensStart.type;
import static com.ralbevik.account.AccountScreensStart.waitForToast;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.gree.api.ResultCode;

import com.ralbevik.account.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class ChangePswActivityTest {
	private CloudServer cloud;
	private ChangePswActivity screen;

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		AccountPaths.of(cloud).addAccount("bob", "13800000002", "", "oldpass1");
		signIn(cloud, "bob", "oldpass1");
		// The screen is built after sign-in because it acts on the signed-in account.
		screen = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
	}

	@After
	public void stop() {
		cloud.stop();
	}

	/**
	 * The same new password is typed into both the new and confirm fields, so only the old
	 * password can make the change fail.
	 */
	private void change(String oldPsw, String newPsw) {
		type(screen, R.id.et_oldPsw, oldPsw);
		type(screen, R.id.et_newPsw, newPsw);
		type(screen, R.id.et_confirmPsw, newPsw);
		tap(screen, R.id.btn_confirm);
	}

	@Test
	public void theNewPasswordSignsInAndTheOldOneIsRefused() throws Exception {
		change("oldpass1", "newpass2");

		waitForToast(text(R.string.acctB_password_changed));
		assertTrue(screen.isFinishing());
		// After the change, the new password signs in and the old one gets ERR_PWD.
		assertEquals(ResultCode.SUCCESS, login(cloud, "bob", "newpass2").get("r").getAsInt());
		assertEquals(ResultCode.ERR_PWD, login(cloud, "bob", "oldpass1").get("r").getAsInt());
	}

	@Test
	public void aWrongOldPasswordIsRefusedWithItsMessage() throws Exception {
		change("guessed9", "newpass2");

		waitForToast(text(R.string.GR_Result_Wrong_Password));
		// On refusal the screen stays open and the old password still works.
		assertFalse(screen.isFinishing());
		assertEquals(ResultCode.SUCCESS, login(cloud, "bob", "oldpass1").get("r").getAsInt());
	}
}
