/*
 * Lists homes in a RecyclerView that mixes section title rows and home rows, both taken from one
 * HomeBean list. A bean with id 0 is a title showing its name, and any other bean is a clickable
 * home row. A home row shows the note name or else the home name, an icon chosen by comparing the
 * owner with hostId, and a divider whose start margin is dropped at the home with id myLastHomeId
 * and at the last position. Clicks report the position stored as the row's tag through
 * OnItemClickListener2.
 */
package com.ralbevik.home.homemanager.adapter;

import android.content.Context;
import android.gree.bean.HomeBean;
import android.gree.helper.DeviceUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.home.R;

import java.util.List;

public class HomeManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<HomeBean> homeBeanList;
    private OnItemClickListener2 mOnItemClickListener;
    /**
     * Compared with each home's owner to pick the row icon.
     */
    private long hostId;
    /**
     * Id of the home row whose divider is drawn with no start margin.
     */
    private int myLastHomeId;

    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener2) {
        this.mOnItemClickListener = onItemClickListener2;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }

    public HomeManagerAdapter(Context context, long hostId, int myLastHomeId, List<HomeBean> homeBeanList) {
        inflater = LayoutInflater.from(context);
        this.hostId = hostId;
        this.myLastHomeId = myLastHomeId;
        setData(homeBeanList);
    }

    /**
     * Only swaps the list reference; the RecyclerView is not told of the change here.
     */
    public void setData(List<HomeBean> homeBeanList) {
        this.homeBeanList = homeBeanList;
    }

    @Override
    public int getItemViewType(int position) {
        // The home id itself is the view type, so 0 selects the title layout and each distinct
        // non-zero id is a separate type. RecyclerView therefore reuses a home holder only for a
        // row with the same id.
        return homeBeanList.get(position).getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Items with id 0 are section titles
        if(viewType == 0){
            view = inflater.inflate(R.layout.home_manager_item_title_layout, parent, false);
            TitleViewHolder titleViewHold = new TitleViewHolder(view);
            holder = titleViewHold;
        }else{
            view = inflater.inflate(R.layout.home_manager_item_layout, parent, false);
            HomeViewHolder homeViewHolder = new HomeViewHolder(view);
            holder = homeViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hostView, int position) {
        HomeBean homeBean = homeBeanList.get(position);
        if(hostView instanceof TitleViewHolder){
            // Title rows get no tag and no click listener, so only home rows report clicks.
            TitleViewHolder title = (TitleViewHolder)hostView;
            title.title.setText(homeBean.getName());
        } else {
            HomeViewHolder homeViewHolder = (HomeViewHolder) hostView;
            // The note name is preferred, and the home name is used when the note name is null or
            // empty.
            String name = homeBean.getNoteName();
            if (TextUtils.isEmpty(name)) {
                name = homeBean.getName();
            }

            homeViewHolder.name.setText(name);
            homeViewHolder.itemView.setTag(position);
            homeViewHolder.itemView.setOnClickListener(listener);

            // Homes owned by someone other than hostId get the joined icon; other rows get the
            // layout's icon back.
            if (homeBean.getOwner() != this.hostId) {
                homeViewHolder.icon.setBackgroundResource(R.drawable.home_joined);
            } else {
                homeViewHolder.icon.setBackgroundResource(R.drawable.home13_home_icon);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeViewHolder.divider.getLayoutParams();
            // For example, with myLastHomeId 7 and several home rows, the row for home 7 and the
            // final row get margin 0, and the rest get the inset saved in dividerMarginStart. Both
            // branches set the margin because recycled holders keep their old params.
            if (homeBean.getId() == myLastHomeId || position == getItemCount() - 1) {
                layoutParams.setMarginStart(0);
            } else {
                layoutParams.setMarginStart(homeViewHolder.dividerMarginStart);
            }
            homeViewHolder.divider.setLayoutParams(layoutParams);
        }
    }

    View.OnClickListener listener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick((Integer) v.getTag());
            }
        }
    };

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not home ids, so an item's id changes when it moves in the list.
        return position;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        public TitleViewHolder(View view) {
            super(view);
            title = (TextView)view.findViewById(R.id.home_manager_list_title);
        }
    }

    class HomeViewHolder extends RecyclerView.ViewHolder {
        View icon;
        TextView name;
        ImageView arrow;
        View divider;
        int dividerMarginStart;
        public HomeViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.home_icon);
            name = (TextView)view.findViewById(R.id.tv_home_name);
            arrow = (ImageView)view.findViewById(R.id.icon_right);
            divider = view.findViewById(R.id.home_item_divider_line);
            // Read once from the inflated layout so that a margin set to 0 can be put back on a
            // later bind.
            dividerMarginStart = ((RelativeLayout.LayoutParams) divider.getLayoutParams()).getMarginStart();
            // In right-to-left layouts the arrow is mirrored horizontally by a negative X scale.
            if(DeviceUtils.isRtl()){
                arrow.setScaleX(-1.0F);
            }
        }
    }

    @Override
    public int getItemCount() {
        return homeBeanList.size();
    }
}
