/*
 * Asks for one runtime permission and keeps asking through a dialog until it is granted or the
 * user gives up. The host activity calls onResume from its own onResume: the first denied check
 * requests the permission, later ones show the dialog. The listener gets onOk once on grant and is
 * then dropped, or onFail when the left button is pressed.
 */
package android.gree.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.gree.helper.AppUtil;
import android.gree.request.OnRequestListener;
import android.gree.rx.permissions.RxPermissions;
import android.gree.widget.ConfirmDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import rx.functions.Action1;

/**
* 权限申请帮助类
*/
public class PermissionHelper {
	private String permission;
	private ConfirmDialog dialog;
	private Activity context;
	private OnRequestListener listener;
	/**
	 * Set once the system will no longer show the request prompt, after which the right button
	 * opens app settings instead of asking again.
	 */
	private boolean isRemember;
	/**
	 * Lets only the first denied onResume request the permission directly.
	 */
	private boolean isFirst = true;

	public PermissionHelper(Activity activity, String permission) {
		context = activity;
		this.permission = permission;
		init(activity);
	}

	private void init(final Activity activity) {
		dialog = new ConfirmDialog(activity).setBtnNum(1).setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

			@Override
			public void onRightClick(View view) {
				if (isRemember) {
					AppUtil.gotoAppSetting(activity);
				} else {
					requestPermission();
				}
			}

			@Override
			public void onLeftClick(View view) {
				if (listener != null) {
					listener.onFail();
				}
			}
		});
		dialog.setCanceledOutside(false);
		dialog.setCancelable(false);
	}


	public void onResume() {
		int check = ContextCompat.checkSelfPermission(context, permission);
		if (check == PackageManager.PERMISSION_GRANTED) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (listener != null) {
				listener.onOk("ok");
				// Cleared so that a later resume or grant does not report success twice.
				listener = null;
			}

		} else if (check == PackageManager.PERMISSION_DENIED) {
			if (!isFirst) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			} else {
				isFirst = false;
				requestPermission();
			}
		}
	}

	private void requestPermission() {
		RxPermissions.getInstance(context).request(this.permission)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						if (granted) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							if (listener != null) {
								listener.onOk("ok");
								listener = null;
							}
						} else {
							// A denial with no rationale to show means the system prompt will not
							// appear again, so only settings can grant it now.
							if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
								isRemember = true;
							}
							if (!dialog.isShowing()) {
								dialog.show();
							}
						}
					}
				});
	}


	/**
	 * Call before onResume, since the first check may succeed at once and the listener is read
	 * then.
	 */
	public void setRequestListener(OnRequestListener listener) {
		this.listener = listener;
	}

	public void setDialogTips(int resId) {
		dialog.setContentText(resId);
	}

	public void setDialogTips(String str) {
		dialog.setContentText(str);
	}

	public void setRightBtnText(int resId) {
		dialog.setRightBtnText(resId);
	}

	public void setLeftBtnText(int resId) {
		dialog.setLeftBtnText(resId);
	}

	public void setBtnNum(int num) {
		dialog.setBtnNum(num);
	}


}
