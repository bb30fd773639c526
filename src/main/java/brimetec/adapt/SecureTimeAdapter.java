/*
 * Lists security schedule entries. Each row shows start and end times as HH:MM, taken from the
 * first time entry, plus a repeat summary built from the days of all entries and a switch
 * reflecting whether the entry is valid. In edit mode each row shows a checkbox tied to its bean's
 * select flag; a tap toggles the checkbox in edit mode and calls onEdit otherwise. A long press
 * calls onDelete, and flipping the switch writes "1" or "0" into the bean and calls onUpdate.
 * onBindViewHolder binds the data before attaching listeners, so setting the checkbox state does
 * not trigger the new listener.
 */
package brimetec.adapt;

import android.content.Context;
import android.gree.helper.VibratorHelper;
import android.gree.widget.SwitchView;
import android.gree.widget.TimeUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralbevik.headpage.R;

import java.util.ArrayList;
import java.util.List;

import brimetec.bean.secure.SecureTimeListItemBean;
import brimetec.bean.secure.SecureTimeListRepeatTimeBean;
import brimetec.listener.ItemActionListener;

/**
 *     desc   : 安保时间表适配器
 */

public class SecureTimeAdapter extends RecyclerView.Adapter<SecureTimeAdapter.SecureTimeViewHolder> {

    private List<SecureTimeListItemBean> mSecureTimeListItemBeans;
    private ItemActionListener<SecureTimeListItemBean> listener;
    private Context context;
    private boolean isDelete = false;

