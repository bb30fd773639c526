/*
 * Checks that the message screen's do-not-disturb switch is stored in the shared settings and read
 * back. The test reaches the screen from the settings screen, taps the switch once, then builds a
 * new screen and taps again, reading the stored flag after each step.
 */
package com.ralbevik.setting.messagesetting;

import static com.ralbevik.headpage.HeadpageStart.nextScreen;
import static com.ralbevik.headpage.HeadpageStart.open;
import static org.junit.Assert.assertEquals;

import android.gree.helper.SpUtil;

import com.ralbevik.account.R;
import com.ralbevik.setting.SettingActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(GreeTestRunner.class)
public class MessageSettingActivityTest {

	/**
	 * Reads the stored flag with false as the default, so an unset value counts as off.
	 */
	private static boolean notDisturb() {
		return (boolean) SpUtil.get(RuntimeEnvironment.getApplication(), "isSetMessageNotDisturb", false);
	}

	@Test
	public void doNotDisturbSwitchIsKeptForTheNextVisit() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tv_message).performClick();
		MessageSettingActivity messages = open(nextScreen(setting));

		messages.findViewById(R.id.sv_isMessageOpen).performClick();
		assertEquals(true, notDisturb());

		// The next visit starts from the kept state, so one tap turns it off again.
		MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		// Checked before the tap, so a screen that reset the flag when created would fail here
		// rather than at the last assert.
		assertEquals(true, notDisturb());
		again.findViewById(R.id.sv_isMessageOpen).performClick();
		assertEquals(false, notDisturb());
	}
}
