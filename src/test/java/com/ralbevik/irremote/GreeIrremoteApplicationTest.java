/*
 * Checks that the IR remote module is registered with ComponentRegister under
 * PackagetName.Irremote, and that its protocol answers an arbitrary call with null.
 */
package com.ralbevik.irremote;

import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PackagetName;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(GreeTestRunner.class)
public class GreeIrremoteApplicationTest {

    @Test
    public void theHostAppStartsTheModuleFromItsComponentList() {
        GreeProtocol protocol = ComponentRegister.getInstance().getComponent(PackagetName.Irremote);
        assertNotNull(protocol);
        // An unknown method name with an empty JSON object returns null rather than throwing.
        assertNull(protocol.call("anything", "{}"));
    }
}
