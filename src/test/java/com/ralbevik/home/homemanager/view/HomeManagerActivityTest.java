/*
 * Drives HomeManagerActivity under Robolectric against a HomeCloud that setUp fills with two
 * accounts and two homes, with Amy signed in. Amy owns one home and belongs to Bob's, so the list
 * opens with four rows: a header and a home for owned homes, then a header and a home for joined
 * ones. Each test calls open() to build the screen and wait for those rows. It then taps rows or
 * buttons, waits for a toast or a view, and checks both the screen and the Home objects in the
 * fields, which the screen's actions change in place.
 */
package com.ralbevik.home.homemanager.view;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;

import android.gree.bean.HomeBean;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevik.home.HomeCloud;
import com.ralbevik.home.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.AccountPaths;
import standin.HomePaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(GreeTestRunner.class)
public class HomeManagerActivityTest {
    private HomeCloud c;
    private AccountPaths.Account amy;
    private HomePaths.Home amys;
    private HomePaths.Home bobs;

    @Before
    public void setUp() throws Exception {
        c = new HomeCloud();
        amy = c.account("amy", "Amy");
        AccountPaths.Account bob = c.account("bob", "Bob");
        amys = c.homes().addHome("Amy's house", amy.uid);
        bobs = c.homes().addHome("Bob's flat", bob.uid);
        bobs.members.put(amy.uid, "Parents");
        c.signIn(amy);
    }

    @After
    public void tearDown() {
        // Each test makes its own HomeCloud in setUp, so each one is stopped here.
        c.stop();
    }

    private HomeManagerActivity open() throws Exception {
        // setup() takes the activity through create, start and resume, but the list may fill
        // later. The wait below therefore polls until all four rows exist instead of reading the
        // adapter at once.
        final HomeManagerActivity activity = Robolectric.buildActivity(HomeManagerActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.list_home_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return activity;
    }

    private static String rowText(RecyclerView list, int position) throws Exception {
        // Home rows carry tv_home_name and section headers do not, so a null here means a header
        // and its title view is read instead; for example, position 0 gives "My homes".
        TextView name = HomeCloud.row(list, position).findViewById(R.id.tv_home_name);
        return name == null ? ((TextView) HomeCloud.row(list, position).findViewById(R.id.home_manager_list_title)).getText().toString()
                : name.getText().toString();
    }

    @Test
    public void listsHomesAndCreatesOne() throws Exception {
        HomeManagerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_home_list);
        assertEquals("My homes", rowText(list, 0));
        assertEquals("Amy's house", rowText(list, 1));
        assertEquals("Homes I joined", rowText(list, 2));
        // A joined home shows the note name the user gave it.
        assertEquals("Parents", rowText(list, 3));

        // The add row opens the name page, which may appear later, hence the wait before looking
        // up its field.
        activity.findViewById(R.id.btn_home_add_ll).performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_home_edit_name) != null);
        EditText name = activity.findViewById(R.id.tv_home_edit_name);
        Button create = activity.findViewById(R.id.btn_home_add);
        // The create button stays disabled until the field holds a name.
        assertFalse(create.isEnabled());
        name.setText("Beach hut");
        assertTrue(create.isEnabled());
        create.performClick();
        waitUntil(() -> "Home created".equals(ShadowToast.getTextOfLatestToast()));
        boolean created = false;
        // Scans every home for one named "Beach hut" and owned by Amy; the |= keeps the result
        // true once any home matches.
        for (HomePaths.Home home : c.homes().homes.values()) {
            created |= home.name.equals("Beach hut") && home.owner == amy.uid;
        }
        assertTrue(created);
        // The new home adds one row, taking the count from 4 to 5.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void emptyOrTooLongNameIsRefused() throws Exception {
        HomeManagerActivity activity = open();
        activity.findViewById(R.id.btn_home_add_ll).performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_home_edit_name) != null);
        EditText name = activity.findViewById(R.id.tv_home_edit_name);
        Button create = activity.findViewById(R.id.btn_home_add);
        // A name made only of spaces counts as empty, so the button stays disabled.
        name.setText("   ");
        assertFalse(create.isEnabled());
        // Forty-six characters are entered; the field keeps 45 and a toast states the limit.
        name.setText("0123456789012345678901234567890123456789012345");
        assertEquals("The name can have at most 45 characters", ShadowToast.getTextOfLatestToast());
        assertEquals(45, name.getText().length());
    }

    @Test
    public void switchesAndRenamesAHome() throws Exception {
        HomeManagerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_home_list);
        // Row 1 is Amy's house. Tapping it opens its detail page and makes it the current home,
        // which the HomeCloud query below checks.
        HomeCloud.row(list, 1).performClick();
        waitUntil(() -> activity.findViewById(R.id.home_name_ll) != null);
        assertEquals(amys.id, ((HomeBean) HomeCloud.home("home_get_current_home")).getId());

        activity.findViewById(R.id.home_name_ll).performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_home_edit_name) != null);
        ((EditText) activity.findViewById(R.id.tv_home_edit_name)).setText("Amy's villa");
        activity.findViewById(R.id.btn_home_add).performClick();
        waitUntil(() -> "Home name changed".equals(ShadowToast.getTextOfLatestToast()));
        // amys is the same Home object the screen updated, so its name is read directly.
        assertEquals("Amy's villa", amys.name);
        waitUntil(() -> "Amy's villa".equals(((TextView) activity.findViewById(R.id.home_name_tv)).getText().toString()));

        // Passes null to home_set_current after the checks, undoing the switch made by the row
        // tap.
        HomeCloud.home("home_set_current", (Object) null);
    }

    @Test
    public void memberSetsANoteName() throws Exception {
        HomeManagerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_home_list);
        // Row 3 is Bob's flat, shown by Amy's note name; a member's detail page offers
        // home_nick_ll for editing the note.
        HomeCloud.row(list, 3).performClick();
        waitUntil(() -> activity.findViewById(R.id.home_nick_ll) != null);
        activity.findViewById(R.id.home_nick_ll).performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_home_edit_name) != null);
        EditText note = activity.findViewById(R.id.tv_home_edit_name);
        // The edit field opens holding the current note.
        assertEquals("Parents", note.getText().toString());
        note.setText("Grandma's");
        activity.findViewById(R.id.btn_home_add).performClick();
        waitUntil(() -> "Note name changed".equals(ShadowToast.getTextOfLatestToast()));
        // The note is stored per member: in Bob's home, under Amy's uid.
        assertEquals("Grandma's", bobs.members.get(amy.uid));
    }

    @Test
    public void backLeavesTheDetailPageThenTheScreen() throws Exception {
        HomeManagerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_home_list);
        // Opening a detail page pushes one fragment back-stack entry.
        HomeCloud.row(list, 1).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
        // The first back pops the page but leaves the screen open.
        activity.onBackPressed();
        waitUntil(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertFalse(activity.isFinishing());
        // With no page open the list screen closes; getFragments() is empty then.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        // With the back stack empty, the second back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
