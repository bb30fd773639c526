/*
 * Shows a list of LinearLayout pages in a ViewPager as an endless loop: getCount reports
 * Integer.MAX_VALUE and instantiateItem reduces each position modulo the list size, so the list
 * must not be empty.
 */
package com.ralbevik.headpage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {

    private List<LinearLayout>list;

    public ViewPageAdapter(List<LinearLayout>list){
        this.list = list;
    }
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Map the endless page position onto the list
        position %=list.size();
        if (position<0)

            position=list.size()+position;

        LinearLayout linearLayout = list.get(position);
        ViewParent parent = linearLayout.getParent();
        // The same view comes back for positions a list size apart, and destroyItem never removes
        // it. It is therefore detached from its current parent first, since addView throws on a
        // view that still has one.
        if (parent!=null){
            ((ViewGroup) parent). removeView(linearLayout);
        }
        container.addView(linearLayout);
        return linearLayout;
    }
}
