/*
 * Checks that building a SharePopWindow shows a popup, and that tapping its WeChat entry shares
 * the given link, titled with the app name, through ShareSDK and then closes the popup. The
 * platform listener copies the result map and releases a latch, because the share completes away
 * from the test's flow. The popup's closing is awaited by running the main looper.
 */
package android.gree.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.PopupWindow;

import com.source.china.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class SharePopWindowTest {

    @Test
    public void wechatShareSendsTheLinkAndClosesThePopup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Counted down once in onComplete; the await below fails after ten seconds if the share
        // never completes.
        final CountDownLatch shared = new CountDownLatch(1);
        final HashMap<String, Object> sent = new HashMap<>();
        // onError and onCancel do nothing, so a failed or cancelled share shows up only as the
        // latch timing out.
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // The result is copied into sent so it can be checked on the test thread once the
                // latch opens.
                sent.putAll(res);
                shared.countDown();
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });

        new SharePopWindow(activity, "https://example.com/app");
        // The constructor does not return the popup; the application shadow records the latest
        // popup window shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.share_wechat_ll).performClick();
        assertTrue(shared.await(10, TimeUnit.SECONDS));
        assertEquals("https://example.com/app", sent.get("url"));
        assertEquals(activity.getString(R.string.app_name), sent.get("title"));

        // The popup may close only after queued main-thread work runs, so the loop idles the main
        // looper every 20 ms, for at most ten seconds, before the final check.
        long end = System.currentTimeMillis() + 10000;
        while (popup.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(popup.isShowing());
    }
}
