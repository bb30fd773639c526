/*
 * Drives CaptureActivity end to end against a HomeCloud. setUp creates two accounts and a home
 * owned by the first, and signs that owner in. Each test opens the scanner for that home. The
 * camera frame is read from a PNG whose path is stored in SpUtil under
 * FrameSource.SETTING_CAMERA_IMAGE, so a QR code written there is what the scanner sees. Tests
 * then turn the main looper until the confirmation dialog appears, the activity finishes or a
 * toast shows, and read the invites the cloud manager holds.
 */
package android.gree.widget.zxing.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.gree.helper.SpUtil;
import android.gree.widget.zxing.camera.FrameSource;
import android.gree.widget.zxing.dialog.HomeMemberAddDialog;
import android.gree.widget.zxing.utils.ZXingUtils;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralbevik.home.HomeCloud;
import com.source.china.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AccountPaths;
import standin.HomeManagerPaths;
import standin.HomePaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GreeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HomeCloud c;
    private AccountPaths.Account bob;
    private HomePaths.Home amys;

    @Before
    public void setUp() throws Exception {
        // A fresh HomeCloud per test keeps invites from one test out of the next; tearDown stops
        // it.
        c = new HomeCloud();
        AccountPaths.Account amy = c.account("amy", "Amy");
        bob = c.account("bob", "Bob");
        amys = c.homes().addHome("Amy's house", amy.uid);
        // Only the home's owner is signed in; the second account is the one to be invited.
        c.signIn(amy);
    }

    @After
    public void tearDown() {
        c.stop();
    }

    /** Puts a QR code of the text in front of the camera. */
    private void showCamera(String text) throws Exception {
        // A 400 px QR image is saved losslessly as PNG, so the scanner reads exactly the generated
        // modules.
        Bitmap qr = ZXingUtils.createQRImage(text, 400, 400);
        File image = folder.newFile();
        FileOutputStream out = new FileOutputStream(image);
        qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Only the file path is stored, and tests call showCamera before scan so the path is in
        // place when the activity starts.
        SpUtil.put(c.app, FrameSource.SETTING_CAMERA_IMAGE, image.getPath());
    }

    private CaptureActivity scan() {
        // The homeId extra names the home the invitation is for, and the first test checks that
        // the invite carries it.
        Intent intent = new Intent(c.app, CaptureActivity.class).putExtra("homeId", amys.id);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    /** Runs the main looper, its clock included, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round moves the looper clock 100 ms and sleeps 20 ms of real time so other threads
        // can progress. After at most 100 rounds, about ten simulated seconds, the loop gives up.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more, so a wait that ran out fails with the message timed
        // out.
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void scanningAMembersCardInvitesThem() throws Exception {
        JsonObject card = new JsonObject();
        // The card is JSON with type 1, the user name and uid, and empty phone and email.
        card.addProperty("type", 1);
        card.addProperty("uname", "bob");
        card.addProperty("tel", "");
        card.addProperty("email", "");
        card.addProperty("uid", bob.uid);
        showCamera(card.toString());
        CaptureActivity activity = scan();

        // The latest dialog must be a HomeMemberAddDialog and showing before its name field is
        // read.
        await(() -> ShadowDialog.getLatestDialog() instanceof HomeMemberAddDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog found = ShadowDialog.getLatestDialog();
        // The dialog shows the account's display name rather than the uname written on the card,
        // so the account behind the card must have been looked up.
        assertEquals("Bob", ((TextView) found.findViewById(R.id.home_invite_name)).getText().toString());
        found.findViewById(R.id.btn_dialog_home_member_right).performClick();
        await(activity::isFinishing);
        assertEquals("Invitation sent", ShadowToast.getTextOfLatestToast());
        // setUp builds a new HomeCloud, so the first invite is the one this test sent.
        HomeManagerPaths.Invite invite = c.manager().invites.values().iterator().next();
        assertEquals(amys.id, invite.homeId);
        assertEquals(bob.uid, invite.to);
    }

    @Test
    public void aCodeThatIsNoUserCardIsRefused() throws Exception {
        showCamera("https://example.com/not-a-card");
        scan();
        // The refusal shows only as a toast, so the wait polls the toast text, and no invite may
        // exist afterwards.
        await(() -> "This code is not a member's QR card".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(c.manager().invites.isEmpty());
    }
    @Test
    public void aMemberTypedByNameIsInvited() throws Exception {
        CaptureActivity activity = scan();
        activity.findViewById(R.id.home13_capture_by_name).performClick();
        // The name field appears only after the by-name button is clicked and the looper has run,
        // hence the wait.
        await(() -> activity.findViewById(R.id.et_member_id) != null);
        ((android.widget.EditText) activity.findViewById(R.id.et_member_id)).setText("bob");
        activity.findViewById(R.id.btn_member_add_home).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof HomeMemberAddDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_home_member_right).performClick();
        await(activity::isFinishing);
        // The user name was typed, yet the invite must name that account's uid.
        assertEquals(bob.uid, c.manager().invites.values().iterator().next().to);
    }
}
