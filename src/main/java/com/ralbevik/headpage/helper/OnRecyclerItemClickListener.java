/*
 * Turns RecyclerView touches into item click and long-press callbacks. Both touch hooks feed every
 * event to one gesture detector. Its tap listener finds the child under the touch point and hands
 * that child's ViewHolder to the subclass's onItemClick or onItemLongClick. Hit-testing uses the
 * RecyclerView passed to the constructor, not the rv argument, so the listener should be added to
 * that same view.
 */
package com.ralbevik.headpage.helper;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;

    private GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(
                recyclerView.getContext(), new TapGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture with the RecyclerView and its children, so scrolling
        // and child clicks still work while the detector only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap between items or past the last one finds no child, so no callback fires.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (null != child) {
                final RecyclerView.ViewHolder childViewHolder =
                        recyclerView.getChildViewHolder(child);
                onItemClick(childViewHolder);
            }
            return true;    //需要返回true
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press on empty space is dropped the same way as a tap.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (null != child) {
                final RecyclerView.ViewHolder childViewHolder =
                        recyclerView.getChildViewHolder(child);
                onItemLongClick(childViewHolder);
            }
        }
    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder);

}
