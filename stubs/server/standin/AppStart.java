/*
 * The program's start on this machine: starts the stand-ins on loopback, launches the app under Robolectric
 * through its manifest (GreeApplication, then the launcher activity), grants the permissions a user would grant,
 * follows the screens the app opens by itself, and prints the screen it reaches (the activity and its visible
 * texts); from the guide it taps Skip and prints the main screen, with a screenshot in target/start-screen.png.
 * Run it with `mvn -B test -Dtest=AppStart`.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.gree.corelibrary.GreeDeviceManager;
import android.gree.helper.SpUtil;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talveren.greesmarthome.GreeApplication;
import com.talveren.greesmarthome.GreeTestRunner;
import com.talveren.greesmarthome.R;
import com.talveren.greesmarthome.activity.MainActivity;
import com.talveren.greesmarthome.manager.ServerInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(GreeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		CloudServer cloud = CloudServer.start(0);
		DeviceServer devices = DeviceServer.start(DeviceServer.PORT, DeviceServer.samples());
		GreeApplication app = (GreeApplication) RuntimeEnvironment.getApplication();
		SpUtil.put(app, ServerInfoManager.SETTING_SERVER_LIST_URL, cloud.serverListUrl());
		SpUtil.put(app, GreeDeviceManager.SETTING_BROADCAST_ADDRESS, "127.0.0.1");
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);

		ActivityController<? extends Activity> screen = follow(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup());
		print(screen.get());
		// On a first launch the guide shows; a user who skips it reaches the main screen.
		View skip = screen.get().findViewById(R.id.btn_skip_4);
		if (skip != null) {
			skip.performClick();
			print(follow(screen).get());
		}
		devices.stop();
		cloud.stop();
	}

	/** The screen the app reaches from this one by itself. */
	public static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> screen) throws Exception {
		for (Intent next; (next = waitForNext(screen.get())) != null; ) {
			System.out.println("[start] " + screen.get().getClass().getName() + " opens " + next.getComponent().getClassName());
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup();
		}
		return screen;
	}

	/** The next screen the activity opens within a few seconds, or null. */
	private static Intent waitForNext(Activity activity) throws InterruptedException {
		for (int i = 0; i < 160; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(25);
		}
		return null;
	}

	private static void print(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		System.out.println("[start] screen: " + screen.getClass().getName());
		System.out.println("[start] texts: " + texts);
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] screenshot: " + png.getAbsolutePath());
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
