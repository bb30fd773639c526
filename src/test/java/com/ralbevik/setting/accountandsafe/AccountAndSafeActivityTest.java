/*
 * Checks the account and security screen, reached from settings with one signed-in account. The
 * phone and email it shows come from the cloud on each visit, and each row leads to the screen for
 * changing that value. A refused token leaves the fields empty and shows a message. setUp signs in
 * before any screen opens, and tearDown signs out and stops the cloud.
 */
package com.ralbevik.setting.accountandsafe;

import static com.ralbevik.headpage.HeadpageStart.nextScreen;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralbevik.account.R;
import com.ralbevik.account.changepassword.ChangePswActivity;
import com.ralbevik.account.modifyemail.ModifyEmailActivity;
import com.ralbevik.account.modifyemail.ModifyEmailFirststepActivity;
import com.ralbevik.account.modifyphonenumber.ModifyPhoneNumberActivity;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.setting.SettingActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class AccountAndSafeActivityTest {
	private CloudServer cloud;
	private AccountPaths.Account carol;

	@Before
	public void setUp() throws Exception {
		cloud = startCloud();
		carol = AccountPaths.of(cloud).addAccount("carol", "13800000003", "carol@example.com", "secret3");
		signIn(cloud, "13800000003", "secret3");
	}

	@After
	public void tearDown() {
		GreeAccountApplication.getAccount().logout();
		cloud.stop();
	}

	/**
	 * Opening through settings also checks that settings routes a signed-in user here; the
	 * activity is then built from that very intent.
	 */
	private ActivityController<AccountAndSafeActivity> openFromSettings() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tv_account_safe).performClick();
		Intent intent = nextScreen(setting);
		assertEquals(AccountAndSafeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AccountAndSafeActivity.class, intent).setup();
	}

	private static String text(AccountAndSafeActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void boundPhoneAndEmailComeFromTheCloudOnEachVisit() throws Exception {
		ActivityController<AccountAndSafeActivity> controller = openFromSettings();
		AccountAndSafeActivity screen = controller.get();
		// The screen asks the cloud after it opens, so the fields fill in asynchronously.
		waitUntil(() -> "13800000003".equals(text(screen, R.id.tv_phone)) && "carol@example.com".equals(text(screen, R.id.tv_email)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_modify_password).getVisibility());

		// Changed elsewhere: the next visit shows the cloud's new state.
		carol.tel = "13900000009";
		carol.email = "";
		// The test expects the screen to ask the cloud again when it is stopped and restarted.
		controller.pause().stop().restart().start().resume();
		// An empty email is shown as "Not bound".
		waitUntil(() -> "13900000009".equals(text(screen, R.id.tv_phone)) && "Not bound".equals(text(screen, R.id.tv_email)));

		screen.findViewById(R.id.rl_phone).performClick();
		Intent phone = nextScreen(screen);
		assertEquals(ModifyPhoneNumberActivity.class.getName(), phone.getComponent().getClassName());
		// The bound phone number goes to the change-phone screen as the phoneNumber extra.
		assertEquals("13900000009", phone.getStringExtra("phoneNumber"));
		screen.findViewById(R.id.rl_email).performClick();
		// With no email bound, the email row opens ModifyEmailActivity; the next test shows that a
		// bound one opens the first step of changing it instead.
		assertEquals(ModifyEmailActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
		screen.findViewById(R.id.tv_change_password).performClick();
		assertEquals(ChangePswActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
	}

	@Test
	public void verifiedEmailOpensTheFirstStepOfChangingIt() throws Exception {
		AccountAndSafeActivity screen = openFromSettings().get();
		waitUntil(() -> "carol@example.com".equals(text(screen, R.id.tv_email)));

		screen.findViewById(R.id.rl_email).performClick();
		Intent email = nextScreen(screen);
		assertEquals(ModifyEmailFirststepActivity.class.getName(), email.getComponent().getClassName());
		assertEquals("carol@example.com", email.getStringExtra("email"));
	}

	@Test
	public void refusedTokenIsToldAndNothingIsShownAsBound() throws Exception {
		// Revoking this uid's tokens makes the cloud refuse the screen's request.
		cloud.revokeTokens(String.valueOf(carol.uid));
		AccountAndSafeActivity screen = openFromSettings().get();
		// The message is read from resources, so the check holds whatever the text is.
		String expired = screen.getString(R.string.GR_Result_Token_Invalid);
		waitUntil(() -> expired.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(screen, R.id.tv_phone));
	}
}
