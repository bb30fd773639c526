/*
 * Checks that the configuration component's "ConfigOK" call, made on behalf of the main component,
 * reaches the event bus as a Config event carrying the mac and the success flag. Both calls are
 * delivered to the subscriber in order before it unsubscribes.
 */
package com.ralbevik.configdevice.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.gree.protocol.ComponentRegister;
import android.gree.rx.rxbus.Events;
import android.gree.rx.rxbus.RxBus;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@RunWith(GreeTestRunner.class)
public class ConfigApplicationTest {

    @Test
    public void configOkReachesTheScreensAsAnEvent() {
        List<Events.Config> heard = new ArrayList<>();
        // Collects every Config event posted while subscribed.
        Subscription subscription = RxBus.getInstance().toObservable(Events.Config.class).subscribe(heard::add);

        ComponentRegister.getInstance().getComponent("com.ralbevik.configdevice")
                .call("com.ralbevik.headpage", "ConfigOK", "c8f74201a1b2", true);
        ComponentRegister.getInstance().getComponent("com.ralbevik.configdevice")
                .call("com.ralbevik.headpage", "ConfigOK", "", false);
        // Unsubscribing before the asserts keeps the bus from adding to this list afterwards.
        subscription.unsubscribe();

        assertEquals(2, heard.size());
        assertEquals("c8f74201a1b2", heard.get(0).mac);
        assertTrue(heard.get(0).isOk);
        // The second call, with an empty mac and false, arrives second.
        assertFalse(heard.get(1).isOk);
    }
}
