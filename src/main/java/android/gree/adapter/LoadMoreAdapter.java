package android.gree.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.source.china.R;

import java.util.List;

/**
 * RecyclerAdapter with a footer row that shows the paging state. Scrolling to the footer while
 * more can be loaded (or tapping it after a failure) asks the OnLoadMoreListener for the next page.
 * The states that updateLoadStatus takes: 0 no footer (nothing loaded yet), 1 more can be loaded,
 * 2 everything is loaded, 3 loading, 4 loading failed.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerAdapter<T> {

    public static final int STATE_NONE = 0;
    public static final int STATE_LOAD_MORE = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_FAILED = 4;

    private static final int TYPE_FOOTER = -1;

    private int loadStatus = STATE_NONE;
    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void updateLoadStatus(int status) {
        loadStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Loads the next page when the list is scrolled down to its last row.
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy <= 0 || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                if (manager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                    loadMore(STATE_LOAD_MORE);
                }
            }
        });
    }

    /**
     * Starts loading only from the given state, so a page is never asked for twice at once.
     */
    private void loadMore(int fromStatus) {
        if (loadStatus == fromStatus && onLoadMoreListener != null) {
            updateLoadStatus(STATE_LOADING);
            onLoadMoreListener.onLoadMore();
        }
    }

    private boolean hasFooter() {
        return loadStatus != STATE_NONE;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasFooter() && position == getItemCount() - 1 ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        RecyclerViewHolder footer = RecyclerViewHolder.get(mContext, null, parent, R.layout.screens2_load_more_footer, -1);
        footer.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore(STATE_FAILED);
            }
        });
        return footer;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            super.onBindViewHolder(holder, position);
            return;
        }
        ProgressBar progress = (ProgressBar) holder.getView(R.id.pb_load_more);
        TextView text = (TextView) holder.getView(R.id.tv_load_more);
        progress.setVisibility(loadStatus == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (loadStatus) {
            case STATE_LOADING:
                text.setText(R.string.screens2_load_more_loading);
                break;
            case STATE_NO_MORE:
                text.setText(R.string.screens2_load_more_no_more);
                break;
            case STATE_FAILED:
                text.setText(R.string.screens2_load_more_failed);
                break;
            default:
                text.setText(R.string.screens2_load_more_hint);
                break;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
