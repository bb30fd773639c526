/*
 * Checks the nickname screen against the cloud. The account starts with nickname "Kitty" and is
 * signed in, and the screen opens with that nickname as an extra. After a new name is typed and
 * the bar's right button tapped, the cloud record, the local account and registered listeners must
 * all see the new name. A name of only spaces must be refused with no change at the cloud.
 */
package com.ralbevik.account.changenickname;

import static com.ralbevik.account.AccountScreensStart.text;
import static com.ralbevik.account.AccountScreensStart.type;
import static com.ralbevik.account.AccountScreensStart.waitForToast;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.gree.Interface.OnModifyNicknameListener;
import android.gree.protocol.ComponentRegister;

import com.ralbevik.account.R;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class ChangeNicknameActivityTest {
	private CloudServer cloud;
	private AccountPaths.Account account;

	@Before
	public void start() throws Exception {
		cloud = startCloud();
		account = AccountPaths.of(cloud).addAccount("cat", "13800000003", "", "catpass1");
		// The cloud-side nickname starts as "Kitty", so the refused case can show it is unchanged.
		account.nickname = "Kitty";
		signIn(cloud, "cat", "catpass1");
	}

	@After
	public void stop() {
		cloud.stop();
	}

	@Test
	public void theNewNicknameIsSavedAndTheNicknameListenersHear() throws Exception {
		final List<String> heard = new ArrayList<>();
		// The listener reads the local account's nickname at call time, so the recorded value
		// proves the account was updated before listeners were told.
		OnModifyNicknameListener listener = () -> heard.add(GreeAccountApplication.getAccount().getUserNickname());
		// The listener is registered through the account component; "test" is passed as the first
		// argument.
		ComponentRegister.getInstance().getComponent("com.ralbevik.account").call("test", "setModifyNicknameListener", listener);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNicknameActivity.class).putExtra("nickname", "Kitty");
		ChangeNicknameActivity screen = Robolectric.buildActivity(ChangeNicknameActivity.class, intent).setup().get();

		type(screen, R.id.et_nickName, "Tiger");
		// The title bar's right button is what submits the name.
		screen.findViewById(com.source.china.R.id.ll_bar_right).performClick();

		waitForToast(text(R.string.GR_Save_Success));
		assertEquals("Tiger", account.nickname);
		// Exactly one call, with the new name.
		assertEquals("[Tiger]", heard.toString());
		// A successful save also closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anEmptyNicknameIsNotSent() throws Exception {
		ChangeNicknameActivity screen = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();

		// Three spaces count as empty, so the input is trimmed before the check and no request is
		// made.
		type(screen, R.id.et_nickName, "   ");
		screen.findViewById(com.source.china.R.id.ll_bar_right).performClick();

		waitForToast(text(R.string.acctB_nickname_empty));
		// The cloud nickname is still the original.
		assertEquals("Kitty", account.nickname);
	}
}
