/*
 * Checks the e-mail sign-up screen against the cloud, with the address typed in setUp. One test
 * requests a code and reads it from the cloud's record of sent codes. It then types the code and a
 * password, registers, and expects a signed-in account with e-mail login. The other registers the
 * address first and expects the code request to offer sign-in in a ConfirmDialog and send no code.
 */
package com.ralbevik.account.emailregister;

import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.gree.widget.ConfirmDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class EmailRegisterActivityTest {
	private static final String EMAIL = "bob@example.com";
	private CloudServer cloud;
	private EmailRegisterActivity screen;

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		screen = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
		// The address is typed in setUp because both tests request a code for it.
		type(R.id.et_emailNumber, EMAIL);
	}

	@After
	public void stop() {
		cloud.stop();
	}

	@Test
	public void signUpWithTheEmailCodeMakesTheAccountAndSignsIn() throws Exception {
		screen.findViewById(R.id.tv_timer).performClick();
		// The timer text ending in " S" means the countdown has started, which the test takes as
		// the code having been sent.
		waitUntil(() -> ((TextView) screen.findViewById(R.id.tv_timer)).getText().toString().endsWith(" S"));
		// The code is read from what the cloud recorded as sent to the address.
		type(R.id.et_verificationCode, AccountPaths.of(cloud).lastCodeSentTo(EMAIL));
		type(R.id.et_password, "secret2");
		screen.findViewById(R.id.btn_register).performClick();

		waitUntil(() -> GreeAccountApplication.getAccount().isLogin());
		assertNotNull(AccountPaths.of(cloud).find(EMAIL));
		assertEquals(EMAIL, GreeAccountApplication.getAccount().getUserEmail());
		// An e-mail state of 1 is expected right after registering through a code.
		assertEquals(1, GreeAccountApplication.getAccount().getEmailState());
		assertEquals(AccountInterface.LOGIN_BY_EMAIL, GreeAccountApplication.getAccount().getLoginType());
	}

	@Test
	public void aRegisteredAddressGetsNoCodeButTheOfferToSignIn() throws Exception {
		// The account is added after the screen opened, so the cloud decides this at request time.
		AccountPaths.of(cloud).addAccount("bob", "", EMAIL, "secret2");
		// A user taps a while after the screen opened (the dialog ignores calls within 500 ms).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		screen.findViewById(R.id.tv_timer).performClick();

		// The test waits until the latest dialog is a ConfirmDialog and is showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
		// No code was recorded for the address.
		assertNull(AccountPaths.of(cloud).lastCodeSentTo(EMAIL));
	}

	/**
	 * Types into an EditText on this test's screen.
	 */
	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
