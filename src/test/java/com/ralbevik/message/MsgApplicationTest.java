package com.ralbevik.message;

import android.app.Application;
import android.gree.protocol.ComponentRegister;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class MsgApplicationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void devicePluginAndNoticePageAreAskedOfTheHeadpage() throws Exception {
        new MsgApplication().onCreate(org.robolectric.RuntimeEnvironment.getApplication());
        final File plugin = folder.newFolder("10001");
        ComponentRegister.getInstance().setComponent("com.ralbevik.headpage", (action, funcType, params) -> {
            if ("getDeviceByMac".equals(funcType)) {
                return "aabbccddeeff".equals(params[0]) ? "device" : null;
            }
            if ("Device_PluginIsExist".equals(funcType)) {
                return "10001".equals(params[0]) ? Boolean.TRUE : null;
            }
            return "10001".equals(params[0]) ? plugin.getPath() : null;
        });
        assertFalse(MsgApplication.isDeviceAbsent("aabbccddeeff"));
        assertTrue(MsgApplication.isDeviceAbsent("001122334455"));
        assertTrue(MsgApplication.isDeviceAbsent(""));
        assertFalse(MsgApplication.isPluginAbsent("10001"));
        assertTrue(MsgApplication.isPluginAbsent("20002"));
        // The page counts only once notify.html is in the plugin's folder.
        assertTrue(MsgApplication.isNotifyPageMissing("10001"));
        new File(plugin, "notify.html").createNewFile();
        assertFalse(MsgApplication.isNotifyPageMissing("10001"));
        assertTrue(MsgApplication.isNotifyPageMissing("20002"));
    }
}
