/*
 * Base for the app's fragments. It inflates its layout once and returns the same root view each
 * time onCreateView runs again. On first creation it inflates getLayoutId, passes any saved state
 * to onRestartInstance, then calls initView and initData in that order and makes the root
 * clickable. It keeps only a weak reference to the host activity, and its findView and setText
 * helpers look up views inside rootView.
 */
package android.gree.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.source.china.R;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {

	protected View rootView;
	protected WeakReference<Activity> activity;

	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
		// The cast assumes the host context is an Activity. It is held weakly, so the fragment
		// does not keep the activity reachable.
		activity = new WeakReference<>((Activity) context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			// A reused root must first be detached from its old parent, since a view can have only
			// one parent and adding it again throws IllegalStateException.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// attachToRoot is false because the fragment framework adds the returned view to
			// container itself.
			rootView = inflater.inflate(getLayoutId(), container, false);
			if (savedInstanceState != null) {
				onRestartInstance(savedInstanceState);
			}
			initView(rootView);
			initData();
			setDefaultClickable();
		}
		return rootView;
	}

	protected void setDefaultClickable() {
		// A clickable root consumes touches, so taps on empty areas do not reach views beneath the
		// fragment.
		rootView.setClickable(true);

	}

	abstract protected void initData();

	abstract protected int getLayoutId();

	abstract protected void initView(View view);


	/**
	 * 用于恢复数据
	 *
	 * @param savedInstanceState
	 */
	protected void onRestartInstance(Bundle savedInstanceState) {
	}


	/**
	 * 减少强转操作
	 *
	 * @param id
	 * @param <T>
	 * @return
	 */

	protected <T extends View> T findView(int id) {
		// Unchecked cast whose type is inferred from the assignment, so a wrong view type fails
		// with ClassCastException at the caller.
		return (T) rootView.findViewById(id);
	}


	protected void setText(int resid, String text) {

		TextView viewById = (TextView) findView(resid);
		// Null or empty text leaves the view's current text unchanged.
		if (!TextUtils.isEmpty(text)) {
			viewById.setText(text);
		}

	}


	protected void setText(int resid, String text, String defaultValue) {

		TextView viewById = findView(resid);

		if (TextUtils.isEmpty(text)) {
			viewById.setText(defaultValue);
		} else {
			viewById.setText(text);
		}

	}


	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		setDefaultAnim(true);
	}

	protected void setDefaultAnim(boolean flag) {
		// Only the opening case sets an enter animation; false does nothing. getActivity() must be
		// non-null, i.e. the fragment must be attached.
		if (flag) {
			getActivity().overridePendingTransition(R.anim.act_in, 0);
		}
	}

}
