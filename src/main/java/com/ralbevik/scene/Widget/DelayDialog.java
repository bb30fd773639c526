/*
 * A bottom dialog with three pickers for hours, minutes and seconds, which start at the values
 * passed to the constructor. OK reports their total in seconds to the listener and then closes the
 * dialog; Cancel just closes it.
 */
package com.ralbevik.scene.Widget;

import android.content.Context;
import android.gree.base.BaseDialog;
import android.gree.widget.PickerView;
import android.view.Gravity;
import android.view.View;

import com.ralbevik.scene.R;
import com.ralbevik.scene.SceneAddShow.listener.OnValueSelectListener;

/**
 * Picks a command's delay as hours, minutes and seconds; the listener gets it in seconds.
 */
public class DelayDialog extends BaseDialog {

    private PickerView pvHour;
    private PickerView pvMinute;
    private PickerView pvSecond;
    private OnValueSelectListener listener;

    public DelayDialog(Context context, int hourValue, int minuteValue, int secondsValue) {
        super(context);
        pvHour.setData(24, hourValue);
        pvMinute.setData(60, minuteValue);
        pvSecond.setData(60, secondsValue);
    }

    @Override
    protected int getContentId() {
        return R.layout.scene14_dialog_delay;
    }

    @Override
    protected void init() {
        setDialogGravity(Gravity.BOTTOM);
        pvHour = (PickerView) findViewById(R.id.pv_delay_hour);
        pvMinute = (PickerView) findViewById(R.id.pv_delay_minute);
        pvSecond = (PickerView) findViewById(R.id.pv_delay_second);
        findViewById(R.id.tv_delay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_delay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Each picker's position is taken as the count itself. For example, positions
                    // 1, 30 and 15 give 1*3600 + 30*60 + 15 = 5415 seconds. With no listener set,
                    // OK only closes the dialog.
                    listener.onValueSelect(pvHour.getCurrentPostion() * 3600
                            + pvMinute.getCurrentPostion() * 60 + pvSecond.getCurrentPostion());
                }
                dismiss();
            }
        });
    }

    /**
     * Can be set after construction; the listener is read only when OK is pressed.
     */
    public void setOnValueSelectListener(OnValueSelectListener listener) {
        this.listener = listener;
    }
}
