/*
 * Shows home members in a RecyclerView using one row layout, where a member whose id is
 * DETAIL_ADD_BTN is drawn as an add button instead of an avatar and name. Each bound row stores
 * its position as a view tag, and one shared click listener reads that tag back and reports the
 * position to the registered OnItemClickListener2. Rows near the end of the list draw their bottom
 * line without its start margin, and the others restore the margin taken from the layout.
 */
package com.ralbevik.home.homemanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.gree.helper.Base64Util;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevik.home.R;
import com.ralbevik.home.homemanager.bean.HomeMembersBean;

import java.util.List;

public class HomeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Member id of the placeholder item that shows the "add" button
    public final static int DETAIL_ADD_BTN = -1;

    private LayoutInflater inflater;
    private List<HomeMembersBean> homeBeanList;
    private OnItemClickListener2 mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener2) {
        this.mOnItemClickListener = onItemClickListener2;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }

    public HomeDetailAdapter(Context context, List<HomeMembersBean> homeBeanList) {
        inflater = LayoutInflater.from(context);
        setData(homeBeanList);
    }

    /**
     * Only swaps the list reference; the RecyclerView is not told of the change here.
     */
    public void setData(List<HomeMembersBean> homeBeanList) {
        this.homeBeanList = homeBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.home_mamber_item_layout, parent, false);
        return new HomeMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hostView, int position) {
        HomeMemberViewHolder homeViewHolder = (HomeMemberViewHolder) hostView;
        // The shared listener casts this tag back to Integer, so it is set on every bind to match
        // the row's current position.
        homeViewHolder.itemView.setTag(position);
        homeViewHolder.itemView.setOnClickListener(listener);
        HomeMembersBean homeBean = homeBeanList.get(position);
        // The nickname is preferred, and the user name is used when the nickname is null or empty.
        String name = homeBean.getNname();
        if (TextUtils.isEmpty(name)) {
            name = homeBean.getUname();
        }
        if(homeBean.getId() != DETAIL_ADD_BTN){
            homeViewHolder.addIcon.setVisibility(View.GONE);
            homeViewHolder.avatar.setVisibility(View.VISIBLE);
            homeViewHolder.name.setText(name);
            // When the avatar string yields no bitmap, the default user picture is shown instead.
            Bitmap bitmap = Base64Util.stringToBitmap(homeBean.getAvatar());
            if(bitmap == null){
                homeViewHolder.avatar.setImageResource(R.drawable.share_icon_user_pic);
            }else{
                homeViewHolder.avatar.setImageBitmap(bitmap);
            }
        }else{
            homeViewHolder.addIcon.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the avatar's space in the layout, unlike GONE. The name text is not
            // set in this branch, so an add row gets its name only from the block below, when it
            // is one of the last two rows.
            homeViewHolder.avatar.setVisibility(View.INVISIBLE);
        }

        // Only the last two positions pass this test. With 5 items, getItemCount() - 3 is 2, so
        // positions 3 and 4 get a bottom line with no start margin. Both branches set the margin
        // because a recycled holder keeps the params of the row it showed before.
        if(position > getItemCount() - 3){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeViewHolder.bottomLine.getLayoutParams();
            layoutParams.setMarginStart(0);
            homeViewHolder.bottomLine.setLayoutParams(layoutParams);
            homeViewHolder.name.setText(name);
        }else{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeViewHolder.bottomLine.getLayoutParams();
            // bottomLineMarginStart was read from the freshly inflated layout, so this puts back
            // the original inset after a recycled row had it set to 0.
            layoutParams.setMarginStart(homeViewHolder.bottomLineMarginStart);
            homeViewHolder.bottomLine.setLayoutParams(layoutParams);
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
        // Item ids are the member ids, so the add placeholder reports -1.
        return homeBeanList.get(position).getId();
    }

    class HomeMemberViewHolder extends RecyclerView.ViewHolder {
        ImageView addIcon;
        ImageView avatar;
        TextView name;
        View bottomLine;
        /**
         * Captured once at construction, before any bind can change the margin, so it always holds
         * the layout's value.
         */
        int bottomLineMarginStart;
        public HomeMemberViewHolder(View view) {
            super(view);
            addIcon = (ImageView)view.findViewById(R.id.img_user_add);
            avatar = (ImageView)view.findViewById(R.id.home_member_avatar);
            name = (TextView)view.findViewById(R.id.home_member_name);
            bottomLine = view.findViewById(R.id.home_detail_bottom_line);
            bottomLineMarginStart = ((RelativeLayout.LayoutParams) bottomLine.getLayoutParams()).getMarginStart();
        }
    }

    @Override
    public int getItemCount() {
        return homeBeanList.size();
    }
}
