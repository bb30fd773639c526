package android.gree.common.MoveList;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Keeps a scene's command list and the list of connector lines drawn beside it scrolled together,
 * and holds whether the scene list is being edited (in edit mode its rows can be dragged).
 */
public class ListViewScrollUtil {

    private static ListViewScrollUtil instance;
    private boolean isEdit;

    private ListViewScrollUtil() {
    }

    public static synchronized ListViewScrollUtil getInstance() {
        if (instance == null) {
            instance = new ListViewScrollUtil();
        }
        return instance;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Whenever mainList scrolls, followList is put at the same first row and offset. Touches on
     * followList are handed to mainList, so only mainList scrolls (or drags) by itself.
     */
    public static void setListViewOnTouchAndScrollListener(final ListView mainList, final ListView followList) {
        mainList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View first = view.getChildAt(0);
                View followFirst = followList.getChildAt(0);
                // Only a real change moves followList: setSelectionFromTop lays it out again.
                if (first != null && (followFirst == null || followList.getFirstVisiblePosition() != firstVisibleItem
                        || followFirst.getTop() != first.getTop())) {
                    followList.setSelectionFromTop(firstVisibleItem, first.getTop());
                }
            }
        });
        followList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mainList.dispatchTouchEvent(event);
                return true;
            }
        });
    }
}
