/*
 * Exercises the rating prompt on a freshly resumed activity. The good button of a CommentDialog
 * must open the store listing and the bad button must open the feedback screen, and either click
 * must close the dialog. A third test calls CommentAppHelper.querySceneCount repeatedly to check
 * that the prompt appears on the twenty-first call and is not shown again on the next.
 */
package android.gree.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.gree.common.CommentAppHelper;

import com.source.china.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class CommentDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the activity can host a dialog window and
        // record the intents it starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void goodOpensTheStorePage() {
        CommentDialog dialog = new CommentDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.comment_good).performClick();

        // The shadow records startActivity calls instead of launching anything;
        // getNextStartedActivity hands back the oldest unread one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected link is built from the running package name, so the check holds for
        // whatever package the test build uses.
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void badOpensFeedback() {
        CommentDialog dialog = new CommentDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.comment_bad).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralbevik.setting.feedback.FeedBackActivity", intent.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void twentyFirstSceneUseAsksOnceForARating() {
        for (int i = 0; i < 20; i++) {
            CommentAppHelper.querySceneCount(activity);
        }
        // After twenty counted uses no dialog of any kind has been shown yet.
        assertNull(ShadowDialog.getLatestDialog());

        CommentAppHelper.querySceneCount(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentDialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // reset clears the recorded latest dialog, so the null check that follows proves the
        // twenty-second use showed nothing new rather than finding the old dialog.
        ShadowDialog.reset();
        CommentAppHelper.querySceneCount(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
