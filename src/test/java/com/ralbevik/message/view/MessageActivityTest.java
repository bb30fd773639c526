package com.ralbevik.message.view;

import android.app.Application;
import android.content.Intent;
import android.gree.protocol.ComponentRegister;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralbevik.home.HomeCloud;
import com.ralbevik.message.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.AccountPaths;
import standin.HomeManagerPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class MessageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HomeCloud c;

    @Before
    public void setUp() throws Exception {
        c = new HomeCloud();
        AccountPaths.Account amy = c.account("amy", "Amy");
        for (int i = 1; i <= 12; i++) {
            c.manager().addMessage(amy.uid, 1, HomeManagerPaths.notice("error", "Air conditioner", "Fault " + i,
                    "aabbccddeeff", "10001", null));
        }
        c.signIn(amy);
    }

    @After
    public void tearDown() {
        c.stop();
    }

    private static RecyclerView laidOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    @Test
    public void categoriesListPagesAndADeviceMessageOpensItsNoticePage() throws Exception {
        final MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final RecyclerView types = activity.findViewById(R.id.msg_recycler);
        HomeCloud.waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 2);
        View system = HomeCloud.row(types, 0);
        assertEquals("System messages", ((TextView) system.findViewById(R.id.msg_type_tv)).getText().toString());
        assertEquals("Fault 12", ((TextView) system.findViewById(R.id.msg_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, system.findViewById(R.id.msg_red_dot).getVisibility());
        assertEquals(View.GONE, HomeCloud.row(types, 1).findViewById(R.id.msg_red_dot).getVisibility());

        system.performClick();
        // A page of 10 and the footer.
        HomeCloud.waitFor(() -> {
            RecyclerView d = activity.findViewById(R.id.msg_detail_recycler);
            return d != null && d.getAdapter() != null && d.getAdapter().getItemCount() == 11;
        });
        final RecyclerView detail = activity.findViewById(R.id.msg_detail_recycler);
        assertEquals("Fault 12", ((TextView) HomeCloud.row(detail, 0).findViewById(R.id.tv_content)).getText().toString());
        laidOut(detail, 600).scrollBy(0, 100000);
        HomeCloud.waitFor(() -> detail.getAdapter().getItemCount() == 13);

        // The device, its plugin and its notify.html are there: "See" opens the notice page.
        File plugin = folder.newFolder("10001");
        new File(plugin, "notify.html").createNewFile();
        ComponentRegister.getInstance().setComponent("com.ralbevik.headpage", (action, funcType, params) ->
                "Plugin_GetPathByMid".equals(funcType) ? plugin.getPath() : "present");
        View first = HomeCloud.row(detail, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_layout).getVisibility());
        first.findViewById(R.id.btn_right).performClick();
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralbevik.headpage.control.WebActivity", notice.getComponent().getClassName());
        assertEquals("notify.html", notice.getStringExtra("url"));
        assertEquals("aabbccddeeff", notice.getStringExtra("mac"));
        assertTrue(notice.getStringExtra("data").contains("Fault 12"));

        // Back leaves the list, then the message center.
        activity.onBackPressed();
        HomeCloud.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(View.GONE, HomeCloud.row(types, 0).findViewById(R.id.msg_red_dot).getVisibility());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
