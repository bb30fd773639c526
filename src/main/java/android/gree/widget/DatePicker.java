/*
 * Builds three equally weighted NumberPickers for 1970–2099, 1–12 and the days of the current
 * month, each set to today. A change of year or month reruns onValueChange, which resets the day
 * wheel's maximum. getMonth turns the 1-based month wheel into Calendar's 0-based month.
 */
package android.gree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month and day wheels side by side, starting at today. The day wheel follows the length of
 * the chosen month.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        yearPicker = addPicker(context, 1970, 2099, now.get(Calendar.YEAR));
        monthPicker = addPicker(context, 1, 12, now.get(Calendar.MONTH) + 1);
        // The first maximum comes from today's month, e.g. 30 in April.
        dayPicker = addPicker(context, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
        yearPicker.setOnValueChangedListener(this);
        // The day wheel has no listener, since a day change never alters the other wheels.
        monthPicker.setOnValueChangedListener(this);
    }

    private NumberPicker addPicker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar calendar = Calendar.getInstance();
        // Clearing and then using day 1 keeps leftover fields, such as a 31st, from rolling the
        // date into the next month.
        calendar.clear();
        // Example: year 2024 and month wheel 2 give getMonth 1, which is February, whose maximum
        // is 29.
        calendar.set(getYear(), getMonth(), 1);
        // NumberPicker clamps the current day when the maximum shrinks, e.g. 31 to 30.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /**
     * 0 for January, as Calendar.MONTH counts.
     */
    public int getMonth() {
        return monthPicker.getValue() - 1;
    }

    public int getDay() {
        return dayPicker.getValue();
    }
}
