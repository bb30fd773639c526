/*
 * Sets up amy's home with one air conditioner on the LAN and twelve error notices, then drives the
 * message center opened on top of the main screen. The test covers the category list, the paged
 * list of one category, its "See" button and the two back steps. setUp adds the notices before
 * signing in and opening the main screen, so they exist when the message center first loads.
 * tearDown closes the main screen, the device server and the cloud together.
 */
package com.ralbevik.message.view;

import static com.ralbevik.headpage.HeadpageStart.closeMain;
import static com.ralbevik.headpage.HeadpageStart.openMain;
import static com.ralbevik.headpage.HeadpageStart.startDevices;
import static com.ralbevik.headpage.HeadpageStart.waitUntil;

import android.content.Intent;
import android.gree.corelibrary.CoreLib;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralbevik.headpage.main.MainActivity;
import com.ralbevik.home.HomeCloud;
import com.ralbevik.irremote.ShadowConsumerIrManager;
import com.ralbevik.message.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.AccountPaths;
import standin.DeviceServer;
import standin.HomeManagerPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message center, opened from the main screen of a user whose air conditioner is on the LAN. */
@RunWith(GreeTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class MessageActivityTest {
    /**
     * The mac and mid bind the device in the home and also address the notices, so the notices and
     * the device match.
     */
    private final DeviceServer.Appliance ac = new DeviceServer.Appliance("aabbccddeeff", "10001", "Hall AC", "V1.0.0");
    private HomeCloud c;
    private DeviceServer devices;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        c = new HomeCloud();
        AccountPaths.Account amy = c.account("amy", "Amy");
        c.homes().addDevice(c.homes().addHome("Hall", amy.uid), ac.mac, "", ac.mid);
        // Fault 11 is of an appliance that is gone.
        for (int i = 1; i <= 12; i++) {
            // Adds notices in order 1 to 12; the list shows the newest first, so Fault 12 heads
            // both the category row and the detail list.
            c.manager().addMessage(amy.uid, 1, HomeManagerPaths.notice("error", "Air conditioner", "Fault " + i,
                    i == 11 ? "001122334455" : ac.mac, ac.mid, null));
        }
        devices = startDevices(ac);
        c.signIn(amy);
        main = openMain(ac);
    }

    @After
    public void tearDown() {
        closeMain(main, devices, c.cloud);
    }

    /**
     * Measures the RecyclerView at exactly 1080 by the given height and lays it out, so scrollBy
     * has laid-out rows to move through.
     */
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
        // The adapter is filled later, hence the wait for the two categories: system messages and
        // one other.
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 2);
        View system = HomeCloud.row(types, 0);
        assertEquals("System messages", ((TextView) system.findViewById(R.id.msg_type_tv)).getText().toString());
        assertEquals("Fault 12", ((TextView) system.findViewById(R.id.msg_content_tv)).getText().toString());
        // The system row has unread notices, so its red dot shows; the second row's dot stays
        // hidden.
        assertEquals(View.VISIBLE, system.findViewById(R.id.msg_red_dot).getVisibility());
        assertEquals(View.GONE, HomeCloud.row(types, 1).findViewById(R.id.msg_red_dot).getVisibility());

        system.performClick();
        // A page of 10 and the footer.
        waitUntil(() -> {
            RecyclerView d = activity.findViewById(R.id.msg_detail_recycler);
            return d != null && d.getAdapter() != null && d.getAdapter().getItemCount() == 11;
        });
        final RecyclerView detail = activity.findViewById(R.id.msg_detail_recycler);
        assertEquals("Fault 12", ((TextView) HomeCloud.row(detail, 0).findViewById(R.id.tv_content)).getText().toString());
        // Scrolling far past the end at 600 pixels high reaches the footer, which loads the next
        // page: the last 2 notices plus the footer make 13.
        laidOut(detail, 600).scrollBy(0, 100000);
        waitUntil(() -> detail.getAdapter().getItemCount() == 13);

        // The device is on the LAN and its panel with notify.html came from the cloud: "See" opens the notice page.
        File notice = new File(CoreLib.getInstance().getPluginsManger().getPluginPathByMID(ac.mid), "notify.html");
        // The panel arrives later; the "See" button checks below need its notify.html on disk.
        waitUntil(notice::isFile);
        View first = HomeCloud.row(detail, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_layout).getVisibility());
        first.findViewById(R.id.btn_right).performClick();
        // The notice page opens in the web activity with the page name, the device mac and the
        // notice's data, which holds its text.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralbevik.headpage.control.WebActivity", page.getComponent().getClassName());
        assertEquals("notify.html", page.getStringExtra("url"));
        assertEquals(ac.mac, page.getStringExtra("mac"));
        assertTrue(page.getStringExtra("data").contains("Fault 12"));
        // Row 1 is Fault 11, whose mac belongs to no device of the home, so a toast says the
        // device is absent.
        HomeCloud.row(detail, 1).findViewById(R.id.btn_right).performClick();
        assertEquals(activity.getString(R.string.GR_Message_Device_Absent), ShadowToast.getTextOfLatestToast());
        // Once notify.html is deleted, the same first row gets the missing-page toast.
        notice.delete();
        first.findViewById(R.id.btn_right).performClick();
        assertEquals(activity.getString(R.string.GR_Message_Notice_Page_Missing), ShadowToast.getTextOfLatestToast());

        // Back leaves the list, then the message center.
        activity.onBackPressed();
        // The first back pops the detail fragment; the system row has now been read, so its dot is
        // gone.
        waitUntil(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(View.GONE, HomeCloud.row(types, 0).findViewById(R.id.msg_red_dot).getVisibility());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        // With no fragment left, the second back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
