/*
 * Extends ListView into a picker. While the list scrolls, it fades rows by their distance from the
 * middle row, hides rows more than two away from it, and marks the middle row selected. When
 * scrolling comes to rest, or after a scheduled delay, a task clicks the middle row through the
 * item click listener, so the owner can commit that row. The list's own selected flag, set by the
 * owner, turns off the rest-triggered click while the owner drives a scroll itself. Tasks run on a
 * main-looper handler, and each schedule cancels the previous task, so at most one is pending.
 */
package com.ralbevik.rose.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 风速选择列表，有透明度渐变效果，还有滑动归位效果
 */
public class WindListView extends ListView {

    private int scrollStep = 1;
    // 滑动结束行为归位的任务
    private CenterItemClickTask settleTask;
    /**
     * Posts to the main thread. Set to null by release.
     */
    private Handler handler;
    /**
     * Replaces the view's selected state: setSelected and isSelected only write and read this flag
     * and never reach the base class.
     */
    private boolean selected;

    public WindListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    public WindListView(Context context) {
        this(context, null);
    }

    public WindListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initScrollListener() {
        handler = new Handler(Looper.getMainLooper());
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A scroll at rest settles at once unless the owner has set the flag. Any other
                // scroll state cancels a pending settle.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!selected) {
                        scheduleSettle(0);
                    }

                } else {
                    cancelSettle();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example with 7 visible rows: the middle is child 3 at alpha 1, children 2 and 4
                // get 0.9, children 1 and 5 get 0.4, and children 0 and 6 are hidden and disabled.
                for (int i = 0; i < getChildCount(); i++) {
                    View visibleChild = getChildAt(i);
                    // 最多显示5个项目
                    if (i < visibleItemCount / 2 - 2) {
                        visibleChild.setAlpha(0);
                        visibleChild.setSelected(false);
                        visibleChild.setEnabled(false);
                    } else if (i > visibleItemCount / 2 + 2) {
                        visibleChild.setAlpha(0);
                        visibleChild.setSelected(false);
                        visibleChild.setEnabled(false);
                    } else if (i < visibleItemCount / 2) {
                        visibleChild.setAlpha((float) Math.pow(i + 1, 2) * 0.2f / 2);
                        visibleChild.setSelected(false);
                        visibleChild.setEnabled(true);
                    }else if (i == visibleItemCount / 2) {
                        visibleChild.setAlpha(1);
                        visibleChild.setSelected(true);
                        visibleChild.setEnabled(true);
                    } else if (i > visibleItemCount / 2) {
                        visibleChild.setAlpha((float) Math.pow(visibleItemCount - i, 2) * 0.2f / 2);
                        visibleChild.setSelected(false);
                        visibleChild.setEnabled(true);
                    }

                }
            }
        });

    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 延迟一段时间（由使用者传入）后，对滑动列表的中间选项执行一次点击
     *
     * @param millis 时间（毫秒）
     */
    public void scheduleSettle(long millis) {
        // Replaces any pending task, so only the latest delay counts.
        if (settleTask != null) {
            cancelSettle();
        }
        settleTask = new CenterItemClickTask();
        handler.postDelayed(settleTask, millis);
    }


    /**
     * 延迟两秒后，对滑动列表的中间选项执行一次点击
     */
    public void scheduleSettleDefault() {
        if (settleTask != null) {
            cancelSettle();
        }
        settleTask = new CenterItemClickTask();
        handler.postDelayed(settleTask, 2000);
    }

    /**
     * 取消归位任务并释放Handler
     */
    public void release() {
        if (settleTask != null) {
            cancelSettle();
        }
        // After this no settle may be scheduled, since scheduling posts to this handler.
        handler = null;
    }

    public void cancelSettle() {
        if (settleTask != null) {
            handler.removeCallbacks(settleTask);
            settleTask = null;
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    class CenterItemClickTask implements Runnable {

        @Override
        public void run() {
            int visibleCount = getLastVisiblePosition() - getFirstVisiblePosition() + 1;
            // An item click listener must be set before this runs. Example: rows 5997 to 6003
            // visible give a count of 7, so child 3 is clicked as position 6000. The id passed is
            // always 0.
            getOnItemClickListener().onItemClick(WindListView.this, getChildAt(visibleCount / 2),
                    visibleCount / 2 + getFirstVisiblePosition(), 0);
        }
    }
}
