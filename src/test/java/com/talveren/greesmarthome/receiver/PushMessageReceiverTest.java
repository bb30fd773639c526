/*
 * Sends text through PushServer to the push client and checks what the running app does with it.
 * setUp signs in a new account on a CloudServer, starts the push server and client, and waits
 * until the client is bound under its app id. It then sets up the head page's main screen, and
 * tearDown destroys it, stops both servers and logs out. One test follows a message to a
 * notification, the me-tab dot and, after a tap, the message screen; the other turns on
 * do-not-disturb first.
 */
package com.talveren.greesmarthome.receiver;

import static com.qihoo.pushsdk.PushTestSupport.await;
import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.gree.helper.SpUtil;
import android.view.View;

import com.qihoo.pushsdk.PushTestSupport;
import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.main.MainActivity;
import com.ralbevik.irremote.ShadowConsumerIrManager;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.setting.messagesetting.MessageSettingActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.AccountPaths;
import standin.AppStart;
import standin.CloudServer;
import standin.PushServer;

/** Messages from the push stand-in, through the push client as the host app starts it, to the running app. */
@RunWith(GreeTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class PushMessageReceiverTest {
	private Context app;
	private CloudServer cloud;
	private PushServer push;
	private ActivityController<MainActivity> main;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		cloud = startCloud();
		AccountPaths.of(cloud).addAccount("max", "13800000030", "", "secret30");
		signIn(cloud, "13800000030", "secret30");
		push = PushTestSupport.startServer();
		PushClientConfig.start(app);
		// The wait ends when the server lists the client's app id among bound clients; send later
		// addresses the same id.
		await(() -> push.bound.containsKey(StackConfig.getInstance().getAppId()));
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void tearDown() throws Exception {
		main.destroy();
		push.stop();
		cloud.stop();
		GreeAccountApplication.getAccount().logout();
	}

	private void send(String text) throws Exception {
		// The app id is kept as a string; parseInt throws if it is not numeric.
		push.send(Integer.parseInt(StackConfig.getInstance().getAppId()), text);
	}

	private boolean meTabDotShows() {
		// True only when the red dot inside the me tab is visible, not when it is invisible or
		// gone.
		return main.get().findViewById(R.id.nav_item_me).findViewById(R.id.v_nav_red_dot).getVisibility() == View.VISIBLE;
	}

	@Test
	public void pushedMessageShowsANotificationAndTheDotAndItsTapOpensMessages() throws Exception {
		send("Filter needs cleaning");
		// The wait needs both the notification and the dot, which may arrive in either order.
		await(() -> notifications.size() == 1 && meTabDotShows());
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("Smart Home", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Filter needs cleaning", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The user leaves the app, later taps the notification.
		main.pause().stop();
		shown.contentIntent.send();
		PushTestSupport.settle();
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.ralbevik.message", launch.getStringExtra("extras"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SpUtil.put(app, "launch_2.1.1.5", false);
		Activity reached = AppStart.follow(Robolectric.buildActivity(
				com.talveren.greesmarthome.activity.MainActivity.class, launch).setup()).get();
		assertEquals("com.ralbevik.message.view.MessageActivity", reached.getClass().getName());
	}

	@Test
	public void doNotDisturbSilencesTheNotificationButNotTheDot() throws Exception {
		// The switch is tapped before the message is sent. The stored flag then suppresses the
		// notification, while the dot still shows.
		Robolectric.buildActivity(MessageSettingActivity.class).setup().get()
				.findViewById(com.ralbevik.account.R.id.sv_isMessageOpen).performClick();
		send("Door opened");
		await(this::meTabDotShows);
		assertEquals(0, notifications.size());
	}
}
