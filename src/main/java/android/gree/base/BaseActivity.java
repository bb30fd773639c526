/*
 * Base for the app's activities. Its onCreate builds each screen through subclass hooks in a fixed
 * order and registers the activity with AppManager; onDestroy unregisters it. It also forces the
 * default font scale through getResources, closes the soft keyboard on pause and on unhandled
 * touches, forwards resume and pause to JPushInterface, and picks opening and closing transitions
 * by layout direction.
 */
package android.gree.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.gree.common.AppManager;
import android.gree.helper.DeviceUtils;
import android.gree.helper.KeyBoardUtil;
import android.gree.helper.LogUtil;
import android.gree.helper.StatusBarCompatUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.source.china.R;

abstract public class BaseActivity extends AppCompatActivity {

	private static String TAG = "GR_BaseActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A non-null state means the system is recreating this activity from saved state. Instead
		// of restoring, this relaunches the package's launch activity and exits every activity
		// held by AppManager. super.onCreate must still run (with null, so nothing is restored),
		// or Android throws SuperNotCalledException.
		if (savedInstanceState != null) {
			super.onCreate(null);
			Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			startActivity(intent);
			finish();
			AppManager.getAppManager().AppExit();
		} else {
			// initToolBar must run before getLayoutId and getLayout, since ToolBarActivity builds
			// its root view there and then returns it from getLayout.
			super.onCreate(null);
			initToolBar();
			int layoutId = getLayoutId();
			LogUtil.e(TAG, "layoutId:" + layoutId);
			// A layout id of 0 means the subclass supplies a ready View through getLayout instead,
			// as ToolBarActivity does.
			if (layoutId == 0) {
				setContentView(getLayout());
			} else {
				setContentView(layoutId);
			}
			// true selects the act_in/act_out_bg opening pair, unless the layout is right-to-left.
			setDefaultAnim(true);
			initView();
			setDefaultStatus();
			// Only this branch registers the activity; the restart branch never adds it to
			// AppManager.
			AppManager.getAppManager().addActivity(this);


		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause in onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		KeyBoardUtil.closeKeybord(this);
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches addActivity in onCreate, so AppManager stops holding this activity once it is
		// destroyed.
		AppManager.getAppManager().removeActivity(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only receives touches that no child view handled; these close the keyboard
		// before default handling.
		KeyBoardUtil.closeKeybord(this);
		return super.onTouchEvent(event);
	}

	/**
	 * 初始化toolbar
	 */
	protected void initToolBar() {

	}

	/**
	 * Return a layout resource id, or 0 to supply the content through getLayout.
	 */
	abstract protected int getLayoutId();


	/**
	 * 获取setContentView(view);的view
	 */
	protected View getLayout() {
		// Default is null; a subclass that returns 0 from getLayoutId must override this.
		return null;
	}


	protected void setDefaultStatus() {
		// 状态栏染色
		setStatusBarColor(Color.BLACK);
	}

	/**
	 * 设置默认打开动画，如果想要自定义动画，请重写本方法
	 */
	protected void setDefaultAnim(boolean flag) {

		// Right-to-left layouts use the act_left pair for both opening and closing, so flag is
		// ignored there.
		if (DeviceUtils.isRtl()) {

			this.overridePendingTransition(R.anim.act_left_in, R.anim.act_left_out);
		} else {
			if (flag) {
				this.overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);
			} else {
				// Closing transition: no enter animation, and act_out for the activity that
				// leaves.
				this.overridePendingTransition(0, R.anim.act_out);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	abstract protected void initView();

	/**
	 * 设置状态栏颜色
	 */

	protected void setStatusBarColor(int color) {

		StatusBarCompatUtil.compat(this, color);
	}

	protected void setStatusBarColorRes(int color) {

		// Takes a color resource id and resolves it to a color value before applying it.
		StatusBarCompatUtil.compat(this, ContextCompat.getColor(this, color));
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish, so the closing transition (flag false) replaces the default
		// one.
		setDefaultAnim(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// getResources() resets the font scale to the default
		if (newConfig.fontScale != 1) {
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		// Runs on every call: if fontScale is not 1 (e.g. 1.3 from system settings), the
		// configuration is replaced with defaults, which sets fontScale back to 1. Text sizes
		// therefore ignore the system font setting.
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale != 1) {//非默认值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();//设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

}
