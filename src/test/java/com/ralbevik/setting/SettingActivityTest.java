/*
 * Checks the settings screen on a local cloud holding one account: the help link, sign-out, where
 * account and security leads in each sign-in state, and the vibration switch. Tests sign in only
 * when they need it, and tearDown signs out so that no test starts signed in.
 */
package com.ralbevik.setting;

import static com.ralbevik.headpage.HeadpageStart.nextScreen;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.gree.common.webview.WebViewActivity;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.helper.VibratorHelper;
import android.os.Looper;
import android.view.View;

import com.ralbevik.account.R;
import com.ralbevik.account.login.LoginActivity;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.setting.accountandsafe.AccountAndSafeActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class SettingActivityTest {
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = startCloud();
		AccountPaths.of(cloud).addAccount("alice", "13800000001", "alice@example.com", "secret1");
	}

	@After
	public void tearDown() {
		GreeAccountApplication.getAccount().logout();
		cloud.stop();
	}

	@Test
	public void helpOpensTheInAppBrowserOnTheHelpPageOfThisVersion() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tv_help).performClick();

		Intent help = nextScreen(setting);
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		// The help URL is HELP_CONTENT_URL with the language and app version appended, here "en"
		// and "1.0".
		assertEquals(ApiUrls.HELP_CONTENT_URL + "en&version=1.0", help.getStringExtra("url"));
		assertEquals("Help", help.getStringExtra("title"));
	}

	@Test
	public void signOutIsOfferedWhenSignedInAndSignsOut() throws Exception {
		signIn(cloud, "13800000001", "secret1");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The sign-out row shows only when signed in; the signed-out test expects it GONE.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_quit_login).getVisibility());

		// Taps within 500 ms of the last are dropped; a user's tap comes later than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		setting.findViewById(R.id.ll_quit_login).performClick();
		// The tap opens a confirmation dialog rather than signing out at once.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Sign out of this account?", ((android.widget.TextView) confirm.findViewById(com.source.china.R.id.tv_dialog_content)).getText().toString());
		// The left button is the one that confirms.
		confirm.findViewById(com.source.china.R.id.btn_dialog_left).performClick();

		assertFalse(GreeAccountApplication.getAccount().isLogin());
		// Signing out also closes the settings screen.
		assertTrue(setting.isFinishing());
	}

	@Test
	public void signedOutUserSeesNoSignOutAndIsSentToSignInForAccountAndSecurity() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, setting.findViewById(R.id.ll_quit_login).getVisibility());

		// Signed out, this opens sign-in instead of the account screen.
		setting.findViewById(R.id.tv_account_safe).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen(setting).getComponent().getClassName());

		signIn(cloud, "13800000001", "secret1");
		// The same screen is tapped again after signing in, so sign-in state is read at tap time,
		// not when the screen was built.
		setting.findViewById(R.id.tv_account_safe).performClick();
		assertEquals(AccountAndSafeActivity.class.getName(), nextScreen(setting).getComponent().getClassName());
	}

	@Test
	public void vibrationSwitchIsKeptAndUsedByTheVibratorHelper() {
		Context app = RuntimeEnvironment.getApplication();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The tap flips a stored switch that VibratorHelper reads.
		setting.findViewById(R.id.tv_vibrate).performClick();
		assertTrue(VibratorHelper.isVibrator(app));

		VibratorHelper.vibrator(app);
		// Once the switch is on, the shadow vibrator records a 50 ms buzz.
		assertEquals(50, shadowOf(VibratorHelper.getInstance(app)).getMilliseconds());

		// A new screen starts from the stored value, so its tap turns the switch back off, which
		// also leaves it off for later tests.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		again.findViewById(R.id.tv_vibrate).performClick();
		assertFalse(VibratorHelper.isVibrator(app));
	}
}
