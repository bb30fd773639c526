/*
 * Activity base that builds its whole view in code. It makes a vertical LinearLayout holding a
 * toolbar made by ToolBarBuilder2, a 1dp divider and the subclass content, then installs that
 * toolbar as the support action bar with its title hidden. Content comes from getLayoutView when
 * that is non-null, and is otherwise inflated from getLayoutRes. getLayout returns the finished
 * root. Touching the root hides the soft keyboard, and the left toolbar button finishes the
 * activity.
 */
package brimetec.acticity;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralbevik.headpage.R;

import brimetec.util.DensityUtil2;
import brimetec.h.InputUtil;
import brimetec.i.ToolBarBuilder2;

/**
 * <p>带默认Toolbar的基类。</p>
 * <p>不设置title 和menu</p>
 */

public abstract class ToolBarActivityBrimeTec extends BrimeTecBaseActivity {

    protected LinearLayout rootView;
    protected ToolBarBuilder2 toolBarBuilder;
    protected View line;

    @Override
    protected void initToolBar() {
        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // fitsSystemWindows turns the system-bar insets into padding, so the toolbar is not drawn
        // under a transparent status bar.
        rootView.setFitsSystemWindows(true);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        View layoutView = getLayoutView();
        View contentView = layoutView == null ?
                getLayoutInflater().inflate(getLayoutRes(), rootView, false) : layoutView;
        line = new View(this);
        line.setBackgroundResource(R.color.line_black_8);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil2.dp2px(this, 1f)));
        toolBarBuilder = new ToolBarBuilder2(this, rootView);
        Toolbar toolBar = toolBarBuilder.build();
        // The order of the addView calls fixes the stacking from top to bottom: toolbar, divider,
        // content.
        rootView.addView(toolBar);
        rootView.addView(line);
        rootView.addView(contentView);
        setSupportActionBar(toolBar);
        //设置不显示title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setDefaultTouch();
        initBarLeft();
    }

    @Override
    protected void setDefaultTouch() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputUtil.hideSoftInput(ToolBarActivityBrimeTec.this);
                // Returning true consumes the touch once the keyboard is hidden.
                return true;
            }
        });
    }

    @Override
    protected void initBarLeft() {
        toolBarBuilder.setLeftIconRes(0);
        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initTitle(String title) {
        toolBarBuilder.setTitle(title);
    }

    @Override
    @LayoutRes
    protected abstract int getLayoutRes();

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because the layout comes from getLayoutRes instead of a layout id.
        return 0;
    }

    @Override
    protected View getLayout() {
        // rootView stays null until initToolBar has run.
        return rootView;
    }

}
