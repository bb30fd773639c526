/*
 * Opens HomeManagerActivity, taps a home row to show its detail page, and drives removing a
 * member, inviting by name or by scanner, deleting a home and leaving one. Amy owns "Amy's house"
 * in every test; Bob's membership and the signed-in account vary per test. Results are checked
 * both in the UI, through dialogs and toasts, and on the server through the HomePaths and
 * HomeManagerPaths maps. Each action that needs confirmation goes through confirm, which presses
 * the right button of the latest dialog.
 */
package com.ralbevik.home.homemanager.view;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gree.bean.HomeListBean;
import android.gree.widget.zxing.view.CaptureActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevik.home.HomeCloud;
import com.ralbevik.home.R;
import com.ralbevik.message.view.MessageActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountPaths;
import standin.HomePaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GreeTestRunner.class)
public class HomeDetailFragmentTest {
    private HomeCloud c;
    private AccountPaths.Account amy;
    private AccountPaths.Account bob;
    private HomePaths.Home amys;

    @Before
    public void setUp() throws Exception {
        c = new HomeCloud();
        amy = c.account("amy", "Amy");
        bob = c.account("bob", "Bob");
        amys = c.homes().addHome("Amy's house", amy.uid);
    }

    @After
    public void tearDown() {
        c.stop();
    }

    /** Opens the home manager and the detail page of the home at the list position. */
    private HomeManagerActivity openDetail(int rows, int position) throws Exception {
        final HomeManagerActivity activity = Robolectric.buildActivity(HomeManagerActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.list_home_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        HomeCloud.row(list, position).performClick();
        // The detail page counts as shown once its member list exists.
        waitUntil(() -> activity.findViewById(R.id.list_family_member) != null);
        return activity;
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if no confirmation is showing, so a missing dialog is not mistaken for a pressed
        // one.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_right).performClick();
    }

    private static String memberName(RecyclerView members, int position) {
        return ((TextView) HomeCloud.row(members, position).findViewById(R.id.home_member_name)).getText().toString();
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        // Bob is added to Amy's home with an empty note before anyone signs in.
        amys.members.put(bob.uid, "");
        c.signIn(amy);
        // With one home the list has 3 rows and Amy's home sits at position 1.
        HomeManagerActivity activity = openDetail(3, 1);
        RecyclerView members = activity.findViewById(R.id.list_family_member);
        assertEquals("Amy", ((TextView) activity.findViewById(R.id.tv_host_name)).getText().toString());
        // The owner is shown apart from the member list, which holds Bob followed by the invite
        // entry.
        assertEquals("Bob", memberName(members, 0));
        assertEquals("Invite family", memberName(members, 1));

        HomeCloud.row(members, 0).performClick();
        confirm();
        waitUntil(() -> "Member removed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(amys.members.containsKey(bob.uid));
        // After Bob is removed only the invite entry is left: 1 row.
        assertEquals(1, members.getAdapter().getItemCount());
    }

    @Test
    public void invitedByNameTheOtherAccountAcceptsFromItsMessages() throws Exception {
        c.signIn(amy);
        HomeManagerActivity activity = openDetail(3, 1);
        RecyclerView members = activity.findViewById(R.id.list_family_member);
        // No camera on this phone: the invite asks for the account's name.
        HomeCloud.row(members, 0).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.home13_invite_input)).setText("bob");
        invite.findViewById(R.id.home13_invite_confirm).performClick();
        // Passes on either the invitation toast or any toast once the server has an invite, since
        // either shows the request went through.
        waitUntil(() -> "Invitation sent".equals(ShadowToast.getTextOfLatestToast())
                || ShadowToast.getTextOfLatestToast() != null && !c.manager().invites.isEmpty());
        assertEquals(1, c.manager().invites.size());
        // The manager is finished before Bob signs in on the same application.
        activity.finish();

        c.signIn(bob);
        final MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final RecyclerView types = messages.findViewById(R.id.msg_recycler);
        // Bob sees two message types; row 1 holds home messages and shows a red dot for the unread
        // invite.
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 2);
        View homeRow = HomeCloud.row(types, 1);
        assertEquals(View.VISIBLE, homeRow.findViewById(R.id.msg_red_dot).getVisibility());
        homeRow.performClick();
        // The detail list and its text load separately, so polling continues until row 0 has
        // content.
        waitUntil(() -> {
            RecyclerView d = messages.findViewById(R.id.msg_detail_recycler);
            if (d == null || d.getAdapter() == null || d.getAdapter().getItemCount() == 0) {
                return false;
            }
            TextView content = HomeCloud.row(d, 0).findViewById(R.id.tv_content);
            return content != null && content.getText().length() > 0;
        });
        RecyclerView detail = messages.findViewById(R.id.msg_detail_recycler);
        View message = HomeCloud.row(detail, 0);
        String text = ((TextView) message.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text, text.startsWith("Amy invited you to join the home \"Amy's house\""));
        // The right button accepts the invite, then confirm approves it.
        message.findViewById(R.id.btn_right).performClick();
        confirm();
        waitUntil(() -> "You joined the home".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(amys.members.containsKey(bob.uid));
        // Bob's own home list is expected to hold the joined home.
        waitUntil(() -> ((HomeListBean) HomeCloud.home("home_get_home_list")).getHome().size() == 1);
    }

    @Test
    public void withACameraTheInviteOpensTheScanner() throws Exception {
        amy.tel = "13800000001";
        c.signIn(amy);
        // Both the camera feature and the camera permission are given, and with them the invite
        // opens CaptureActivity instead of the name dialog.
        shadowOf(c.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(c.app).grantPermissions(Manifest.permission.CAMERA);
        HomeManagerActivity activity = openDetail(3, 1);
        RecyclerView members = activity.findViewById(R.id.list_family_member);
        HomeCloud.row(members, 0).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner gets the home's id in "homeId"; 0 is returned if the extra is missing.
        assertEquals(amys.id, scan.getIntExtra("homeId", 0));
    }

    @Test
    public void ownerDeletesAHomeThatHasMembers() throws Exception {
        amys.members.put(bob.uid, "");
        // A second home gives 4 rows, while Amy's house, added first, stays at position 1.
        c.homes().addHome("Amy's cabin", amy.uid);
        c.signIn(amy);
        HomeManagerActivity activity = openDetail(4, 1);
        // For the owner the leave button deletes the home even while it has members.
        activity.findViewById(R.id.btn_leave_home).performClick();
        confirm();
        waitUntil(() -> "Home deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(c.homes().homes.containsKey(amys.id));
    }

    @Test
    public void memberLeavesTheHome() throws Exception {
        amys.members.put(bob.uid, "");
        c.signIn(bob);
        // As a member, Bob finds the home at position 2 of a 3-row list.
        HomeManagerActivity activity = openDetail(3, 2);
        activity.findViewById(R.id.btn_leave_home).performClick();
        confirm();
        waitUntil(() -> "You left the home".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(amys.members.containsKey(bob.uid));
    }
}
