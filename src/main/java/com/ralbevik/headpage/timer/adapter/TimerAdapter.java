/*
 * Backs a RecyclerView list of timers, where each row shows an on/off switch, the time as HH:MM,
 * the repeat days, the device state and, in delete mode, a checkbox. Row state lives on the shared
 * ListItemBean objects: the switch writes the timer flag and the checkbox writes the selection
 * flag, and getDeleteContent later collects the selected beans. Taps go to the ListItemListener or
 * toggle the checkbox, depending on the isDelete mode that setIsEdit switches. setData swaps the
 * list but does not refresh, so the caller must notify the adapter afterwards.
 */
package com.ralbevik.headpage.timer.adapter;

import android.content.Context;
import android.gree.helper.VibratorHelper;
import android.gree.serializableObject.ListItemBean;
import android.gree.widget.SwitchView;
import android.gree.widget.TimeUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralbevik.headpage.R;
import com.ralbevik.headpage.listener.ListItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * description:定时器列表的adapter
 */
public class TimerAdapter extends RecyclerView.Adapter<TimerAdapter.ItemViewHolder> {
    /**
     * The list is held by reference, and the selection and timer flags are written into its beans.
     * Every listener reads it by adapter position, so it must not be replaced or reordered without
     * notifying the adapter.
     */
    private List<ListItemBean> listItemBeans;

    private Context context;
    private ListItemListener<ListItemBean> listener;
    /**
     * Read both when a row is bound and when it is tapped, so a mode change only reaches visible
     * rows after the notify in setIsEdit.
     */
    private boolean isDelete = false;

    public TimerAdapter(Context context, List<ListItemBean> listItemBeans, ListItemListener<ListItemBean> listener) {
        this.listItemBeans = listItemBeans;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed in, the row's root layout parameters from the XML are not applied
        // against the RecyclerView.
        View itemView = View.inflate(context, R.layout.headpage_item_timer_list, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // The order matters: bindData detaches the old checkbox listener before restoring the
        // checked state, and bindListeners then attaches a listener bound to this position.
        holder.bindData(position);
        holder.bindListeners(position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, since only selectAll checks it for null.
        return listItemBeans.size();
    }


    /**
     * 获得要删除的数据
     */
    public List<ListItemBean> getDeleteContent() {
        // Returns the same bean instances, not copies, in list order; the result is an empty list
        // when nothing is selected.
        List<ListItemBean> beans = new ArrayList<>();
        for (ListItemBean bean : listItemBeans) {
            if (bean.isSelet()) {
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * 切换编辑（删除）模式
     */
    public void setIsEdit(boolean isDelete) {
        // selectAll(false) notifies again and clears every bean's selection, so entering or
        // leaving delete mode always starts with nothing selected.
        this.isDelete =isDelete;
        //刷新界面
        notifyDataSetChanged();
        //取消之前全选的
        selectAll(false);
    }

    /**
     * 设置数据
     */
    public void setData(List<ListItemBean> listItemBeans) {
        // Selection flags set on the old beans are not carried over.
        this.listItemBeans = listItemBeans;
    }

    /**
     * 更新全选状态
     */
    public void selectAll(boolean isSelect) {
        if (listItemBeans != null) {
            for (ListItemBean bean : listItemBeans) {
                bean.setSelet(isSelect);
            }
        }
        // Runs even when the list is null.
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private SwitchView switchView;
        private TextView timeView;
        private TextView deviceStateView;
        private TextView repeatView;
        private CheckBox deleteCheckBox;

        public ItemViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            switchView = (SwitchView) rootView.findViewById(R.id.sv_isTimerOpen);
            timeView = (TextView) rootView.findViewById(R.id.tv_time);
            deviceStateView = (TextView) rootView.findViewById(R.id.tv_isDeviceOpen);
            repeatView = (TextView) rootView.findViewById(R.id.tv_repeat);
            deleteCheckBox = (CheckBox) rootView.findViewById(R.id.cb_isDelete);
        }

        public void bindData(int position) {
            ListItemBean bean = listItemBeans.get(position);
            bean.isTimerOpen();

            switchView.setCheckded(bean.isTimerOpen());
            int hour = bean.getHour();
            int minute = bean.getMinute();
            // Pads to two digits, so hour 7 and minute 5 give "07:05" while 14 and 30 give
            // "14:30".
            String mHour = hour < 10 ? "0" + hour : "" + hour;
            String mMinute = minute < 10 ? "0" + minute : "" + minute;
            timeView.setText(mHour + ":" + mMinute);

            String repeat = getweeks(bean.getRepeat());
            repeatView.setText(repeat);
            String deviceState = bean.isDeviceOpen() ? context.getString(R.string.GR_Open) : context.getString(R.string.GR_Shutdown);
            deviceStateView.setText(deviceState);
            if (isDelete) {
                deleteCheckBox.setVisibility(View.VISIBLE);
                // A recycled holder still carries a listener bound to its previous position, and
                // without clearing it setChecked would write this bean's state into another bean.
                deleteCheckBox.setOnCheckedChangeListener(null);
                deleteCheckBox.setChecked(bean.isSelet());
            } else {
                deleteCheckBox.setVisibility(View.GONE);
            }

        }

        public void bindListeners(final int position) {
            // The listeners are rebuilt on every bind and capture the position at bind time.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isDelete){
                        // The change fires the checkbox listener, which is what stores the
                        // selection on the bean.
                        deleteCheckBox.setChecked(!deleteCheckBox.isChecked());
                    }else{
                        listener.onItemClick(listItemBeans.get(position));
                    }
                }
            });
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemDelete(listItemBeans.get(position));
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
            switchView.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onSwitchStateChange(boolean isOpen) {
                    //数据修改
                    if (VibratorHelper.isVibrator(context)) {
                        VibratorHelper.vibrator(context);
                    }
                    ListItemBean bean = listItemBeans.get(position);
                    // The bean is updated before the listener is told, so the listener receives
                    // the new state.
                    bean.setTimerOpen(isOpen);
                    listener.onItemSwitch(bean);
                }
            });
            deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listItemBeans.get(position).setSelet(isChecked);
                }
            });
        }
    }

    /**
     * Maps each slot i of repeats, where 1 means selected, to TimeUtil.dayNames[i], so repeats
     * must be no longer than that array. For example, [1,0,1,0,0,0,0] gives "day0、day2", all ones
     * give the Everyday text, and all zeros or an empty array give the Once text, because the
     * empty check comes first.
     */
    private String getweeks(int[] repeats) {
        StringBuffer weekDaySB = new StringBuffer();
        boolean isEveryday = true;
        for (int i = 0; i < repeats.length; i++) {
            if (repeats[i] == 1) {
                weekDaySB.append(context.getString(TimeUtil.dayNames[i])).append("、");
            } else {
                isEveryday = false;
            }
        }
        String mRepeat = "";
        if (TextUtils.isEmpty(weekDaySB)) {
            mRepeat = context.getString(R.string.GR_Timer_Once);
        } else if (isEveryday) {
            mRepeat = context.getString(R.string.GR_Everyday);
        } else {
            // Drops the one-character separator left after the last day.
            weekDaySB.deleteCharAt(weekDaySB.length() - 1);
            mRepeat = weekDaySB.toString();
        }
        return mRepeat;
    }
}
