/*
 * Checks the forgot-password flow against the cloud for an account that has both a phone number
 * and an e-mail address. verify requests a code and types either the code the cloud recorded or a
 * different one, then taps next. On success, ResetPswActivity is opened from the started intent
 * and a new password is set. The result is checked by signing in directly with the new and old
 * passwords. A wrong code and an unknown account must both stop the flow with their messages.
 */
package com.ralbevik.account.forgotpassword;

import static com.ralbevik.account.AccountScreensStart.login;
import static com.ralbevik.account.AccountScreensStart.tap;
import static com.ralbevik.account.AccountScreensStart.text;
import static com.ralbevik.account.AccountScreensStart.type;
import static com.ralbevik.account.AccountScreensStart.waitForToast;
import static com.ralbevik.headpage.HeadpageStart.open;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.gree.api.ResultCode;

import com.ralbevik.account.R;
import com.ralbevik.account.resetpassword.ResetPswActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class ForgotPswActivityTest {
	private CloudServer cloud;
	private AccountPaths accounts;
	private ForgotPswActivity screen;

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		accounts = AccountPaths.of(cloud);
		accounts.addAccount("ann", "13800000001", "ann@example.com", "oldpass1");
		screen = Robolectric.buildActivity(ForgotPswActivity.class).setup().get();
	}

	@After
	public void stop() {
		cloud.stop();
	}

	/**
	 * Returns a six-digit code that always differs from the given one: "000000" becomes "111111",
	 * and any other code becomes "000000".
	 */
	private static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	/** Sends a code to the account and types it as the log shows it (or, given "wrong", another one). */
	private Intent verify(String account, String code) throws Exception {
		type(screen, R.id.et_phoneNumberOrEmail, account);
		// The timer view is what requests the code.
		tap(screen, R.id.tv_timer);
		// Waiting for the success toast first makes sure the cloud has recorded the code before it
		// is read.
		waitForToast(text(R.string.GR_Warning_Send_Code_Success));
		String sent = accounts.lastCodeSentTo(account);
		// Any non-null code argument, not just "wrong", leads to a wrong code being typed.
		type(screen, R.id.et_verificationCode, code == null ? sent : wrong(sent));
		tap(screen, R.id.btn_next);
		// getNextStartedActivity removes what it returns from the queue; the tests ignore this
		// value and wait with peekNextStartedActivity instead.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void smsCodeThenNewPasswordSignsInAndTheOldOneIsRefused() throws Exception {
		verify("13800000001", null);
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// open starts the reset screen from the intent that the forgot-password screen fired.
		ResetPswActivity reset = open(shadowOf(screen).getNextStartedActivity());
		type(reset, R.id.et_newPsw, "newpass2");
		type(reset, R.id.et_confirmPsw, "newpass2");
		tap(reset, R.id.btn_confirm);

		waitForToast(text(R.string.GR_My_Normal_Reset_Password_Successfully));
		// The old password is refused after the reset, so it was replaced rather than a second one
		// added.
		assertEquals(ResultCode.SUCCESS, login(cloud, "ann", "newpass2").get("r").getAsInt());
		assertEquals(ResultCode.ERR_PWD, login(cloud, "ann", "oldpass1").get("r").getAsInt());
	}

	@Test
	public void eMailCodeGoesToTheResetAsAnEMailReset() throws Exception {
		verify("ann@example.com", null);
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		ResetPswActivity reset = open(shadowOf(screen).getNextStartedActivity());
		type(reset, R.id.et_newPsw, "mailpass3");
		type(reset, R.id.et_confirmPsw, "mailpass3");
		tap(reset, R.id.btn_confirm);

		waitForToast(text(R.string.GR_My_Normal_Reset_Password_Successfully));
		// A reset through the e-mail code lets the account sign in using its e-mail address.
		assertEquals(ResultCode.SUCCESS, login(cloud, "ann@example.com", "mailpass3").get("r").getAsInt());
	}

	@Test
	public void wrongCodeIsRefusedWithTheCodesMessage() throws Exception {
		verify("13800000001", "wrong");
		waitForToast(text(R.string.GR_Result_Code_Wrong));
		// No screen was started, and the code field was cleared for a new try.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("", ((android.widget.EditText) screen.findViewById(R.id.et_verificationCode)).getText().toString());
	}

	@Test
	public void anUnknownAccountGetsNoCode() throws Exception {
		// This number belongs to no account, so the cloud refuses to send a code and records none.
		type(screen, R.id.et_phoneNumberOrEmail, "13900000009");
		tap(screen, R.id.tv_timer);
		waitForToast(text(R.string.GR_Result_User_Not_Exist));
		assertNull(accounts.lastCodeSentTo("13900000009"));
	}
}
