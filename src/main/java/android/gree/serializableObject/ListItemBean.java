package android.gree.serializableObject;

import java.io.Serializable;

/**
 * 定时条目: one timer of a device, passed between the timer screens as a Serializable extra.
 */
public class ListItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Timer id, 0 to 9 within one device.
     */
    private int id;
    private int hour;
    private int minute;
    /**
     * true: the timer switches the device on; false: off.
     */
    private boolean deviceOpen;
    /**
     * Whether the timer is enabled.
     */
    private boolean timerOpen;
    /**
     * Seven entries, Sunday first; 1 means the timer repeats on that day.
     */
    private int[] repeat;
    /**
     * Marked for deletion in the list's edit mode.
     */
    private boolean selet;

    public ListItemBean(int id, int hour, int minute, boolean deviceOpen, boolean timerOpen, int[] repeat) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.deviceOpen = deviceOpen;
        this.timerOpen = timerOpen;
        this.repeat = repeat;
    }

    public int getId() {
        return id;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isDeviceOpen() {
        return deviceOpen;
    }

    public boolean isTimerOpen() {
        return timerOpen;
    }

    public void setTimerOpen(boolean timerOpen) {
        this.timerOpen = timerOpen;
    }

    public int[] getRepeat() {
        return repeat;
    }

    public boolean isSelet() {
        return selet;
    }

    public void setSelet(boolean selet) {
        this.selet = selet;
    }
}
