package com.ralbevik.scene.SceneIntroduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneAddShow.SceneAddShowActivity;
import com.ralbevik.scene.SceneStart;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class SceneIntroduceActivityTest {

	@Before
	public void setUp() throws Exception {
		SceneStart.start();
	}

	@After
	public void tearDown() {
		SceneStart.stop();
	}

	@Test
	public void addOpensTheEditorWhenSignedIn() {
		SceneIntroduceActivity activity = Robolectric.buildActivity(SceneIntroduceActivity.class).setup().get();
		activity.findViewById(R.id.ll_add_scene).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SceneAddShowActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isFromSceneIntroduce", false));
	}

	@Test
	public void addOpensSignInWhenSignedOut() {
		SceneStart.signedIn = false;
		SceneIntroduceActivity activity = Robolectric.buildActivity(SceneIntroduceActivity.class).setup().get();
		activity.findViewById(R.id.ll_add_scene_bottom).performClick();

		List<Object> open = SceneStart.lastCall("Host_Intent");
		assertEquals("com.ralbevik.account.login.LoginActivity", open.get(3));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
