/*
 * Dialog for picking a date, a time or both, which reports the choice as a Date. setType() chooses
 * which of the two pickers are visible. The confirm button dismisses the dialog and then passes
 * getSelectDate() to the registered OnDateTimeListener, if there is one. The views are looked up
 * in init(), and setType() and setTitle() use them, so those calls depend on init() having run.
 */
package android.gree.widget;

import android.content.Context;
import android.gree.base.BaseDialog;
import android.gree.interfaces.OnDateTimeListener;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.source.china.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickDialog extends BaseDialog {
    /**
     * Type values for setType(). Only DATE and TIME are compared there, so ALL, like any other
     * value, takes the fallback branch.
     */
    public static final int ALL = 0;
    public static final int DATE = 1;
    public static final int TIME = 2;
    private OnDateTimeListener listener;
    private Button btnConfirm;
    private TextView tvTitle;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateTimePickDialog(Context context, int type) {
        super(context);
        setType(type);
    }

    public DateTimePickDialog(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void addDateTimeListener(OnDateTimeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_common_datetime;
    }

    @Override
    protected void init() {
        btnConfirm = (Button) findViewById(R.id.btn_pick_confirm);
        tvTitle = (TextView) findViewById(R.id.tv_picker_title);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timePicker = (TimePicker) findViewById(R.id.timePicker);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onDateTimeListener(getSelectDate());
                }
            }
        });
    }

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's own title view instead of the
     * window title.
     */
    @Override
    public void setTitle(CharSequence str) {
        tvTitle.setText(str);
    }

    /**
     * Values other than DATE and TIME count as ALL, which shows both pickers.
     * DATE and TIME each show one picker and hide the other.
     */
    public void setType(int type) {
        if (type == DATE) {
            datePicker.setVisibility(View.VISIBLE);
            timePicker.setVisibility(View.GONE);
        } else if (type == TIME) {
            timePicker.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.GONE);
        } else {
            timePicker.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts from the current moment and overwrites year, month, day, hour and minute with the
     * picker values, so seconds and milliseconds are those of the call time. Both pickers are read
     * even when setType() hid one, so a DATE-only dialog still carries whatever the hidden time
     * picker holds.
     */
    public Date getSelectDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, datePicker.getYear());
        calendar.set(Calendar.MONTH, datePicker.getMonth());
        calendar.set(Calendar.DATE, datePicker.getDay());
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
        calendar.set(Calendar.MINUTE, timePicker.getMinute());
        return calendar.getTime();
    }


}
