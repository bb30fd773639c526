package android.gree.Interface;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项点击回调; T is the item the adapter holds at that position.
 */
public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T t, int position);

    /**
     * Returns true when the long click was handled.
     */
    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
