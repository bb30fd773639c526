/*
 * Wraps whatever adapter is set in FooterAdapter, which adds one footer row while loading is true
 * and turns every inner change into a full refresh. Downward scrolls call checkEnd, which sets
 * loading and asks the listener when the last inner row is visible; notifyMoreData clears loading
 * so the next end of the list can ask again.
 */
package brimetec.view.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that asks its LoadDataListener for more rows when scrolled to the end (while
 * load-more is on), with a footer row shown under the rows meanwhile. notifyNewData redraws the
 * rows; notifyMoreData ends the loading so the next end of the list asks again.
 */
public class RefreshRecyclerView extends RecyclerView {
    public interface LoadDataListener {
        void onLoadData();
    }

    /**
     * The inner adapter must not use this value as a view type of its own, or its rows would be
     * inflated from the footer layout.
     */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE;

    private boolean loadMoreEnable;
    /**
     * True from a request until notifyMoreData or disabling load-more; while true no new request
     * is made and the footer row is counted.
     */
    private boolean loading;
    private int footerResource;
    private LoadDataListener loadDataListener;
    private FooterAdapter wrapper;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls check, so a list too short to scroll never asks for more.
                if (dy > 0) {
                    checkEnd();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // getAdapter then returns the wrapper, not the adapter passed in; null leaves no wrapper
        // and checkEnd does nothing.
        wrapper = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        // Clearing loading here drops the footer in the refresh that follows.
        if (!enable) {
            loading = false;
        }
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public void setFooterResource(int layout) {
        // With 0 no footer is shown, but requests still happen.
        footerResource = layout;
    }

    public void setOnLoadDataListener(LoadDataListener listener) {
        loadDataListener = listener;
    }

    public void notifyNewData() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public void notifyMoreData() {
        // Cleared before the refresh so the footer row goes in it.
        loading = false;
        notifyNewData();
    }

    /** Asks for more when the last row is on screen. */
    void checkEnd() {
        if (!loadMoreEnable || loading || loadDataListener == null || wrapper == null) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= wrapper.inner.getItemCount() - 1) {
            // Set before calling the listener so later scroll events do not ask twice, and a
            // listener that answers at once with notifyMoreData can end it.
            loading = true;
            wrapper.notifyDataSetChanged();
            loadDataListener.onLoadData();
        }
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            // Any inner change becomes a full refresh, which keeps the footer's position right
            // after the inner count changes.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean footerShown() {
            return loading && footerResource != 0;
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (footerShown() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the inner rows are the footer.
            return position >= inner.getItemCount() ? FOOTER_TYPE : inner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == FOOTER_TYPE) {
                View footer = LayoutInflater.from(parent.getContext()).inflate(footerResource, parent, false);
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new ViewHolder(footer) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The footer has nothing to bind.
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
