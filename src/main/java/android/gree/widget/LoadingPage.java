/*
 * FrameLayout that stacks error, empty and success pages and shows at most one of them, based on
 * the current state. The error and empty pages are inflated and added at construction. The success
 * page comes from the subclass's createSuccessView() and is created only the first time the
 * success state is shown. Callers set the state through showView(), which calls showPage() to
 * apply visibility. Subclasses provide the success page and handle the error page's button
 * (ErrorButtonClick) and the empty page's add row (addTimer).
 */
package android.gree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.source.china.R;

/**
 * 根据状态进行页面切换的帧布局
 *
 */
public abstract class LoadingPage extends FrameLayout {


    /**
     * State codes. The starting STATE_UNKONG matches none of the pages, so all of them stay hidden
     * until showView() is called.
     */
    private static final int STATE_UNKONG = 0;
    private static final int STATE_ERROR = 2;
    private static final int STATE_EMPTY = 3;
    private static final int STATE_SUCCESS = 4;
    private int state = STATE_UNKONG;
    private View loadingView, errorView, emptyView, successView;
    /**
     * Every constructor stores this before init(), because the create methods inflate with it.
     */
    Context context;


    public LoadingPage(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LoadingPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {
        loadingView = createLoadingView();
        errorView = createErrorView();
        if (errorView != null) {
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        emptyView = createEmptyView();
        if (emptyView != null) {
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showPage();
    }


    public void showPage() {
        if (errorView != null) {
            // INVISIBLE rather than GONE, so hidden pages keep their layout but are not drawn.
            errorView.setVisibility((state == STATE_ERROR) ? View.VISIBLE : View.INVISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility((state == STATE_EMPTY) ? View.VISIBLE : View.INVISIBLE);
        }
        if (state == STATE_SUCCESS) {
            // Created lazily, so a subclass's createSuccessView() never runs inside the super
            // constructor, before the subclass's own fields are set. It is added last, so it sits
            // above the error and empty pages.
            if (successView == null) {
                successView = createSuccessView();
                addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            successView.setVisibility(VISIBLE);
        } else {
            if (successView != null) {
                successView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Re-applies the current state without changing it.
     */
    public void showLoadingView() {
        showPage();
    }

    /**
     * Turns the enum into its state code. No constant maps to the starting state, so that state
     * cannot be restored through this method.
     */
    public void showView(LoadResult resultState) {
        state = resultState.getValue();
        showPage();
    }

    private View createLoadingView() {
        View loadView = View.inflate(context, R.layout.headpage_activity_timer_loading, null);

        return loadView;
    }

    private View createErrorView() {
        View errorView = View.inflate(context, R.layout.headpage_activity_timer_error, null);
        Button pageBt = (Button) errorView.findViewById(R.id.page_bt);
        pageBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ErrorButtonClick();

            }
        });
        return errorView;
    }

    private View createEmptyView() {
        View emptyView = View.inflate(context, R.layout.headpage_activity_timer_empty, null);
        LinearLayout llAdd = (LinearLayout) emptyView.findViewById(R.id.ll_add);
        llAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addTimer();

            }
        });
        return emptyView;
    }


    public abstract View createSuccessView();

    public abstract void ErrorButtonClick();

    public abstract void addTimer();


    /**
     * Each constant carries the matching STATE_ code that showPage() compares against.
     */
    public enum LoadResult {
        error(STATE_ERROR), empty(STATE_EMPTY), success(STATE_SUCCESS);

        int value;

        LoadResult(int value) {
            this.value = value;
        }


        public int getValue() {
            return value;
        }
    }
}
