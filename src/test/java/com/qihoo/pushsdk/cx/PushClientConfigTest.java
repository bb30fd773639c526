/*
 * Starts the push client against the PushServer and checks what the start sets up and how the
 * connection lives on. The keep-alive flags are set in setUp, and start then schedules the jobs
 * and adds a sync account. The client binds on the server, and heartbeats keep one connection
 * open. Each heartbeat is triggered by advancing the Robolectric clock by the ping interval. When
 * pings go unanswered, the test sees the connection dropped and a reconnect after the first retry
 * wait.
 */
package com.qihoo.pushsdk.cx;

import static com.qihoo.pushsdk.PushTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.os.Looper;

import com.qihoo.pushsdk.PushTestSupport;
import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.cx.keepalive.PushJobSerivce;
import com.qihoo.pushsdk.keepalive.account.AccountHelper;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.PushServer;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class PushClientConfigTest {
	private Application app;
	private PushServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = PushTestSupport.startServer();
		// All three flags are set on in every test because the client keeps them between tests;
		// flagsOffScheduleNothing turns two of them back off.
		PushClientConfig.setAccountKeepLive(true);
		PushClientConfig.setJobKeepLive(true);
		PushClientConfig.setBootKeepLive(true);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** Job 2: the start schedules the keep-alive jobs and the account sync, binds on the push server and keeps the connection with heartbeats. */
	@Test
	public void startSchedulesKeepAliveAndStaysConnected() throws Exception {
		PushClientConfig.start(app);

		List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
		// All four pending jobs must target PushJobSerivce and be persisted.
		assertEquals(4, jobs.size());
		for (JobInfo job : jobs) {
			assertEquals(PushJobSerivce.class.getName(), job.getService().getClassName());
			assertTrue(job.isPersisted());
		}
		// The account is looked up by the helper's type, and sync must be on for the helper's
		// authority.
		Account[] accounts = AccountManager.get(app).getAccountsByType(AccountHelper.ACCOUNT_TYPE);
		assertEquals(1, accounts.length);
		assertTrue(ContentResolver.getSyncAutomatically(accounts[0], AccountHelper.AUTHORITY));

		// The server records bindings by app ID, so this wait ends once the client has bound under
		// this app's ID.
		await(() -> server.bound.containsKey(StackConfig.getInstance().getAppId()));
		assertNotNull(server.bound.get(StackConfig.getInstance().getAppId()));
		// Two rounds are run. Each round fires one heartbeat, waits until the server has counted
		// that many pings, then settles so the reply is handled before the next round.
		for (int ping = 1; ping <= 2; ping++) {
			heartbeat();
			final int pings = ping;
			await(() -> server.pings.get() == pings);
			PushTestSupport.settle();
		}
		// After two heartbeats there is still one connection, so the heartbeats reused the first
		// socket.
		assertEquals(1, server.connections.get());
	}

	/** With the keep-alive flags off, no job is scheduled and no account added. */
	@Test
	public void flagsOffScheduleNothing() throws Exception {
		PushClientConfig.setAccountKeepLive(false);
		PushClientConfig.setJobKeepLive(false);
		PushClientConfig.start(app);

		assertEquals(0, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
		assertEquals(0, AccountManager.get(app).getAccountsByType(AccountHelper.ACCOUNT_TYPE).length);
	}

	/** A heartbeat left unanswered drops the connection at the next one, and the client connects again after the retry wait. */
	@Test
	public void unansweredHeartbeatReconnects() throws Exception {
		// The server counts pings but never answers them.
		server.answerPings = false;
		PushClientConfig.start(app);
		await(() -> server.connections.get() == 1);
		PushTestSupport.settle();
		// The first heartbeat sends a ping that gets no reply.
		heartbeat();
		await(() -> server.pings.get() == 1);
		// At the second heartbeat the first ping is still unanswered, so the client drops the
		// connection instead of pinging again.
		heartbeat();
		PushTestSupport.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StackConfig.getInstance().getFirsttRetryPendingTime()));
		await(() -> server.connections.get() == 2);
		// The ping count stays at 1, which shows the second heartbeat sent no ping.
		assertEquals(1, server.pings.get());
	}

	/**
	 * Moves the main looper's clock forward by one ping interval so the client's next scheduled
	 * heartbeat runs.
	 */
	private static void heartbeat() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StackConfig.getInstance().getPingInterval()));
	}
}
