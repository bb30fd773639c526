/*
 * Tests the AppManager singleton's screen stack and its foreground counter with two minimal
 * BaseActivity subclasses, one extending the other.
 */
package android.gree.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.gree.base.BaseActivity;

import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class AppManagerTest {

	public static class LoginScreen extends BaseActivity {
		@Override
		protected int getLayoutId() {
			return 0;
		}

		@Override
		protected android.view.View getLayout() {
			return new android.widget.FrameLayout(this);
		}

		@Override
		protected void initView() {
		}
	}

	/**
	 * A subclass of LoginScreen, so finishing by LoginScreen.class is checked to match that exact
	 * class and leave this screen open.
	 */
	public static class RegisterScreen extends LoginScreen {
	}

	@Test
	public void finishByClassClosesOnlyThatScreenAndExitClosesTheRest() {
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		RegisterScreen register = Robolectric.buildActivity(RegisterScreen.class).setup().get();

		AppManager.getAppManager().finishActivity(LoginScreen.class);
		assertTrue(login.isFinishing());
		assertFalse(register.isFinishing());

		AppManager.getAppManager().AppExit();
		assertTrue(register.isFinishing());
	}

	@Test
	public void appIsInBackgroundWhenNoScreenIsStarted() {
		AppManager manager = AppManager.getAppManager();
		// Two starts and one stop leave a count of 1, still in the foreground; the second stop
		// brings it to 0, which counts as background.
		manager.addStateCount();
		manager.addStateCount();
		manager.decStateCount();
		assertFalse(manager.isAppBackground());
		manager.decStateCount();
		assertTrue(manager.isAppBackground());
	}
}
