package brimetec.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that shows one of four pages for its state: loading, error, empty (each from a layout)
 * or the content, which createSuccessView builds the first time SUCCESS is set. It starts in
 * LOADING.
 */
public abstract class LoadingPage2 extends FrameLayout {

    public enum LoadingState {
        LOADING, ERROR, EMPTY, SUCCESS
    }

    private final View loadingView;
    private final View errorView;
    private final View emptyView;
    private View successView;
    private LoadingState state = LoadingState.LOADING;

    public LoadingPage2(Context context, int loadingLayout, int errorLayout, int emptyLayout) {
        super(context);
        loadingView = View.inflate(context, loadingLayout, null);
        errorView = View.inflate(context, errorLayout, null);
        emptyView = View.inflate(context, emptyLayout, null);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showView();
    }

    /** Builds the content page; called once, on the first SUCCESS. */
    protected abstract View createSuccessView();

    public void setState(LoadingState state) {
        this.state = state;
        showView();
    }

    public LoadingState getState() {
        return state;
    }

    /** Shows the page of the current state and hides the others. */
    public void showView() {
        if (state == LoadingState.SUCCESS && successView == null) {
            successView = createSuccessView();
            addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        loadingView.setVisibility(state == LoadingState.LOADING ? VISIBLE : GONE);
        errorView.setVisibility(state == LoadingState.ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(state == LoadingState.EMPTY ? VISIBLE : GONE);
        if (successView != null) {
            successView.setVisibility(state == LoadingState.SUCCESS ? VISIBLE : GONE);
        }
    }
}
