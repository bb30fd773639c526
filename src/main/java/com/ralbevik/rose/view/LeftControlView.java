/*
 * Builds a left control panel with three buttons for mode, wind speed and light, plus two
 * scrolling pickers that take the place of the mode and speed buttons while a choice is made. Each
 * picker's adapter reports Integer.MAX_VALUE rows and wraps positions with a modulo, and the list
 * starts a thousand cycles in, so it scrolls in either direction without reaching an end. A tapped
 * row, or the row clicked by WindListView's timed click, is scrolled to the fourth visible slot. A
 * settle task then reads the first visible position, adds 3, stores the result in selectedMode or
 * selectedSpeed and tells the LeftControlListener. The speed picker opens and closes with value
 * animators that move the mode and light buttons apart, the mode picker swaps visibility after 200
 * ms, and the whole panel slides in and out with view animations.
 */
package com.ralbevik.rose.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevik.rose.R;
import com.cysavan.sdk.util.DisplayUtil;
import com.cysavan.sdk.log.SdkLogger;
import com.cysavan.sdk.view.WaterTextView;

/**
 * 左侧控制区域视图
 */
public class LeftControlView extends FrameLayout implements View.OnClickListener, Animation.AnimationListener {

    public static final int[] speedLevels = {1,5,2,4,3};
    /**
     * Optional. Every call site checks it for null, so events are dropped until a listener is set.
     */
    private LeftControlListener listener;
    private WindSpeedAdapter windSpeedAdapter;
    private ModeAdapter modeAdapter;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private WindListView windSpeedList;
    private WindListView modeList;
    private TextView modeText;
    private TextView speedText;
    private TextView lightText;
    /**
     * Index into modeIcons, 0 to 4. Mode 0 limits speed to the six short icons.
     */
    int selectedMode = 0;
    /**
     * A 0-based index into currentIcons. The listener receives this value plus 1.
     */
    int selectedSpeed = 0;
    /**
     * Created and posted in the same call and cleared by the task itself after it runs, so a null
     * field means no tap-driven settle is queued.
     */
    private SpeedSettleTask speedSettleTask;
    private ModeSettleTask modeSettleTask;
    /**
     * Created on first use and then reused. showSpeedList and hideSpeedList keep the two from
     * running at the same time.
     */
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    /**
     * Resting margin of the mode and light buttons, 120 dp in pixels. The speed animators add up
     * to half the expand height to it.
     */
    private int baseMargin;

    private void initViews() {
        baseMargin = DisplayUtil.dpToPx(getContext(), 120);
        inflate(getContext(), R.layout.rose_view_left_control, this);
        windSpeedList = (WindListView) findViewById(R.id.windSpeedList);
        modeText = (TextView) findViewById(R.id.controlMode);
        speedText = (TextView) findViewById(R.id.controlSpeed);
        lightText = (TextView) findViewById(R.id.controlLight);
        modeList = (WindListView) findViewById(R.id.modeList);
        modeText.setOnClickListener(this);
        lightText.setOnClickListener(this);
        speedText.setOnClickListener(this);
        // currentIcons must be set before the adapter is attached and before setListViewHeight,
        // because getView and the height measurement both read it. At construction selectedMode is
        // 0, so the short set is used.
        refreshSpeedIcons();
        windSpeedAdapter = new WindSpeedAdapter();
        windSpeedList.setAdapter(windSpeedAdapter);
        // Starting a thousand cycles in leaves room to scroll far both ways. The minus 3 puts the
        // selected icon in the fourth visible row, which settleSpeedSelection reads back as first
        // visible plus 3. Example: with 6 icons and selectedSpeed 0 the list starts at row 5997,
        // and (5997 + 3) % 6 = 0.
        windSpeedList.setSelection(currentIcons.length * 1000 + selectedSpeed - 3);
        // Row taps go to each row's own click listener set in getView. This item listener is
        // reached through WindListView's timed click on the middle row.
        windSpeedList.setOnItemClickListener(windSpeedAdapter);
        // 重新计算风速列表高度
        setListViewHeight(windSpeedList);
        modeAdapter = new ModeAdapter();
        modeList.setAdapter(modeAdapter);
        // Same offset for the five mode icons. Example: selectedMode 2 starts at row 4999, and
        // (4999 + 3) % 5 = 2.
        modeList.setSelection(modeIcons.length * 1000 + selectedMode - 3);
        modeList.setOnItemClickListener(modeAdapter);
        // 重新计算功能选择列表高度
        setListViewHeight(modeList);
        // 左侧控制区域滑入动画
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
        // 左侧控制区域滑出动画
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
        // Both slide animations report to onAnimationEnd, which sets the final visibility.
        slideInAnimation.setAnimationListener(this);
        slideOutAnimation.setAnimationListener(this);
    }

