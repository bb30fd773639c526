/*
 * Base activity that wraps each screen in a vertical LinearLayout built in code. The layout holds,
 * top to bottom, a toolbar, a hidden load-failure view, a divider line and the subclass content.
 * BaseActivity calls initToolBar before setting content, and getLayoutId returns 0, so
 * BaseActivity shows getLayout, which is that root. Content comes from getLayoutView, or from
 * inflating getLayoutRes when that is null. Further methods show the failure view in its reload or
 * no-data form, hide it, or attach its click handler.
 */
package android.gree.base;

import android.gree.helper.DensityUtil;
import android.gree.helper.KeyBoardUtil;
import android.gree.widget.ToolBarBuilder;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.source.china.R;

public abstract class ToolBarActivity extends BaseActivity {
	protected LinearLayout rootView;

	protected ToolBarBuilder toolBarBuilder;
	protected View line;
	/**
	 * 加载失败的View
	 */
	protected View mDataLoadFialView;

	protected LinearLayout llNoData;
	protected LinearLayout llReload;

	@Override
	protected void initToolBar() {
		rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setFitsSystemWindows(true);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		View view = getLayoutView();
		if (view == null) {
			// Inflated against rootView without attaching, so its LinearLayout params are kept; it
			// is added below the line later.
			view = getLayoutInflater().inflate(getLayoutRes(), rootView, false);
		}
		line = new View(this);
		line.setBackgroundColor(0xffe1e1e1);
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 1.0F)));
		toolBarBuilder = new ToolBarBuilder(this, rootView);
		Toolbar toolbar = toolBarBuilder.getToolbar();
		mDataLoadFialView = getLayoutInflater().inflate(R.layout.share_toolbar_loading_failed_layout, rootView, false);
		llNoData = (LinearLayout) mDataLoadFialView.findViewById(R.id.ll_no_data);
		llReload = (LinearLayout) mDataLoadFialView.findViewById(R.id.ll_reload);
		// The add order fixes the vertical order on screen: toolbar, failure view, line, content.
		rootView.addView(toolbar);
		rootView.addView(mDataLoadFialView);
		rootView.addView(line);
		rootView.addView(view);
		mDataLoadFialView.setVisibility(View.GONE);
		// The toolbar becomes the action bar with its built-in title hidden; titles are shown
		// through initTitle instead.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		setDefaultTouch();
		// Runs last, once toolBarBuilder exists. By default the left icon is shown and its click
		// finishes the activity; subclasses can override this.
		initBarLeft();
	}


	protected void initBarLeft() {
		toolBarBuilder.setLeftIconVisibility(View.VISIBLE);
		toolBarBuilder.setLeftLayoutClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		// Returning 0 makes BaseActivity call getLayout, which returns the rootView built in
		// initToolBar.
		return 0;
	}

	protected void setDefaultTouch() {
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoardUtil.closeKeybord(ToolBarActivity.this);
				// Returning true consumes every touch that reaches the root, after the keyboard is
				// closed.
				return true;
			}
		});
	}


	protected void setToolBarBackground(int resid) {
		toolBarBuilder.getToolbar().setBackgroundResource(resid);
		// The divider line takes the same background resource as the toolbar.
		line.setBackgroundResource(resid);
	}

	protected void initTitle(String title) {

		toolBarBuilder.setTitle(title);
	}

	abstract protected int getLayoutRes();


	@Override
	protected View getLayout() {
		return rootView;
	}


	protected View getLayoutView() {
		return null;
	}


	/**
	 * 设置数据加载失败布局是否显示
	 */
	public void setLoadDataFailViewVisibility(boolean result) {
		// Always makes the failure view visible: true shows only the reload block and false shows
		// only the no-data block.
		mDataLoadFialView.setVisibility(View.VISIBLE);
		if (result) {
			llReload.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
		} else {
			llReload.setVisibility(View.GONE);
			llNoData.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 隐藏失败布局
	 */
	public void setLoadDataFailViewGone() {
		mDataLoadFialView.setVisibility(View.GONE);
	}

	/**
	 * 加载失败的点击事件
	 */
	public ToolBarActivity setLoadDataFailViewClick(View.OnClickListener listener) {
		// Returns this so the call can be chained.
		setOnclickListener(mDataLoadFialView, listener);
		return this;
	}

	private void setOnclickListener(View view, View.OnClickListener listener) {
		view.setOnClickListener(listener);
	}


}
