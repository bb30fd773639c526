package android.gree.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * RecyclerView holder that caches the views looked up in its item.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private int mPosition;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    /**
     * Holder for convertView, or for a new item inflated from layoutId into parent's layout params
     * when convertView is null.
     */
    public static RecyclerViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        View itemView = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(itemView);
        holder.mPosition = position;
        return holder;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Records the position this holder is bound to.
     */
    public void updatePosition(int position) {
        mPosition = position;
    }

    public RecyclerViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