    public SecureTimeAdapter(Context context, List<SecureTimeListItemBean> secureTimeListItemBeanList, ItemActionListener<SecureTimeListItemBean> listener) {
        mSecureTimeListItemBeans = secureTimeListItemBeanList;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public SecureTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.headpage_item_secure_timer_list, parent, false);
        return new SecureTimeViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SecureTimeViewHolder holder, int position) {
        // bindData clears the checkbox listener and sets its state before setListeners attaches a
        // new one; reversing the order would let the stored state overwrite the bean through the
        // listener.
        holder.bindData(position);
        holder.setListeners(position);
    }

    @Override
    public int getItemCount() {
        return mSecureTimeListItemBeans.size();
    }

    /**
     * Both entering and leaving edit mode clear every bean's selection, and selectAll notifies the
     * adapter again afterwards.
     */
    public void setIsEdit(boolean flag){
        this.isDelete = flag;
        this.notifyDataSetChanged();
        selectAll(false);
    }

    /**
     * Replaces the list without notifying the adapter, so the caller must refresh the view.
     */
    public void setData(List<SecureTimeListItemBean> list){
        this.mSecureTimeListItemBeans = list;
    }

    public void selectAll(boolean flag){
        // A null list is skipped here, but getItemCount would still throw on it.
        if(mSecureTimeListItemBeans != null){
            for (SecureTimeListItemBean item : mSecureTimeListItemBeans) {
                item.setSelet(flag);
            }
        }
        this.notifyDataSetChanged();
    }

    class SecureTimeViewHolder extends RecyclerView.ViewHolder {

        private TextView startTimeText;
        private TextView endTimeText;
        private TextView repeatText;
        private SwitchView validSwitch;
        private CheckBox deleteCheckBox;
        private View itemView;

        public SecureTimeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            validSwitch = (SwitchView) itemView.findViewById(R.id.sv_secure_isTimerOpen);
            startTimeText = (TextView) itemView.findViewById(R.id.tv_startTime);
            endTimeText = (TextView) itemView.findViewById(R.id.tv_endTime);
            repeatText = (TextView) itemView.findViewById(R.id.tv_secure_repeat);
            deleteCheckBox = (CheckBox) itemView.findViewById(R.id.cb_secure_isDelete);
        }

        public void bindData(int position) {
            SecureTimeListItemBean secureTimeListItemBean = mSecureTimeListItemBeans.get(position);

            List<String> repeatStringList = new ArrayList<>();
            ArrayList<SecureTimeListRepeatTimeBean> time = secureTimeListItemBean.getTime();
            // Requires at least one time entry, since get(0) throws on an empty list; only the
            // first entry's begin and end are shown, even when there are several entries.
            String startTime = secureTimeListItemBean.getTime().get(0).getBgn();
            String endTime = secureTimeListItemBean.getTime().get(0).getEnd();

            String[] start = startTime.split("_");
            String[] end = endTime.split("_");

            // Hour and minute are the third-to-last and second-to-last underscore fields:
            // "a_8_5_0" splits into four parts, giving hour 8 and minute 5. Fewer than three
            // fields gives a negative index, and a non-numeric field throws NumberFormatException.
            int start_hour = Integer.parseInt(start[start.length - 3]);
            int start_min = Integer.parseInt(start[start.length - 2]);

            int end_hour = Integer.parseInt(end[end.length - 3]);
            int end_min = Integer.parseInt(end[end.length - 2]);

            String hourStart = "";
            String minStart = "";
            // Pads single digits to two characters, so 8 becomes "08" and 12 stays "12"; each of
            // the four values gets the same treatment.
            if (start_hour < 10){
                hourStart = "0" + start_hour;
            }else {
                hourStart = start_hour + "";
            }

            if (start_min < 10){
                minStart = "0" + start_min;
            }else {
                minStart = start_min + "";
            }

            String hourEnd = "";
            String minEnd = "";
            if (end_hour < 10){
                hourEnd = "0" + end_hour;
            }else {
                hourEnd = end_hour + "";
            }
            if (end_min < 10){
                minEnd = "0" + end_min;
            }else {
                minEnd = end_min + "";
            }

            startTimeText.setText(hourStart + ":" + minStart);
            endTimeText.setText(hourEnd + ":" + minEnd);
            repeatText.setText(getweek(time));

            String text = "";
            if(secureTimeListItemBean.getValid().equals("1")){
                text = context.getString(R.string.GR_Open);
            }else{
                text = context.getString(R.string.GR_Close_Device);
            }
            // The switch is on only when valid is exactly "1"; any other value shows it off, and a
            // null value throws.
            validSwitch.setCheckded(secureTimeListItemBean.getValid().equals("1") ? true : false);
            if(isDelete){
                deleteCheckBox.setVisibility(View.VISIBLE);
                // Clears the listener from the previous binding, which may belong to another
                // position in a recycled holder, so setChecked cannot write into the wrong bean.
                deleteCheckBox.setOnCheckedChangeListener(null);
                deleteCheckBox.setChecked(secureTimeListItemBean.isSelet());
            }else{
                deleteCheckBox.setVisibility(View.GONE);
            }
        }


        public void setListeners(int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isDelete){
                        // Toggling the checkbox fires its change listener, which stores the new
                        // state in the bean's select flag.
                        deleteCheckBox.setChecked(!deleteCheckBox.isChecked());
                    }else{
                        listener.onEdit(mSecureTimeListItemBeans.get(position));
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Fires whether or not edit mode is on.
                    listener.onDelete(mSecureTimeListItemBeans.get(position));
                    return true;
                }
            });
            validSwitch.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onSwitchStateChange(boolean isOpen) {
                    // Vibration happens only when the helper reports it is enabled for this
                    // context.
                    if (VibratorHelper.isVibrator(context)){
                        VibratorHelper.vibrator(context);
                    }
                    SecureTimeListItemBean bean = mSecureTimeListItemBeans.get(position);
                    // The bean is updated before onUpdate so that the listener receives the new
                    // state.
                    bean.setValid(String.valueOf(isOpen ? "1" : "0"));
                    listener.onUpdate(bean);
                }
            });
            deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mSecureTimeListItemBeans.get(position).setSelet(isChecked);
                }
            });
        }
    }

    /**
     * Builds the repeat text. Each entry whose day is not "one_time" is parsed as a number and
     * used as a 1-based index into TimeUtil.secureDayNames, and the names are joined with dots;
     * for example, days "1" and "3" give the first and third names with a dot between them. A day
     * outside the array's range throws.
     */
    private String getweek(ArrayList<SecureTimeListRepeatTimeBean> time) {


        StringBuffer stringBuffer = new StringBuffer();
        int dayNum = 0;
        for (int i = 0; i < time.size() ; i++) {
            if (!time.get(i).getDay().equals("one_time")){
                String day = time.get(i).getDay();
                dayNum++;
                int i1 = Integer.parseInt(day);
                int i2 = TimeUtil.secureDayNames[i1 - 1];
                stringBuffer.append(context.getString(i2)).append(".");
            }
        }

        String stringRepeat ;
        // No repeating days means the schedule runs once.
        if(TextUtils.isEmpty(stringBuffer)){
            stringRepeat = context.getString(R.string.GR_Timer_Once);
        }else if(dayNum == 7){
            stringRepeat = context.getString(R.string.GR_Everyday);
        }else{
            // Removes the dot added after the last day name.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            stringRepeat = stringBuffer.toString();
        }
        return stringRepeat;
    }
}
