/*
 * Checks how the config dispatcher fetches the push address from the list service on the
 * PushServer. One test makes the first list request fail and advances the looper clock by the
 * first retry wait to see a second request and a connection. Another loads the list under mobile,
 * then under a shadowed Wi-Fi network, and compares what each load returned. The last sends a
 * malformed answer and a failing answer, and checks the reason code each one reports. Every test
 * starts the server through PushTestSupport, which also resets the client singletons.
 */
package com.qihoo.pushsdk.config;

import static com.qihoo.pushsdk.PushTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.qihoo.pushsdk.PushTestSupport;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.PushServer;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class ConfigDispatcherTest {
	private Application app;
	private PushServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Starting the server also clears the dispatcher and stack singletons, so each test loads
		// the list from scratch.
		server = PushTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** Job 1: the client asks the list service again after the first wait when it fails, then connects to the address given. */
	@Test
	public void failedListIsAskedAgainThenItsAddressIsJoined() throws Exception {
		// Only the next single list request fails; later requests get listAnswer.
		server.listFailures.set(1);
		PushClientConfig.start(app);
		await(() -> server.listRequests.get() == 1);
		// The settle wait gives a connection that should not happen time to show up before zero is
		// asserted.
		PushTestSupport.settle();
		assertEquals(0, server.connections.get());

		// Advancing Robolectric's clock by exactly the first retry wait fires the scheduled retry
		// without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StackConfig.getInstance().getFirsttRetryPendingTime()));
		await(() -> server.connections.get() == 1);
		// One failed request plus one retry gives two requests.
		assertEquals(2, server.listRequests.get());
	}

	/** The address is kept under the network it was given for: mobile, then a Wi-Fi network by its SSID. */
	@Test
	public void addressIsKeptPerNetwork() throws Exception {
		// No network is set up yet, so this load runs under the default network; the test expects
		// its key to be NET_TYPE_OTHER.
		DispatchConfig mobile = load().get();
		// listAnswer is in "ip:port" form, so the address is rebuilt the same way to compare.
		assertEquals(server.listAnswer, mobile.getPushConfig(0).getServerIp() + ":" + mobile.getPushConfig(0).getServerPort());
		assertEquals(ConfigDispatcher.NET_TYPE_OTHER, mobile.getPushConfig(0).getDispatcherKey());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// From here the active network is a connected Wi-Fi network with SSID "home", so the next
		// load is filed under a new key.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setSSID("home");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		// A different answer shows that the Wi-Fi load fetched again instead of reusing the mobile
		// entry.
		server.listAnswer = "127.0.0.2:8081";
		DispatchConfig wifi = load().get();

		assertEquals("127.0.0.2", wifi.getPushConfig(0).getServerIp());
		assertEquals(8081, wifi.getPushConfig(0).getServerPort());
		// The expected key uses getSSID() rather than the literal, so any quoting the shadow adds
		// to the SSID is matched.
		assertEquals("wifi:" + wifiInfo.getSSID(), wifi.getPushConfig(0).getDispatcherKey());
		// The object from the first load still holds the first address, so the Wi-Fi load did not
		// overwrite it.
		assertEquals("127.0.0.1", mobile.getPushConfig(0).getServerIp());
	}

	/** A list with no valid address loads nothing; a failing list service reports the dispatcher error. */
	@Test
	public void badListsAreRefused() throws Exception {
		// The IP part is not an address, so the list is refused even though the request itself
		// succeeded.
		server.listAnswer = "not-an-ip:80";
		AtomicReference<Integer> reason = new AtomicReference<>();
		// Only the fifth callback argument is recorded; a null reference means the callback has
		// not run yet.
		ConfigDispatcher.getInstance(app).loadPushConfigure((d, p, ok, r, force) -> reason.set(r), false);
		await(() -> reason.get() != null);
		assertEquals(ConfigDispatcher.REASON_GET_UNKONW_ERROR, (int) reason.get());

		// The reference is reset so the await waits for the new callback rather than the earlier
		// one.
		server.listFailures.set(1);
		reason.set(null);
		ConfigDispatcher.getInstance(app).loadPushConfigure((d, p, ok, r, force) -> reason.set(r), false);
		await(() -> reason.get() != null);
		assertEquals(ConfigDispatcher.REASON_GET_DISPATCHER_ERROR, (int) reason.get());
	}

	/**
	 * Loads the list once and waits for the callback. It asserts success and a non-empty config
	 * list, so callers can read getPushConfig(0) directly.
	 */
	private AtomicReference<DispatchConfig> load() throws InterruptedException {
		AtomicReference<DispatchConfig> result = new AtomicReference<>();
		// A Boolean that stays null until the callback runs lets the await tell "not answered"
		// from "failed".
		AtomicReference<Boolean> success = new AtomicReference<>();
		ConfigDispatcher.getInstance(app).loadPushConfigure((d, p, ok, r, force) -> {
			success.set(ok);
			result.set(d);
		}, false);
		await(() -> success.get() != null);
		assertTrue(success.get());
		assertFalse(result.get().isConfigListEmptyOrNull());
		return result;
	}
}
