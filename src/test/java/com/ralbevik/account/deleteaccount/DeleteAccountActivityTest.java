/*
 * Checks the delete-account screen. A signed-in account goes through the screen's steps: choose a
 * reason, then enter the password, then confirm in a dialog. With the right password the cloud
 * record is removed, the app signs out and the register screen opens. With a wrong password the
 * account remains and the user stays signed in.
 */
package com.ralbevik.account.deleteaccount;

import static com.ralbevik.account.AccountScreensStart.tap;
import static com.ralbevik.account.AccountScreensStart.text;
import static com.ralbevik.account.AccountScreensStart.type;
import static com.ralbevik.account.AccountScreensStart.waitForToast;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralbevik.account.R;
import com.ralbevik.account.register.RegisterActivity;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class DeleteAccountActivityTest {
	private CloudServer cloud;
	private AccountPaths accounts;
	private DeleteAccountActivity screen;

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		accounts = AccountPaths.of(cloud);
		accounts.addAccount("liv", "13800000013", "", "livpass1");
		signIn(cloud, "liv", "livpass1");
		screen = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
	}

	@After
	public void stop() {
		cloud.stop();
	}

	/** Gives a reason, then the password, and confirms. */
	private void delete(String password) {
		// The reason is chosen first, and the first commit moves the screen on to the password
		// step.
		tap(screen, R.id.tv_troubles);
		tap(screen, R.id.btn_commit);
		type(screen, R.id.et_pwd, password);
		// The second tap on the same button submits the password.
		tap(screen, R.id.btn_commit);
		// The confirmation comes from the latest dialog's right button; the request is only sent
		// once it is tapped.
		ShadowDialog.getLatestDialog().findViewById(com.source.china.R.id.btn_dialog_right).performClick();
	}

	@Test
	public void theAccountIsGoneFromTheCloudAndTheAppIsSignedOut() throws Exception {
		delete("livpass1");

		// The sign-out happens asynchronously, so it is awaited before the cloud is checked.
		waitUntil(() -> !GreeAccountApplication.getAccount().isLogin());
		assertNull(accounts.find("liv"));
		// After deletion the next started activity is the register screen.
		assertEquals(RegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordKeepsTheAccount() throws Exception {
		delete("guessed9");

		// The wrong-password toast is awaited first, so the checks below run after the cloud has
		// answered.
		waitForToast(text(R.string.GR_Result_Wrong_Password));
		assertNotNull(accounts.find("liv"));
		assertTrue(GreeAccountApplication.getAccount().isLogin());
	}
}
