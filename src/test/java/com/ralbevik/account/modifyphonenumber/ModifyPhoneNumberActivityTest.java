/*
 * Covers the phone-number screen in the modes its intent selects. With sourceId 0, a signed-in
 * user changes the number. With sourceId 2 plus a uid and token, an account made by third-party
 * sign-in binds its first number, sets a password and is signed in. verify types a number,
 * requests a code, reads the recorded code from the server and submits it. The last test shows
 * that a number already bound to another account gets no code at all.
 */
package com.ralbevik.account.modifyphonenumber;

import static com.ralbevik.account.AccountScreensStart.login;
import static com.ralbevik.account.AccountScreensStart.post;
import static com.ralbevik.account.AccountScreensStart.tap;
import static com.ralbevik.account.AccountScreensStart.text;
import static com.ralbevik.account.AccountScreensStart.type;
import static com.ralbevik.account.AccountScreensStart.waitForToast;
import static com.ralbevik.headpage.HeadpageStart.open;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.gree.api.ResultCode;
import android.gree.corelibrary.util.ApiUrls;

import com.google.gson.JsonObject;
import com.ralbevik.account.R;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.setting.accountandsafe.AccountAndSafeActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class ModifyPhoneNumberActivityTest {
	private CloudServer cloud;
	private AccountPaths accounts;

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		accounts = AccountPaths.of(cloud);
	}

	@After
	public void stop() {
		cloud.stop();
	}

	/**
	 * Runs the screen through its full start lifecycle with the given intent.
	 */
	private ModifyPhoneNumberActivity screen(Intent intent) {
		return Robolectric.buildActivity(ModifyPhoneNumberActivity.class, intent).setup().get();
	}

	/** Types the number, gets its code and types it as the log shows it. */
	private void verify(ModifyPhoneNumberActivity screen, String tel) throws Exception {
		type(screen, R.id.et_phoneNumber, tel);
		tap(screen, R.id.tv_timer);
		// The success toast shows the request reached the server, so the recorded code can be read
		// once it appears.
		waitForToast(text(R.string.GR_Warning_Send_Code_Success));
		type(screen, R.id.et_verificationCode, accounts.lastCodeSentTo(tel));
		tap(screen, R.id.btn_modify_phonenumber);
	}

	@Test
	public void aSignedInUserChangesTheNumber() throws Exception {
		AccountPaths.Account dan = accounts.addAccount("dan", "13800000004", "", "danpass1");
		signIn(cloud, "dan", "danpass1");
		// The action names the account-and-safety screen as the caller and phoneNumber carries the
		// current number; after the change the screen returns there.
		ModifyPhoneNumberActivity screen = screen(new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneNumberActivity.class)
				.setAction(AccountAndSafeActivity.class.getName()).putExtra("sourceId", 0).putExtra("phoneNumber", "13800000004"));

		verify(screen, "13800000005");

		waitForToast(text(R.string.acctB_phone_bound));
		assertEquals("13800000005", dan.tel);
		assertEquals("13800000005", GreeAccountApplication.getAccount().getUserPhone());
		assertEquals(AccountAndSafeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWeChatAccountBindsTheNumberWithAPasswordAndIsSignedIn() throws Exception {
		JsonObject third = new JsonObject();
		third.addProperty("type", "WX");
		third.addProperty("openId", "wx-open-1");
		// Creates the third-party account by posting straight to the open-login endpoint and keeps
		// the uid and token from the reply, as the login screen would pass them on.
		JsonObject answer = post(cloud.host() + ApiUrls.LOGIN_OPEN_URL, third);
		long uid = answer.get("uid").getAsLong();
		// As the login screen opens it for an account that has no phone.
		ModifyPhoneNumberActivity screen = screen(new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneNumberActivity.class)
				.putExtra("sourceId", 2).putExtra("uid", uid).putExtra("token", answer.get("token").getAsString()));

		verify(screen, "13800000006");
		// The password screen starts only after the binding answer arrives.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		BindPhoneSettingPswActivity setPassword = open(shadowOf(screen).getNextStartedActivity());
		type(setPassword, R.id.et_set_psw, "wxpass12");
		// The agreement must be chosen before the bind button goes ahead.
		tap(setPassword, R.id.rv_choose_agreement);
		tap(setPassword, R.id.bt_bind);

		waitUntil(() -> GreeAccountApplication.getAccount().isLogin());
		assertEquals(uid, GreeAccountApplication.getAccount().getUserId());
		assertEquals("13800000006", accounts.account(uid).tel);
		// A successful login with the new number and the chosen password shows that the password
		// was saved with the number.
		assertEquals(ResultCode.SUCCESS, login(cloud, "13800000006", "wxpass12").get("r").getAsInt());
	}

	@Test
	public void aNumberBoundToAnotherAccountGetsNoCode() throws Exception {
		accounts.addAccount("fay", "13800000007", "", "faypass1");
		accounts.addAccount("gus", "13800000008", "", "guspass1");
		signIn(cloud, "gus", "guspass1");
		// The signed-in user's own number is passed in, while the number typed below belongs to
		// the other account.
		ModifyPhoneNumberActivity screen = screen(new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneNumberActivity.class)
				.putExtra("sourceId", 0).putExtra("phoneNumber", "13800000008"));

		type(screen, R.id.et_phoneNumber, "13800000007");
		tap(screen, R.id.tv_timer);

		waitForToast(text(R.string.GR_Bindphone_Error_Message1));
		// No code was recorded for that number, so the refusal came before any code was sent.
		assertNull(accounts.lastCodeSentTo("13800000007"));
	}
}