    public LeftControlView(Context context) {
        this(context, null);
    }

    public LeftControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setLeftControlListener(LeftControlListener listener) {
        this.listener = listener;
    }

    /**
     * onSpeedSelected receives 1-based speed levels. onModeSelected receives 0-based indexes into
     * the mode icons. onUserTouch fires for every touch event dispatched to the panel.
     */
    public interface LeftControlListener {
        /**
         * 有风速调整
         *
         * @param windSpeedLevel 风速等级
         */
        void onSpeedSelected(int windSpeedLevel);

        /**
         * 操作模式改变
         *
         * @param mode 模式类型
         */
        void onModeSelected(int mode);

        /**
         * 灯光开关改变
         * @param on 是否开启
         */
        void onLightToggled(boolean on);

        /**
         * 用户产生了交互
         */
        void onUserTouch();
    }

    /**
     * Disabling also closes any open picker without reporting a choice. The collapse animation
     * later reads the panel's enabled state to leave the speed button at half opacity.
     */
    public void setEnable(boolean enable) {
        setEnabled(enable);
        lightText.setEnabled(enable);
        modeText.setEnabled(enable);
        speedText.setEnabled(enable);
        if (!enable) {
            stopScrolling();
        }
    }

    /**
     * Clears both pickers' handlers. After this call no settle may be scheduled on either list,
     * since scheduling posts to that handler.
     */
    public void releaseLists() {
        windSpeedList.release();
        modeList.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.controlMode) {
            showModeList();
        } else if (id == R.id.controlSpeed) {
            showSpeedList();
        } else if (id == R.id.controlLight) {
            // Flips the light button's selected state and reports the new state. setLightSelected
            // changes the state without a callback.
            if (lightText.isSelected()) {
                lightText.setSelected(false);
            } else {
                lightText.setSelected(true);
            }
            if (listener != null) {
                listener.onLightToggled(lightText.isSelected());
            }
        }

    }

    /**
     * Updates the button only; the listener is not called.
     */
    public void setLightSelected(boolean selected) {
        lightText.setSelected(selected);
    }

    /**
     * 设置当前的功能选择
     *
     * @param modeIdx 模式标识
     */
    public void selectMode(int modeIdx) {
        // modeIdx must be 0 to 4 to index modeIcons. The listener is not called, and currentIcons
        // is not switched until the next refreshSpeedIcons.
        selectedMode = modeIdx;
        modeText.setCompoundDrawablesWithIntrinsicBounds(0, modeIcons[modeIdx], 0, 0);
    }

    /**
     * 设置当前的风速
     *
     * @param speedLevel 风速等级
     */
    public void selectSpeed(int speedLevel) {
        // speedLevel is a 0-based index into the speed icons of the current mode: 0..5 in mode 0, 0..6
        // otherwise. The listener side uses 1-based levels.
        selectedSpeed = speedLevel;
        // Runs after the assignment, so in mode 0 a level of 6 is lowered to 5 before the icon
        // lookup.
        refreshSpeedIcons();
        speedText.setCompoundDrawablesWithIntrinsicBounds(0, currentIcons[selectedSpeed], 0, 0);
    }

    private void showModeList() {
        // After 200 ms the three buttons are hidden and the mode picker takes their place,
        // re-bound and positioned with the current mode in the fourth row.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                speedText.setVisibility(GONE);
                lightText.setVisibility(GONE);
                modeText.setVisibility(GONE);
                modeList.setVisibility(VISIBLE);
                // If the list is left alone, WindListView clicks its middle row after two seconds,
                // which commits the current mode.
                modeList.scheduleSettleDefault();
                modeList.setAdapter(modeAdapter);
                modeList.setSelection(modeIcons.length * 1000 + selectedMode - 3);
                // Clearing the list's flag lets WindListView settle by itself whenever a scroll
                // comes to rest.
                modeList.setSelected(false);
                modeAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    private void settleModeSelection() {
        // scrollToView leaves the chosen row in the fourth visible slot, so that row is the first
        // visible row plus 3. Example: first visible 5002 gives (5002 + 3) % 5 = 0.
        int selected = modeList.getFirstVisiblePosition();
        selectedMode = (selected + 3) % modeIcons.length;
        modeText.setCompoundDrawablesWithIntrinsicBounds(0, modeIcons[selectedMode], 0, 0);
        if (listener != null) {
            listener.onModeSelected(selectedMode);
        }
        // The listener hears of the new mode before the speed clamp below runs.
        hideModeList();
        // 智能模式下不支持最高档风速
        if (selectedMode == 0 && selectedSpeed == windSpeedIconsFull.length - 1) {
            // selectSpeed only updates the view, so onSpeedSelected is not called for this clamp.
            selectSpeed(windSpeedIconsShort.length - 1);
        }
    }

    private void hideModeList() {
        // Restores the three buttons 200 ms later, the same delay used to open the picker.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                modeList.setVisibility(GONE);
                speedText.setVisibility(VISIBLE);
                lightText.setVisibility(VISIBLE);
                modeText.setVisibility(VISIBLE);
            }
        }, 200);
    }

    private void showSpeedList() {
        if (expandAnimator == null) {
            // Only the animated fraction is read below, so the end value given to ofInt does not
            // change the margins.
            expandAnimator = ValueAnimator.ofInt(0, DisplayUtil.getAnimationRange(getContext()));
            expandAnimator.setInterpolator(new DecelerateInterpolator());
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();
                    FrameLayout.LayoutParams mParams = (LayoutParams) modeText.getLayoutParams();
                    // Each margin grows from baseMargin to baseMargin plus half the expand height,
                    // so together the two add the full expand height. At fraction 0.5 each margin
                    // is baseMargin plus a quarter of that height.
                    mParams.bottomMargin = (int) (baseMargin + DisplayUtil.getExpandHeight(getContext()) * progress / 2);
                    FrameLayout.LayoutParams lParams = (LayoutParams) lightText.getLayoutParams();
                    lParams.topMargin = (int) (baseMargin + DisplayUtil.getExpandHeight(getContext()) * progress / 2);
                    lightText.setLayoutParams(lParams);
                    // The speed button fades out as the picker fades in.
                    speedText.setAlpha(1 - progress);
                    windSpeedList.setAlpha(progress);
                    // On the final frame the button is removed, the list gets a two-second timed
                    // click, and its flag is cleared so that idle scrolls settle.
                    if (progress == 1) {
                        speedText.setVisibility(GONE);
                        windSpeedList.scheduleSettleDefault();
                        windSpeedList.setSelected(false);
                    }
                }
            });
        }
        if (expandAnimator.isRunning() || (collapseAnimator != null && collapseAnimator.isRunning())) {
            // 动画执行过程不接受数据变更请求
            return;
        }
        // Re-reads the icon set for the current mode and puts the current speed in the fourth row,
        // as initViews does.
        refreshSpeedIcons();
        windSpeedList.setAdapter(windSpeedAdapter);
        windSpeedList.setSelection(currentIcons.length * 1000 + selectedSpeed - 3);
        // The picker starts transparent so the animator can fade it in.
        windSpeedList.setAlpha(0);
        windSpeedList.setVisibility(VISIBLE);
        windSpeedAdapter.notifyDataSetChanged();
        expandAnimator.start();
    }

    /**
     * Seven speed icons are used in every mode except 0. The short set holds the first six, so
     * mode 0 tops out at index 5.
     */
    private static final int[] windSpeedIconsFull = new int[]{R.drawable.windspeed1, R.drawable.windspeed2,
            R.drawable.windspeed3, R.drawable.windspeed4, R.drawable.windspeed5, R.drawable.windspeed6, R.drawable.windspeed7};
    private static final int[] windSpeedIconsShort = new int[]{R.drawable.windspeed1, R.drawable.windspeed2,
            R.drawable.windspeed3, R.drawable.windspeed4, R.drawable.windspeed5, R.drawable.windspeed6};
    /**
     * Five modes. Index 0 is the mode that uses the short speed set.
     */
    private static final int[] modeIcons = new int[]{
            R.drawable.selector_ar_auto,
            R.drawable.selector_ar_snowflake,
            R.drawable.selector_ar_aefaction,
            R.drawable.selector_ar_leaf,
            R.drawable.selector_ar_hot};

    /**
     * Points at one of the two speed arrays. The speed adapter, the settle path and the select
     * path all index it modulo its length.
     */
    private int[] currentIcons;

    private void refreshSpeedIcons() {
        if (selectedMode == 0) {
            currentIcons = windSpeedIconsShort;
            // Lowers only index 6, the top level of the full set, to 5; other indexes pass
            // through. Switching back to another mode does not restore 6.
            selectedSpeed = selectedSpeed == windSpeedIconsFull.length - 1 ? windSpeedIconsShort.length - 1 : selectedSpeed;
        } else {
            currentIcons = windSpeedIconsFull;
        }

    }

    private class WindSpeedAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private double density = getContext().getResources().getDisplayMetrics().density;

        @Override
        public int getCount() {
            // Effectively unbounded, so the picker never reaches an end. Positions wrap through
            // the icons with a modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            // Example with the short set: position 5998 gives 5998 % 6 = 4, the fifth icon.
            return currentIcons[position % currentIcons.length];
        }

        @Override
        public long getItemId(int position) {
            return position % currentIcons.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new WaterTextView(getContext());
                ((WaterTextView) convertView).setText("");
            }
            WaterTextView tv = (WaterTextView) convertView;
            tv.setCompoundDrawablesWithIntrinsicBounds(0, currentIcons[position % currentIcons.length], 0, 0);
            // The click listener is set again on every bind, so a recycled row always scrolls
            // itself.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToView(v);
                }
            });
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reached through WindListView's timed click on the middle row. Row taps go through
            // the click listener set in getView.
            scrollToView(view);
        }

        private void scrollToView(View view) {
            // 取消之前的任务
            if (speedSettleTask != null) {
                // Removes a settle still waiting from an earlier tap, so only the latest tap
                // commits. The task object is reused.
                getHandler().removeCallbacks(speedSettleTask);
            }
            if (speedSettleTask == null) {
                speedSettleTask = new SpeedSettleTask();
            }
            SdkLogger.log("View Item Top=" + view.getTop());
            // Distance that brings the tapped row to three row heights below the top, the fourth
            // slot. Example: height 60 and top 300 give 120, then 130 with the extra 10. Top 120
            // gives -60, a scroll up with nothing added.
            int scrollY = view.getTop() - view.getHeight() * 3;
            if (scrollY > 0) {
                scrollY += 10;
            }
            // Setting the list's flag stops WindListView from settling by itself when this scroll
            // ends. cancelSettle drops its pending timed click, so the task below is the only one
            // that commits.
            windSpeedList.setSelected(true);
            windSpeedList.cancelSettle();
            windSpeedList.smoothScrollBy(scrollY, 200);
            // Posted 100 ms after the 200 ms scroll should end, so the task reads the settled
            // first visible position.
            postDelayed(speedSettleTask, 300);
        }
    }

    private class ModeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private double density = getContext().getResources().getDisplayMetrics().density;

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item data; only getView supplies the icon.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new WaterTextView(getContext());
                ((WaterTextView) convertView).setText("");
            }
            WaterTextView tv = (WaterTextView) convertView;
            tv.setCompoundDrawablesWithIntrinsicBounds(0, modeIcons[position % modeIcons.length], 0, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToView(v);
                }
            });
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            scrollToView(view);
        }

        /**
         * Same flow as the speed picker: the tapped row moves to the fourth slot, and
         * ModeSettleTask commits it after 300 ms.
         */
        private void scrollToView(View view) {
            // 取消之前的任务
            if (modeSettleTask != null) {
                getHandler().removeCallbacks(modeSettleTask);
            }
            if (modeSettleTask == null) {
                modeSettleTask = new ModeSettleTask();
            }
            SdkLogger.log("View Item Top=" + view.getTop() + "View Item Height=" + view.getHeight());
            int scrollY = view.getTop() - view.getHeight() * 3;
            if (scrollY > 0) {
                scrollY += 10;
            }
            modeList.setSelected(true);
            modeList.cancelSettle();
            modeList.smoothScrollBy(scrollY, 200);
            postDelayed(modeSettleTask, 300);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called for each touch event reaching the panel, before any child sees it, so a single
        // gesture produces several callbacks.
        if (listener != null) {
            listener.onUserTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void settleSpeedSelection() {
        // Example with the full set: first visible 6001 gives (6001 + 3) % 7 = 5, the sixth icon,
        // and the listener receives 6.
        int selected = windSpeedList.getFirstVisiblePosition();
        selectedSpeed = (selected + 3) % currentIcons.length;
        speedText.setCompoundDrawablesWithIntrinsicBounds(0, currentIcons[selectedSpeed], 0, 0);
        if (listener != null) {
            listener.onSpeedSelected(selectedSpeed + 1);
        }
        hideSpeedList();
    }

    class SpeedSettleTask implements Runnable {
        @Override
        public void run() {
            settleSpeedSelection();
            // Clearing the field makes the next tap create a fresh task.
            speedSettleTask = null;
        }
    }


    class ModeSettleTask implements Runnable {
        @Override
        public void run() {
            settleModeSelection();
            modeSettleTask = null;
        }
    }

    private void hideSpeedList() {
        if (collapseAnimator == null) {
            // Runs the expand in reverse by using 1 minus the fraction. As with the expand, the
            // start and end values are not read.
            collapseAnimator = ValueAnimator.ofInt(DisplayUtil.getExpandHeight(getContext()), 0);
            collapseAnimator.setInterpolator(new DecelerateInterpolator());
            collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();
                    FrameLayout.LayoutParams mParams = (LayoutParams) modeText.getLayoutParams();
                    mParams.bottomMargin = (int) (baseMargin + DisplayUtil.getExpandHeight(getContext()) * (1 - progress) / 2);
                    FrameLayout.LayoutParams lParams = (LayoutParams) lightText.getLayoutParams();
                    lParams.topMargin = (int) (baseMargin + DisplayUtil.getExpandHeight(getContext()) * (1 - progress) / 2);
                    lightText.setLayoutParams(lParams);
                    windSpeedList.setAlpha(1 - progress);
                    // A disabled panel ends with the speed button at half opacity.
                    if (isEnabled()) {
                        speedText.setAlpha(progress);
                    } else {
                        speedText.setAlpha(progress / 2);
                    }
                    if (progress == 1) {
                        windSpeedList.setVisibility(GONE);
                    }
                }
            });
        }
        // Skips the collapse if it is already running. A running expand is cancelled first, so its
        // end does not schedule a settle.
        if (collapseAnimator.isRunning()) {
            return;
        }
        if (expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        // The button is made visible but transparent so the animation can fade it in.
        speedText.setAlpha(0);
        speedText.setVisibility(VISIBLE);

        collapseAnimator.start();
    }

    public void stopScrolling() {
        // Drops pending choices. Queued settle tasks are removed, and open pickers close without
        // settling or calling the listener.
        if (speedSettleTask != null) {
            getHandler().removeCallbacks(speedSettleTask);
        }
        if (modeSettleTask != null) {
            getHandler().removeCallbacks(modeSettleTask);
        }
        if (windSpeedList.getVisibility() == VISIBLE) {
            windSpeedList.setSelected(true);
            windSpeedList.cancelSettle();
            hideSpeedList();
        }
        if (modeList.getVisibility() == VISIBLE) {
            modeList.setSelected(true);
            modeList.cancelSettle();
            hideModeList();
        }
    }

    public void settleScrolling() {
        // Commits instead of dropping: each open picker's current position is read and reported,
        // as if its settle task had run now.
        if (speedSettleTask != null) {
            getHandler().removeCallbacks(speedSettleTask);
        }
        if (modeSettleTask != null) {
            getHandler().removeCallbacks(modeSettleTask);
        }
        if (windSpeedList.getVisibility() == VISIBLE) {
            windSpeedList.setSelected(true);
            windSpeedList.cancelSettle();
            settleSpeedSelection();
        }
        if (modeList.getVisibility() == VISIBLE) {
            modeList.setSelected(true);
            modeList.cancelSettle();
            settleModeSelection();
        }
    }

    public void toggle() {
        if (getVisibility() == VISIBLE) {
            // Any open picker is committed before the panel slides out.
            settleScrolling();
            startAnimation(slideOutAnimation);
        } else {
            // Leaving GONE first gives the panel a layout while it slides in. onAnimationEnd then
            // makes it VISIBLE.
            setVisibility(INVISIBLE);
            startAnimation(slideInAnimation);
        }
    }

    public void hide() {
        // Unlike toggle, open pickers are not committed here.
        if (getVisibility() == VISIBLE) {
            startAnimation(slideOutAnimation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Any animation other than the slide-in, that is the slide-out, ends with the panel GONE.
        if (animation == slideInAnimation) {
            setVisibility(VISIBLE);
        } else {
            // 隐藏动画结束
            setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 根据列表项的高度设置列表高度
     *
     * @param listView 需要设置高度的列表
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Returns early when no adapter is set, so this must run after setAdapter.
        if (listAdapter == null) {
            return;
        }
        // Only row 0 is measured, with UNSPECIFIED specs from measure(0, 0), so every row is taken
        // to share its natural height.
        View listItem = listAdapter.getView(0, null, listView);
        // 测量列表项的高度
        listItem.measure(0, 0);
        final double TAB_EACH_LINE_PROPORTION = 6.775;
        // 约6.775个列表项的高度
        int newTotalHeight = (int) (listItem.getMeasuredHeight() * TAB_EACH_LINE_PROPORTION);
        // 获取布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Six dividers sit between about seven rows. Example: rows of 60 px and 2 px dividers give
        // (int) 406.5 = 406 plus 12, a height of 418 px.
        int dividerCount = 6;
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        params.height = newTotalHeight + (listView.getDividerHeight() * dividerCount);
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
