package com.ralbevik.irremote;

import android.app.Application;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.PackagetName;
import android.gree.protocol.PluginClient;

import com.talveren.greesmarthome.GreeTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(GreeTestRunner.class)
@Config(application = android.app.Application.class)
public class GreeIrremoteApplicationTest {

    @Test
    public void theModuleRegistersItsComponentFromTheComponentList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONArray all = new JSONArray(app.getString(R.string.component_list_json));
        JSONArray irremote = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            if (PackagetName.Irremote.equals(entry.getString("name"))) {
                irremote.put(entry);
            }
        }
        ComponentRegister.getInstance().setComponent(PackagetName.Irremote, null);
        PluginClient.getInstance().init(app, irremote.toString());

        GreeProtocol protocol = ComponentRegister.getInstance().getComponent(PackagetName.Irremote);
        assertNotNull(protocol);
        assertNull(protocol.call("anything", "{}"));
    }
}
