package com.talveren.greesmarthome;

import android.app.Application;
import android.content.Intent;
import android.gree.common.AppManager;
import android.gree.helper.ClickEmojiLengthUtil;
import android.gree.protocol.ComponentRegister;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.ralbevik.MyApplication;
import com.ralbevik.headpage.api.DeviceLookup;
import com.ralbevik.headpage.api.DeviceManager;
import com.ralbevik.headpage.service.FirmUpdateService;
import com.ralbevik.home.HomeApplication;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.scene.helper.SceneHelper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The project's Robolectric runner: Robolectric instruments every android.* class and turns their
 * native methods into no-ops, but Greelib must reach the real libgree, so its package is left alone; and it is
 * loaded once, outside the sandboxes, because a native library can be bound to one class loader only.
 * Each test runs as a fresh process would: the components registered by an earlier test, the signed-in user and
 * account listeners the account component kept, the homes and home listeners the home component kept, the scenes
 * the scene component kept and ran, the homes' devices and device listeners the main screen's component kept,
 * the device store opened on that test's files, the screens it started and the last click it took, are gone.
 */
public class GreeTestRunner extends RobolectricTestRunner {
	public GreeTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotInstrumentPackage("android.gree.nativelib")
				.doNotAcquirePackage("android.gree.nativelib").build();
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return FreshProcess.class;
	}

	public static class FreshProcess extends DefaultTestLifecycle {
		/**
		 * Binding the app's firmware service hands the client that service's binder, as the system does; storage is
		 * mounted, and FileProvider, which caches its roots per process, reads them anew.
		 */
		@Override
		public void beforeTest(Method method) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
			Application app = RuntimeEnvironment.getApplication();
			Intent firmware = new Intent(app, FirmUpdateService.class);
			Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(firmware, firmware.getComponent(),
					Robolectric.setupService(FirmUpdateService.class).onBind(firmware));
			super.beforeTest(method);
		}

		@Override
		public void afterTest(Method method) {
			((Map<?, ?>) ReflectionHelpers.getField(ComponentRegister.getInstance(), "map")).clear();
			ReflectionHelpers.setStaticField(GreeAccountApplication.class, "account", null);
			ReflectionHelpers.setStaticField(HomeApplication.class, "repository", null);
			ReflectionHelpers.setStaticField(com.ralbevik.scene.MyApplication.class, "sceneService", null);
			((Map<?, ?>) ReflectionHelpers.getStaticField(SceneHelper.class, "runningScenes")).clear();
			((Map<?, ?>) ReflectionHelpers.getField(DeviceLookup.getInstance(), "homeDevices")).clear();
			((List<?>) ReflectionHelpers.getField(DeviceLookup.getInstance(), "listeners")).clear();
			DeviceManager.getInstance().getDeviceList().clear();
			ReflectionHelpers.setStaticField(MyApplication.class, "deviceDb", null);
			ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
			ReflectionHelpers.setStaticField(ClickEmojiLengthUtil.class, "lastClickTime", 0L);
			super.afterTest(method);
		}
	}
}
