/*
 * Feeds a RecyclerView grid of device tiles from a Vector of AdapterItemView rows. updateList
 * rebuilds that Vector from a DeviceBean map, drops devices whose mid is 60 or 9100, sorts the
 * rest and notifies the view. Subclasses draw each row in convert, which onBindViewHolder calls.
 * Each created view gets a height from the screen width, plus click and long-click handlers that
 * look up the holder's current adapter position in the same Vector. Because of this, every change
 * to the Vector needs a matching notify call.
 */
package com.ralbevik.headpage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.gree.Interface.OnItemClickListener;
import android.gree.adapter.RecyclerViewHolder;
import android.gree.protocol.beans.DeviceBean;
import android.gree.widget.TimeUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.bean.AdapterItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HomeAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private Context context;
    /**
     * This is the caller's own Vector, not a copy; updateList clears and refills this same
     * instance, so outside holders of it see each rebuild.
     */
    public Vector<AdapterItemView> datas;
    private OnItemClickListener mOnItemClickListener;
    private List<String> findMids;
    /**
     * Only stored and read through setScroll and isScroll; nothing in this class branches on it.
     */
    private boolean isScroll;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public HomeAdapter(Context context, Vector<AdapterItemView> datas) {
        this.context = context;
        this.datas = datas;
        findMids = new ArrayList<>();

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerViewHolder holder = RecyclerViewHolder.get(context, null, parent, R.layout.headpage_home_device_item, -1);
        // Runs once per created holder, so recycled views keep the height set here.
        setItemSize(holder.getConvertView());
        setListener(parent, holder, viewType);
        return holder;
    }

    /**
     * Synchronized on the adapter so two refreshes cannot interleave their clear and add steps;
     * the Vector only locks single calls. The iteration order of the ConcurrentHashMap is
     * unspecified, which is why the sort afterwards fixes the display order.
     */
    public synchronized void updateList(ConcurrentHashMap<String, DeviceBean> deviceBeanList) {
        datas.clear();
        for (Map.Entry<String, DeviceBean> entry : deviceBeanList.entrySet()) {
            DeviceBean deviceBean = entry.getValue();
            String mid = deviceBean.getMid();
            // A null mid passes this test, because equals is called on the literals, so such a
            // device still gets a tile.
            if (!"60".equals(mid)&&(!"9100".equals(mid))) {
                AdapterItemView adapterItemView = new AdapterItemView();
                adapterItemView.item_type = AdapterItemView.ITEM_TYPE.DEVICE;
                adapterItemView.deviceName = deviceBean.getDeviceName();
                adapterItemView.deviceState = deviceBean.getDeviceState();
                adapterItemView.mid = mid;
                adapterItemView.deviceSvr = deviceBean.getSvr();
                // jsonStates and statusJsonForH5 both receive getStatusJsonForH5.
                adapterItemView.jsonStates = deviceBean.getStatusJsonForH5();
                adapterItemView.mac = deviceBean.getMac();
                adapterItemView.setLastOperation = deviceBean.getLastOperation();
                adapterItemView.groupID = deviceBean.getGroupId();
                adapterItemView.StatusJsonParameter = deviceBean.getStatusJsonParameter();
                adapterItemView.fullStatusJsonParameter = deviceBean.getFullStatusJsonParameter();
                adapterItemView.isMasSub = deviceBean.isMasSub();
                adapterItemView.pmac = deviceBean.getMainMac();
                adapterItemView.bindTime = deviceBean.getBindTime();
                adapterItemView.sort = deviceBean.getSort();
                adapterItemView.statusJsonForH5 = deviceBean.getStatusJsonForH5();
                adapterItemView.statusJsonForH5More = deviceBean.getStatusJsonForH5More();
                datas.add(adapterItemView);
            }
        }
        Collections.sort(datas, comparator);
        // The view is notified even while scrolling, so it never binds stale positions.
        notifyDataSetChanged();
    }

    // Items without a sort value (new devices) come first, newest bind time first; then the
    // items with one, smallest sort value first.
    private Comparator<AdapterItemView> comparator = new Comparator<AdapterItemView>() {
        @Override
        public int compare(AdapterItemView o1, AdapterItemView o2) {
            return compareSortOrBindTime(o1, o2);
        }

        // A sort value of -1 means unset, which is the AdapterItemView default. Equal keys give 0,
        // so the order is a total one, as Collections.sort requires.
        public int compareSortOrBindTime(AdapterItemView o1, AdapterItemView o2) {
            // Example: rows with sort 3, unset and bound later, and unset and bound earlier, sort
            // as later unset, earlier unset, then 3.
            boolean sorted1 = o1.sort != -1;
            boolean sorted2 = o2.sort != -1;
            if (sorted1 != sorted2) {
                return sorted1 ? 1 : -1;
            }
            if (sorted1) {
                return Integer.compare(o1.sort, o2.sort);
            }
            return Long.compare(bindTimeOf(o2), bindTimeOf(o1));
        }

        private long bindTimeOf(AdapterItemView item) {
            // A null bindTime, or one for which TimeUtil.parseDate returns null, counts as 0. That
            // places the row after every dated unsorted row.
            Date date = item.bindTime == null ? null : TimeUtil.parseDate(item.bindTime);
            return date == null ? 0 : date.getTime();
        }
    };
    /**
     * Height is 1.23 times half the screen width. For example, a 1080 px wide screen gives width
     * 540 and height (int) 664.2 = 664. The context must be an Activity and the item's layout
     * params must be GridLayoutManager.LayoutParams, or the casts throw ClassCastException.
     */
    private void setItemSize(View itemView) {
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int x = point.x;
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        int width = x / 2;
        double v = (width * 1.23);
        params.height = (int) v;
        itemView.setLayoutParams(params);
    }

    public boolean isScroll() {
        return isScroll;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    /**
     * Protected so subclasses can change how a holder maps to an index in datas.
     */
    protected int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    /**
     * Both listeners read the holder's adapter position at click time instead of capturing it at
     * creation, so they follow moves. On NO_POSITION, for example after notifyDataSetChanged and
     * before the next layout, a click does nothing and a long click returns false, leaving the
     * event unconsumed.
     */
    protected void setListener(final ViewGroup parent, final RecyclerViewHolder holder, int viewType) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = getPosition(holder);
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(parent, v, datas.get(position), position);
                }
            }
        });

        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean result = false;
                if (mOnItemClickListener != null) {
                    int position = getPosition(holder);
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    result = mOnItemClickListener.onItemLongClick(parent, v, datas.get(position), position);
                }
                return result;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.updatePosition(position);
        // Rows come straight from datas, so the sorted order of the Vector is the on-screen order.
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Subclass hook that fills one holder's views from its row. It runs on every bind, including
     * rebinds of recycled holders.
     */
    public abstract void convert(RecyclerViewHolder holder, AdapterItemView itemView, int position);


}
