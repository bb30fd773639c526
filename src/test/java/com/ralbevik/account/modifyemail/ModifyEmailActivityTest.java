/*
 * Checks binding an e-mail address to an account that has none. bind types the address, requests a
 * code, reads the code the server recorded as sent and submits either that code or a different
 * one. The success test checks the server record, the loaded account and the move to the
 * account-and-safety screen. The failure test checks that the address stays empty.
 */
package com.ralbevik.account.modifyemail;

import static com.ralbevik.account.AccountScreensStart.tap;
import static com.ralbevik.account.AccountScreensStart.text;
import static com.ralbevik.account.AccountScreensStart.type;
import static com.ralbevik.account.AccountScreensStart.waitForToast;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralbevik.account.R;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.setting.accountandsafe.AccountAndSafeActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class ModifyEmailActivityTest {
	private CloudServer cloud;
	private AccountPaths accounts;
	private AccountPaths.Account eve;
	private ModifyEmailActivity screen;

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		accounts = AccountPaths.of(cloud);
		// The empty e-mail address is what puts the screen in bind mode.
		eve = accounts.addAccount("eve", "13800000010", "", "evepass1");
		// The screen is built after sign-in so that it reads the signed-in account.
		signIn(cloud, "eve", "evepass1");
		// The bind mode: the user has no e-mail address yet.
		screen = Robolectric.buildActivity(ModifyEmailActivity.class).setup().get();
	}

	@After
	public void stop() {
		cloud.stop();
	}

	/** Binds email with the code the log shows, or (given "wrong") another one. */
	private void bind(String email, String code) throws Exception {
		type(screen, R.id.et_email, email);
		tap(screen, R.id.tv_timer);
		waitForToast(text(R.string.GR_Warning_Send_Code_Success));
		// The server keeps the last code sent to each address, so the test can type what was
		// really sent.
		String sent = accounts.lastCodeSentTo(email);
		// Any non-null code only asks for a wrong one: choosing between two fixed values
		// guarantees a code that differs from the one sent, so if "000000" was sent, "111111" is
		// typed.
		type(screen, R.id.et_verificationCode, code == null ? sent : sent.equals("000000") ? "111111" : "000000");
		tap(screen, R.id.btn_modify_email);
	}

	@Test
	public void theVerifiedAddressIsBoundToTheAccount() throws Exception {
		bind("eve@example.com", null);

		waitForToast(text(R.string.acctB_email_bound));
		assertEquals("eve@example.com", eve.email);
		assertTrue(eve.emailVerified);
		assertEquals("eve@example.com", GreeAccountApplication.getAccount().getUserEmail());
		// An e-mail state of 1 marks the bound address as verified on the client.
		assertEquals(1, GreeAccountApplication.getAccount().getEmailState());
		assertEquals(AccountAndSafeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongCodeIsRefusedWithItsMessage() throws Exception {
		bind("eve@example.com", "wrong");

		waitForToast(text(R.string.GR_Result_Code_Wrong));
		// A refused code leaves the server's address as it was.
		assertEquals("", eve.email);
	}
}
