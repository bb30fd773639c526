/*
 * Checks the scene introduction screen's two add buttons: signed in, the top one opens the scene
 * editor marked as coming from this screen; signed out, the bottom one opens sign-in.
 */
package com.ralbevik.scene.SceneIntroduce;

import static com.ralbevik.headpage.HeadpageStart.signIn;
import static com.ralbevik.headpage.HeadpageStart.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneAddShow.SceneAddShowActivity;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.AccountPaths;
import standin.CloudServer;

@RunWith(GreeTestRunner.class)
public class SceneIntroduceActivityTest {

	@Test
	public void addOpensTheEditorWhenSignedIn() throws Exception {
		CloudServer cloud = startCloud();
		// The account must exist on the cloud before signIn can use its phone and password.
		AccountPaths.of(cloud).addAccount("ann", "13800000001", "", "secret1");
		signIn(cloud, "13800000001", "secret1");
		SceneIntroduceActivity activity = Robolectric.buildActivity(SceneIntroduceActivity.class).setup().get();
		activity.findViewById(R.id.ll_add_scene).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SceneAddShowActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isFromSceneIntroduce", false));
		// There is no @After here, so the test stops its own cloud.
		cloud.stop();
	}

	@Test
	public void addOpensSignInWhenSignedOut() {
		// No cloud and no sign-in: this test relies on starting signed out.
		SceneIntroduceActivity activity = Robolectric.buildActivity(SceneIntroduceActivity.class).setup().get();
		activity.findViewById(R.id.ll_add_scene_bottom).performClick();

		assertEquals("com.ralbevik.account.login.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
