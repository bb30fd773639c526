/*
 * Checks that PluginClient.init reads a JSON list of name and application entries and starts each
 * listed module class with the application. A class that cannot be found is skipped and the
 * modules after it still start. It also checks that startActivity and startActivityForResult open
 * a screen by class name, carrying the args text under the Args extra.
 */
package android.gree.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class PluginClientTest {

	/** A module as the component list names it: it registers its protocol when started. */
	public static class EchoModule extends ProtocolApplication {
		/**
		 * Static so the test can see the context after PluginClient has created the module itself.
		 */
		static Context startedWith;

		@Override
		public void onCreate(Context context) {
			startedWith = context;
			// Registers under test.echo in the shared singleton, replacing any earlier component
			// with that name.
			ComponentRegister.getInstance().setComponent("test.echo", (action, funcType, params) -> "echo:" + funcType);
		}
	}

	@Test
	public void initStartsEveryListedModuleAndSkipsAMissingClass() {
		Application app = RuntimeEnvironment.getApplication();
		// The missing class is listed first, so EchoModule starting shows one failure does not
		// stop the rest.
		PluginClient.getInstance().init(app, "[{\"name\":\"test.missing\",\"application\":\"no.such.Module\"},"
				+ "{\"name\":\"test.echo\",\"application\":\"" + EchoModule.class.getName() + "\"}]");

		assertSame(app, EchoModule.startedWith);
		assertEquals("echo:isLogin", ComponentRegister.getInstance().getComponent("test.echo").call("", "isLogin"));
	}

	@Test
	public void startActivityOpensTheScreenByClassNameWithArgs() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// The package argument does not reach the intent; the component uses the calling
		// activity's own package.
		PluginClient.getInstance().startActivity(activity, "com.ralbevik.headpage",
				"com.ralbevik.account.login.LoginActivity", "{\"action\":\"pluginIntent\"}");

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getPackageName(), intent.getComponent().getPackageName());
		assertEquals("com.ralbevik.account.login.LoginActivity", intent.getComponent().getClassName());
		assertEquals("{\"action\":\"pluginIntent\"}", intent.getStringExtra("Args"));

		// An empty package and empty args still open the screen, with request code 7 and an empty
		// Args extra.
		PluginClient.getInstance().startActivityForResult(activity, "", "com.ralbevik.scene.SceneAddShow.SceneAddShowActivity", "", 7);
		ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(7, forResult.requestCode);
		assertEquals("com.ralbevik.scene.SceneAddShow.SceneAddShowActivity", forResult.intent.getComponent().getClassName());
		assertEquals("", forResult.intent.getStringExtra("Args"));
	}
}
