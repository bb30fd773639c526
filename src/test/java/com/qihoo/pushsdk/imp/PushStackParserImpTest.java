/*
 * Checks that the push stack's frame parser rebuilds messages from arbitrary read boundaries. The
 * app's delivery is seen through a receiver for the message broadcast, and acknowledgements
 * through the server. setUp registers the receiver, starts the client and waits until it is bound.
 * The tests then write raw bytes on the connection: whole frames and frames split mid-way, and a
 * bad frame followed by a good one.
 */
package com.qihoo.pushsdk.imp;

import static com.qihoo.pushsdk.PushTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo.pushsdk.PushTestSupport;
import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.cx.PushClientConfig;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PushServer;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class PushStackParserImpTest {
	private Application app;
	private PushServer server;
	/**
	 * A thread-safe list, because broadcasts are added while the test thread reads it inside
	 * await.
	 */
	private final List<String> received = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = PushTestSupport.startServer();
		// The receiver is registered before the client starts, so no message can arrive before
		// anyone is listening.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getStringExtra("payload"));
			}
		}, new IntentFilter("com.qihoo.psdk.app.msg"));
		PushClientConfig.start(app);
		await(() -> server.bound.containsKey(StackConfig.getInstance().getAppId()));
		// The settle lets the bind reply be handled before the tests write frames.
		PushTestSupport.settle();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** Job 3: messages whole and split across reads reach the app once each, and are acknowledged. */
	@Test
	public void wholeAndSplitFramesAreDeliveredOnce() throws Exception {
		int appId = Integer.parseInt(StackConfig.getInstance().getAppId());
		byte[] one = server.messageFrame(appId, "one");
		// One frame carries two payloads, so four broadcasts are expected from three frames.
		byte[] two = server.messageFrame(appId, "two", "three");
		byte[] four = server.messageFrame(appId, "four");
		// "one" whole with the head of "two" in one read, the rest of "two" and the head of "four" in the next.
		server.write(concat(one, Arrays.copyOfRange(two, 0, 9)));
		PushTestSupport.settle();
		// The split points are 9 and 3: the first write ends 9 bytes into the second frame, and
		// this write ends 3 bytes into the third frame.
		server.write(concat(Arrays.copyOfRange(two, 9, two.length), Arrays.copyOfRange(four, 0, 3)));
		PushTestSupport.settle();
		server.write(Arrays.copyOfRange(four, 3, four.length));
		// After at least four have arrived, a further settle gives any duplicate time to show up
		// before the exact list is compared.
		await(() -> received.size() >= 4);
		PushTestSupport.settle();

		assertEquals(Arrays.asList("one", "two", "three", "four"), received);
		// Four acknowledgements: one per payload, not one per frame.
		assertEquals(4, server.acked.size());
	}

	/** A frame with an unknown version is dropped, and the frames after it are read. */
	@Test
	public void badFrameIsDroppedAndReadingGoesOn() throws Exception {
		// The settle after the bad frame makes sure it is fully read before the good one is sent.
		server.write(new byte[] {0, 9, 0, 3, 0, 0});
		PushTestSupport.settle();
		server.send(Integer.parseInt(StackConfig.getInstance().getAppId()), "after");
		await(() -> received.size() >= 1);
		assertEquals(Arrays.asList("after"), received);
	}

	/**
	 * Returns a new array with a's bytes followed by b's.
	 */
	private static byte[] concat(byte[] a, byte[] b) {
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}
}
