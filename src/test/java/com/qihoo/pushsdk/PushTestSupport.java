/*
 * Gives the push client tests a fresh start and a way to wait on the Robolectric main looper.
 * startServer uses reflection to drop the push classes' singletons and static maps from earlier
 * tests. It then starts a PushServer and stores its list URL as the client's dispatch setting.
 * await and settle alternate real sleeps, which let socket threads make progress, with idling the
 * main looper, which runs what those threads posted.
 */
package com.qihoo.pushsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.gree.helper.SpUtil;
import android.os.Looper;

import com.qihoo.pushsdk.config.ConfigDispatcher;
import com.qihoo.pushsdk.cx.keepalive.PushKeepaliveManager;
import com.qihoo.pushsdk.imp.PushStackParserImp;
import com.qihoo.pushsdk.keepalive.KeepaliveManager;
import com.qihoo.pushsdk.stack.PushStack;
import com.qihoo.pushsdk.term.PushTermManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.PushServer;

/** Starts the push stand-in for a test and drops the push client's process-wide singletons of earlier tests. */
public class PushTestSupport {

	public static PushServer startServer() throws Exception {
		// Each of the five classes is reset before the server starts, so no earlier test's
		// instance or cached entries carry over.
		for (Class<?> c : new Class<?>[] {ConfigDispatcher.class, PushTermManager.class, PushStack.class,
				PushKeepaliveManager.class, KeepaliveManager.class}) {
			for (Field f : c.getDeclaredFields()) {
				f.setAccessible(true);
				// A field typed as its own class is taken as the held instance and set to null;
				// static maps are emptied in place rather than replaced.
				if (f.getType() == c) {
					f.set(null, null);
				} else if (Map.class.isAssignableFrom(f.getType()) && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					((Map<?, ?>) f.get(null)).clear();
				}
			}
		}
		// The parser's buffer is cleared through a throwaway instance, so no leftover bytes from
		// an earlier test remain in it.
		new PushStackParserImp().clearBuffer();
		PushServer server = PushServer.start(0);
		// The client reads this setting to find the list service, so it asks this server rather
		// than any other.
		SpUtil.put(RuntimeEnvironment.getApplication(), ConfigDispatcher.SETTING_DISPATCH_URL, server.listUrl());
		return server;
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check so that handlers posted from background
			// threads have run when the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The check comes after the condition test, so a condition met on the last pass still
			// succeeds; fail throws and ends the loop.
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			Thread.sleep(20);
		}
	}

	/** Lets answers in flight arrive and be handled. */
	public static void settle() throws InterruptedException {
		// This is a fixed wait with no condition: 300 ms of real time for socket traffic, then one
		// idle to handle what arrived.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
