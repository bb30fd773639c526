/*
 * Two equally weighted NumberPickers, 0–23 and 0–59, each set from the current clock; the getters
 * return the wheels' plain values.
 */
package android.gree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 24-hour hour and minute wheels, starting at the current time.
 */
public class TimePicker extends LinearLayout {
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY keeps the 24-hour range, so 3 pm is 15.
        hourPicker = addPicker(context, 23, now.get(Calendar.HOUR_OF_DAY));
        minutePicker = addPicker(context, 59, now.get(Calendar.MINUTE));
    }

    private NumberPicker addPicker(Context context, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        // Both wheels start at 0, so each call only needs its maximum.
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Changes the display only: 7 shows as "07", while getMinute still returns 7.
                return String.format("%02d", value);
            }
        });
        // A width of 0 with weight 1 splits the row equally between the wheels.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public int getHourOfDay() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }
}
