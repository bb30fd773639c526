/*
 * Checks how WXEntryActivity answers the two WeChat commands carried in its intent, each built
 * into a fresh activity under a plain Application. A show-message command toasts its extra info
 * and finishes the screen. A get-message command starts the app's own launch activity.
 */
package com.talveren.greesmarthome.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    @Test
    public void shownAppMessageIsToastedAndTheScreenCloses() {
        // The ext-info text is what the toast must repeat word for word.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_COMMAND, WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX)
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "open device 42");
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();

        assertEquals("open device 42", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestFromWeChatBringsUpTheApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_COMMAND, WechatHandlerActivity.COMMAND_GETMESSAGE_FROM_WX);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();

        Intent launched = shadowOf(activity).getNextStartedActivity();
        // The expected target comes from the package manager's launch intent for this package. The
        // test therefore follows whichever activity the manifest marks as the launcher.
        assertEquals(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent(),
                launched.getComponent());
    }
}
