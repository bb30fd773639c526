/*
 * Sizes a ListView to show a chosen number of rows by measuring adapter views with no size limit
 * and writing the total into its layout params. One variant works from a fractional row count and
 * another adds half a row. It also reads the status bar height and measures any view's natural
 * size.
 */
package android.gree.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 根据item个数计算listview的高度
 */
public class ViewMeasureUtil {
    public static void setListViewHeight(ListView listView, int m) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Nothing changes when the list holds m or fewer items, so it keeps the height it already
        // had.
        if (m >= listAdapter.getCount()) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < m; i++) {
            // Passing null as convertView makes the adapter build a fresh view for measuring, and
            // measure(0, 0) means UNSPECIFIED on both axes, so each row reports its natural
            // height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = totalHeight;
    }

    public static void setListViewFloatHeight(ListView listView, float m) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0);  //计算子项View 的宽高
        // Only the first row is measured and taken as typical: a 100 px row with m = 3.5 gives
        // 350, and the int cast drops any fraction.
        int totalHeight = (int) (listItem.getMeasuredHeight() * m);  //第一项高度乘以m
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = totalHeight;
    }

    public static void setListViewHeightHalf(ListView listView, int m) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        if (m >= listAdapter.getCount()) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < m; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            // With m = 3 rows of 100 px this gives 300 + 50 = 350, so the list is tall enough to
            // show an extra half row.
            if (i == m - 1)
                totalHeight += listItem.getMeasuredHeight() / 2;  //最后一项再加半个高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = totalHeight;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension named status_bar_height; an id of 0 means it was not
        // found, and 60 px is used instead.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = 60;
        }

        return result;
    }

    public static int getMeasuredHeight(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int mHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Both specs are UNSPECIFIED, so the view reports the size its content wants, free of any
        // parent limit.
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    public static int getMeasuredWidth(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int mHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredWidth();
    }
}
