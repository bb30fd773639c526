package android.gree.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序Activity管理类：Activity栈，以及前后台状态
 * <p>
 * BaseActivity adds itself in onCreate and removes itself in onDestroy; the application's
 * lifecycle callbacks count started activities through addStateCount/decStateCount. Called on the
 * main thread only.
 */
public class AppManager {

	private static AppManager instance;

	/** Live activities, oldest first. */
	private final List<Activity> activityStack = new ArrayList<>();

	/** Activities between onStart and onStop. */
	private int stateCount;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity: every held instance of exactly that class.
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<>(activityStack)) {
			finishActivity(activity);
		}
		activityStack.clear();
	}

	/**
	 * 退出应用: finishes every held activity. The process is left alive, because BaseActivity
	 * calls this right after starting the launch activity anew.
	 */
	public void AppExit() {
		finishAllActivity();
	}

	public void addStateCount() {
		stateCount++;
	}

	public void decStateCount() {
		if (stateCount > 0) {
			stateCount--;
		}
	}

	/**
	 * 判断app是否处于后台: no activity of the app is started.
	 */
	public boolean isAppBackground() {
		return stateCount == 0;
	}
}
