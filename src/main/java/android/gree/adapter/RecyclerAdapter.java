/*
 * Binds a list of items to RecyclerView items: onCreateViewHolder inflates mLayoutId and attaches
 * the click listeners once per holder, and onBindViewHolder records the position and hands the
 * item to the subclass's convert. The listeners look up the holder's adapter position at click
 * time, so they keep working after the holder is rebound to another item. mDatas is the caller's
 * list itself, not a copy.
 */
package android.gree.adapter;

import android.content.Context;
import android.gree.Interface.OnItemClickListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of items with one item layout; subclasses fill an item in
 * convert. Clicks and long clicks on an item go to the OnItemClickListener with the item and its
 * current position.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    private OnItemClickListener<T> mOnItemClickListener;

    public RecyclerAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Position -1 until bound; onBindViewHolder records the real one.
        RecyclerViewHolder holder = RecyclerViewHolder.get(mContext, null, parent, mLayoutId, -1);
        setListener(parent, holder);
        return holder;
    }

    private void setListener(final ViewGroup parent, final RecyclerViewHolder holder) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder has no current item, as right after a removal, so
                // the click is dropped.
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemClickListener.onItemLongClick(parent, v, mDatas.get(position), position);
                }
                // Unhandled, so the long click is not consumed.
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.updatePosition(position);
        // Positions must lie within mDatas; LoadMoreAdapter binds its footer row itself before
        // calling here.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(RecyclerViewHolder holder, T t, int position);
}
