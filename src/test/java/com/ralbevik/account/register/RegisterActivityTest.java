/*
 * Tests sign-up by phone with the code the server sends. Setup opens the register screen, enters
 * one phone number and requests a code. The first test submits the recorded code and expects an
 * account with the typed password and a signed-in client. The second submits a different code and
 * expects the error toast, no account and no sign-in.
 */
package com.ralbevik.account.register;

import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class RegisterActivityTest {
	/**
	 * A number no account in these tests uses, so find returns null until sign-up succeeds.
	 */
	private static final String PHONE = "13900000001";
	private CloudServer cloud;
	private RegisterActivity screen;

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(R.id.et_phoneNumber, PHONE);
		// Requesting a code starts a countdown on this button once the code is sent, so waiting
		// for the " s" ending ensures the server has recorded the code when setup ends.
		screen.findViewById(R.id.tv_timer).performClick();
		// The countdown starts once the code is sent.
		waitUntil(() -> ((TextView) screen.findViewById(R.id.tv_timer)).getText().toString().endsWith(" s"));
	}

	@After
	public void stop() {
		cloud.stop();
	}

	@Test
	public void signUpWithThePhoneCodeMakesTheAccountAndSignsIn() throws Exception {
		signUp(AccountPaths.of(cloud).lastCodeSentTo(PHONE));

		waitUntil(() -> GreeAccountApplication.getAccount().isLogin());
		AccountPaths.Account account = AccountPaths.of(cloud).find(PHONE);
		assertNotNull(account);
		// The password typed in signUp is stored on the new account.
		assertEquals("secret1", account.password);
		assertEquals(account.uid, GreeAccountApplication.getAccount().getUserId());
		assertEquals(PHONE, GreeAccountApplication.getAccount().getUserPhone());
	}

	@Test
	public void aWrongCodeIsRefusedAndNoAccountIsMade() throws Exception {
		String code = AccountPaths.of(cloud).lastCodeSentTo(PHONE);
		// Choosing between two fixed codes makes the typed one always differ from the one sent.
		signUp(code.equals("000000") ? "111111" : "000000");

		String message = RuntimeEnvironment.getApplication().getString(R.string.GR_Result_Code_Wrong);
		waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AccountPaths.of(cloud).find(PHONE));
		assertFalse(GreeAccountApplication.getAccount().isLogin());
	}

	/**
	 * Fills in the code and password, ticks the agreement, which must be chosen, and submits.
	 */
	private void signUp(String code) {
		type(R.id.et_verificationCode, code);
		type(R.id.et_password, "secret1");
		screen.findViewById(R.id.rv_choose_agreement).performClick();
		screen.findViewById(R.id.btn_register).performClick();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
