/*
 * Adapts a list of picture file paths for a grid, with the add cell always at the end. The list is
 * the caller's own object, so the grid reflects later changes to it once the adapter refreshes.
 */
package com.ralbevik.setting.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralbevik.account.R;

import java.io.File;
import java.util.List;

/**
 * Feedback pictures in a grid, followed by an "add picture" cell while fewer than MAX_PICS are
 * picked. Only the add cell is enabled, so only it can be clicked.
 */
public class FeedBackAdapter extends BaseAdapter {

    public static final int MAX_PICS = 5;

    private Context mContext;
    private List<String> mPicList;

    public FeedBackAdapter(Context context, List<String> picList) {
        this.mContext = context;
        this.mPicList = picList;
    }

    @Override
    public int getCount() {
        int size = mPicList.size();
        // With 3 pictures there are 4 cells, the fourth being the add cell; at 5 pictures the add
        // cell is gone and the count is 5.
        return size < MAX_PICS ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item and gives null.
        return position < mPicList.size() ? mPicList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Picture positions are disabled; only positions from mPicList.size() on, which is the add
        // cell alone, are enabled.
        return position >= mPicList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_feedback_pic_item, parent, false);
        }
        ImageView ivPic = (ImageView) convertView.findViewById(R.id.iv_feedback_pic);
        if (position < mPicList.size()) {
            Glide.with(mContext).load(new File(mPicList.get(position))).centerCrop().into(ivPic);
        } else {
            // A recycled view may still have a Glide load pending, so it is cleared before the add
            // icon is set; otherwise that load could replace the icon.
            Glide.clear(ivPic);
            ivPic.setImageResource(R.drawable.setting_feedback_add_pic);
        }
        return convertView;
    }
}
