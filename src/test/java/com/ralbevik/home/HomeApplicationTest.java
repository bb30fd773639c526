/*
 * Calls the home component through string keys via HomeCloud.home and checks its home list,
 * current-home choice, refresh listeners and clearing. Homes are added on the server before
 * sign-in, and a refresh is what pulls them into the component. Listener answers are counted with
 * an AtomicInteger because they arrive on another path than the test's own calls.
 */
package com.ralbevik.home;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;

import android.gree.bean.HomeBean;
import android.gree.bean.HomeListBean;
import android.gree.request.OnRequestListener;
import android.os.Looper;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicInteger;

import standin.AccountPaths;
import standin.HomePaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GreeTestRunner.class)
public class HomeApplicationTest {
    private HomeCloud c;

    @Before
    public void setUp() throws Exception {
        c = new HomeCloud();
    }

    @After
    public void tearDown() {
        c.stop();
    }

    @Test
    public void homesCurrentHomeSwitchAndRefreshListeners() throws Exception {
        AccountPaths.Account me = c.account("amy", "Amy");
        AccountPaths.Account other = c.account("bob", "Bob");
        HomePaths.Home bobs = c.homes().addHome("Bob's flat", other.uid);
        // Amy becomes a member of Bob's home under the note name "Parents", so her list holds one
        // joined and one owned home.
        bobs.members.put(me.uid, "Parents");
        HomePaths.Home mine = c.homes().addHome("Amy's house", me.uid);
        c.signIn(me);

        // Counts onOk calls; the listener is registered before the first refresh so that refresh
        // counts as answer 1.
        final AtomicInteger answers = new AtomicInteger();
        OnRequestListener listener = new OnRequestListener() {
            @Override
            public void onOk(String result) {
                answers.incrementAndGet();
            }

            @Override
            public void onFail() {
            }
        };
        HomeCloud.home("home_refresh_add_listener", listener);
        HomeCloud.home("home_refresh_home_list");
        waitUntil(() -> answers.get() == 1);

        HomeListBean list = (HomeListBean) HomeCloud.home("home_get_home_list");
        assertEquals(2, list.getHome().size());
        // The first home the user owns becomes current.
        assertEquals(mine.id, ((HomeBean) HomeCloud.home("home_get_current_home")).getId());
        // True because the current home is Amy's own.
        assertEquals(true, HomeCloud.home("home_is_mine"));

        // The list order is not relied on; the joined home is picked by its id.
        HomeBean joined = list.getHome().get(0).getId() == bobs.id ? list.getHome().get(0) : list.getHome().get(1);
        assertEquals("Parents", joined.getNoteName());
        // The home is both set as current and saved by id, and the later refresh is expected to
        // keep it.
        HomeCloud.home("home_set_current", joined);
        HomeCloud.home("home_save_id", joined.getId());
        assertEquals(false, HomeCloud.home("home_is_mine"));

        // A refresh keeps the chosen home; a removed listener hears nothing more.
        HomeCloud.home("home_refresh_home_list");
        waitUntil(() -> answers.get() == 2);
        assertEquals(bobs.id, ((HomeBean) HomeCloud.home("home_get_current_home")).getId());
        HomeCloud.home("home_refresh_remove_listener", listener);
        HomeCloud.home("home_refresh_home_list");
        // There is no event to wait for when nothing should happen, so the test sleeps and then
        // drains the main looper, letting any late answer arrive before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.get());

        // Clearing empties the home list and also drops the current home.
        HomeCloud.home("home_list_clear");
        assertEquals(null, HomeCloud.home("home_get_current_home"));
        assertTrue(((HomeListBean) HomeCloud.home("home_get_home_list")).getHome().isEmpty());
    }

    @Test
    public void savedHomeIsPickedAgainAfterSignIn() throws Exception {
        AccountPaths.Account me = c.account("amy", "Amy");
        HomePaths.Home first = c.homes().addHome("First", me.uid);
        HomePaths.Home second = c.homes().addHome("Second", me.uid);
        c.signIn(me);
        // With a saved id, the refresh is expected to pick Second instead of First, the first home
        // Amy owns.
        HomeCloud.home("home_save_id", second.id);
        HomeCloud.home("home_refresh_home_list");
        waitUntil(() -> HomeCloud.home("home_get_current_home") != null);
        assertEquals(second.id, ((HomeBean) HomeCloud.home("home_get_current_home")).getId());
        // The two homes must have different ids, or the check above could not tell them apart.
        assertFalse(first.id == second.id);
    }
}
