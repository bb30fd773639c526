/*
 * Drives the login screen end to end against a cloud server started for each test. The tests cover
 * sign-in by phone and by user name, and a third-party sign-in that first sends an account without
 * a phone to phone binding. They also cover sign-up with a number that already has an account,
 * which leads back to login. Setup creates one account and registers a listener with the account
 * component, and teardown removes it, so the listener's record starts empty in every test. The
 * static helpers type into and tap the real views, and signUpWithATakenNumber returns the intent
 * the register screen starts so each test can check where it leads.
 */
package com.ralbevik.account.login;

import static com.ralbevik.headpage.HeadpageStart.nextScreen;
import static com.ralbevik.headpage.HeadpageStart.open;
import static com.ralbevik.headpage.HeadpageStart.pauseBetweenClicks;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.gree.Interface.OnLoginListener;
import android.gree.protocol.ComponentRegister;
import android.gree.widget.ConfirmDialog;
import android.widget.EditText;

import com.ralbevik.account.R;
import com.ralbevik.account.modifyphonenumber.ModifyPhoneNumberActivity;
import com.ralbevik.account.register.RegisterActivity;
import com.ralbevik.lib.account.AccountInterface;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;
import com.talveren.greesmarthome.loading.LoadingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountPaths;
import standin.CloudServer;
import standin.HomePaths;

@RunWith(GreeTestRunner.class)
public class LoginActivityTest {
	private CloudServer cloud;
	private AccountPaths.Account alice;
	/**
	 * Records each login callback in order as "in" or "out", so "[in]" means exactly one sign-in
	 * and no sign-out during the test.
	 */
	private final List<String> heard = new ArrayList<>();
	private final OnLoginListener listener = new OnLoginListener() {
		@Override
		public void loginIn() {
			heard.add("in");
		}

		@Override
		public void loginOut() {
			heard.add("out");
		}
	};

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		// The phone number and password given here are what the first test types, and the nickname
		// set just after creation is read back from the loaded user.
		alice = AccountPaths.of(cloud).addAccount("alice", "13800000001", "alice@example.com", "secret1");
		alice.nickname = "Alice";
		// The account component keeps the listener after this test object is gone, so stop must
		// remove the same instance or it would go on recording later tests.
		ComponentRegister.getInstance().getComponent("com.ralbevik.account").call("test", "setLoginListener", listener);
	}

	@After
	public void stop() {
		ComponentRegister.getInstance().getComponent("com.ralbevik.account").call("test", "removeLoginListener", listener);
		cloud.stop();
	}

	@Test
	public void signInLoadsTheUserTellsTheListenersAndGoesOnToTheScreenThatAsked() throws Exception {
		// The intent's action and url extra make the login screen a step before another screen:
		// after sign-in the url is handed on with the token appended, so a url ending in "?a=1"
		// becomes that url plus "&token=" and the token.
		Intent intent = new Intent("android.gree.common.webview.WebViewActivity");
		intent.putExtra("url", "http://mall.example/orders?a=1");
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

		signIn(screen, "13800000001", "secret1");
		// Sign-in finishes asynchronously, so the test polls until the account reports signed in
		// before reading anything from it.
		waitUntil(() -> GreeAccountApplication.getAccount().isLogin());

		AccountInterface account = GreeAccountApplication.getAccount();
		assertEquals("Alice", account.getUserNickname());
		assertEquals("alice@example.com", account.getUserEmail());
		assertEquals(AccountInterface.LOGIN_BY_PHONE, account.getLoginType());
		assertEquals("[in]", heard.toString());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals("http://mall.example/orders?a=1&token=" + account.getToken(), next.getStringExtra("url"));
		// After sign-in the main screen's component sets up push.
		waitUntil(() -> HomePaths.of(cloud).regIds.containsKey(alice.uid));
	}

	@Test
	public void aWrongPasswordIsRefusedWithItsMessage() throws Exception {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// Uses the user name instead of the phone number, with a password that does not match.
		signIn(screen, "alice", "wrong-one");

		String message = RuntimeEnvironment.getApplication().getString(R.string.GR_Result_Wrong_Password);
		waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(GreeAccountApplication.getAccount().isLogin());
		// A refused sign-in calls neither listener method.
		assertTrue(heard.isEmpty());
	}

	@Test
	public void qqSignInBindsAPhoneFirstWhenTheAccountHasNone() throws Exception {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

		screen.findViewById(R.id.ll_qq).performClick();
		// The screen starts the next activity only once the cloud has answered the third-party
		// sign-in, so the test waits for it.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

		Intent binding = shadowOf(screen).getNextStartedActivity();
		assertEquals(ModifyPhoneNumberActivity.class.getName(), binding.getComponent().getClassName());
		long uid = binding.getLongExtra("uid", 0);
		// The token handed to the binding screen belongs to the same uid the intent carries, so
		// binding acts on that account.
		assertEquals(String.valueOf(uid), cloud.uidOf(binding.getStringExtra("token")));
		assertFalse(GreeAccountApplication.getAccount().isLogin());

		// Once the account has a phone, the same QQ user is signed in.
		AccountPaths.of(cloud).account(uid).tel = "13800000002";
		// With a phone now on the server record, the same third-party sign-in logs in instead of
		// asking for binding.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.ll_qq).performClick();
		waitUntil(() -> GreeAccountApplication.getAccount().isLogin());
		assertEquals(uid, GreeAccountApplication.getAccount().getUserId());
		assertEquals(AccountInterface.LOGIN_BY_THIRD, GreeAccountApplication.getAccount().getLoginType());
		assertEquals("[in]", heard.toString());
	}

	@Test
	public void aNumberAlreadySignedUpBringsThisScreenBackWithTheNumber() throws Exception {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// Opens the register screen from the login screen's title bar.
		login.get().findViewById(com.source.china.R.id.ll_bar_right).performClick();

		// The login screen is single-task: the system brings the one below forward with the new intent.
		Intent back = signUpWithATakenNumber(login.get());
		// newIntent is how the system reuses this screen only when its launch mode is single-task,
		// so the test checks that first.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, login.get().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		login.newIntent(back);
		assertEquals("13800000001", ((EditText) login.get().findViewById(R.id.et_username)).getText().toString());
	}

	@Test
	public void aNumberAlreadySignedUpFromTheGuideOpensTheLoginScreenWithTheNumber() throws Exception {
		LoadingActivity guide = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		guide.findViewById(com.talveren.greesmarthome.R.id.btn_register).performClick();

		// From the guide there is no login screen underneath, so the returned intent is opened as
		// a new screen.
		LoginActivity login = open(signUpWithATakenNumber(guide));
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
	}

	/**
	 * Opens the register screen the given screen started and requests a code for a number that
	 * already has an account. It then accepts the confirm dialog that follows and returns the
	 * intent the register screen starts next.
	 */
	private static Intent signUpWithATakenNumber(Activity from) throws Exception {
		RegisterActivity register = open(nextScreen(from));
		((EditText) register.findViewById(R.id.et_phoneNumber)).setText("13800000001");
		pauseBetweenClicks();
		register.findViewById(R.id.tv_timer).performClick();
		// The dialog appears only after the cloud answers the code request, so the test waits for
		// a showing ConfirmDialog before tapping its right button.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(com.source.china.R.id.btn_dialog_right).performClick();
		return nextScreen(register);
	}

	/**
	 * Fills both fields and taps login; the result arrives later, so callers must wait for it.
	 */
	private static void signIn(LoginActivity screen, String user, String password) {
		((EditText) screen.findViewById(R.id.et_username)).setText(user);
		((EditText) screen.findViewById(R.id.et_password)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
	}
}
